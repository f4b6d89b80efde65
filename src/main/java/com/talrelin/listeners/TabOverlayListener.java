/*
 * Builds a custom player list (tab) display. Each player's list entry gets a role tag and a
 * colored ping. Every viewer gets a header with the server name, version and current time, and a
 * footer with a Discord invite. A repeating task, started by the constructor, refreshes all online
 * players once a second while the "tabOverlay" feature is on, and resets everyone once when it
 * turns off. The task and the header builder share rainbowIndex, so the rainbow name shifts one
 * color per run; joins trigger a delayed refresh.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class TabOverlayListener implements Listener {

    private final TalreLin plugin;

    /**
     * Seven colors cycled by position; with rainbowIndex added, the palette start moves each
     * second.
     */
    private static final ChatColor[] RAINBOW = {
        ChatColor.RED, ChatColor.GOLD, ChatColor.YELLOW,
        ChatColor.GREEN, ChatColor.AQUA, ChatColor.BLUE, ChatColor.LIGHT_PURPLE
    };
    /**
     * Used only for the solid color mode; the raw config string is the key, so lookups are
     * case-sensitive and unknown names fall back to WHITE.
     */
    private static final Map<String, ChatColor> COLOR_MAP = Map.ofEntries(
        Map.entry("red",        ChatColor.RED),
        Map.entry("orange",     ChatColor.GOLD),
        Map.entry("yellow",     ChatColor.YELLOW),
        Map.entry("green",      ChatColor.GREEN),
        Map.entry("aqua",       ChatColor.AQUA),
        Map.entry("blue",       ChatColor.BLUE),
        Map.entry("dark_purple",  ChatColor.DARK_PURPLE),
        Map.entry("light_purple", ChatColor.LIGHT_PURPLE),
        Map.entry("white",      ChatColor.WHITE),
        Map.entry("gray",       ChatColor.GRAY),
        Map.entry("dark_gray",  ChatColor.DARK_GRAY),
        Map.entry("black",      ChatColor.BLACK),
        Map.entry("dark_aqua",  ChatColor.DARK_AQUA),
        Map.entry("dark_red",   ChatColor.DARK_RED)
    );
    /**
     * Advanced once per task run modulo RAINBOW.length, so it stays in 0..6; updateTabHeaderFooter
     * reads it as the starting offset.
     */
    private int rainbowIndex = 0;
    // Tracks whether we applied the overlay so we know when to reset on disable
    private boolean overlayApplied = false;

    /**
     * Twelve-hour clock with an AM/PM marker, e.g. 14:05 formats as "02:05 PM".
     */
    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("hh:mm a");

    public TabOverlayListener(TalreLin plugin) {
        this.plugin = plugin;
        // Each instance schedules its own timer here, so constructing a second instance would
        // advance rainbowIndex and refresh players twice per second.
        startUpdateTask();
    }

    // -------------------------------------------------------------------------
    //  Player tab name
    // -------------------------------------------------------------------------

    public void updatePlayerListName(Player player) {
        // Hiding only drops the role tag, while vanishing replaces the whole entry below.
        boolean hidden   = plugin.getHideTagCommand().isHidden(player);
        boolean vanished = plugin.getVanishCommand().isVanished(player);

        RoleManager.Role role = plugin.getRoleManager().getRole(player);
        // A tag is shown only when the player is not hidden and has a role other than NONE, e.g.
        // the role color followed by "[Display] ".
        String roleTag = (!hidden && role != RoleManager.Role.NONE)
            ? role.getColor() + "[" + role.getDisplay() + "] "
            : "";

        int ping = player.getPing();
        // Under 80 ms shows green, 80 to 149 yellow, 150 and above red; a ping of 120 gets §e.
        String pingColor = ping < 80 ? "§a" : ping < 150 ? "§e" : "§c";

        // Vanish takes precedence: the entry shows a dark gray [V] and the name, with no role or
        // ping.
        if (vanished) {
            player.setPlayerListName("§8[V] §8" + player.getName());
        } else {
            player.setPlayerListName(roleTag + "§f" + player.getName() + " §7[" + pingColor + ping + "ms§7]");
        }
    }

    // -------------------------------------------------------------------------
    //  Periodic task — checks toggle each second, applies or resets
    // -------------------------------------------------------------------------

    private void startUpdateTask() {
        new BukkitRunnable() {
            @Override public void run() {
                // The toggle is checked on every run, so switching the feature takes effect within
                // a second.
                if (!plugin.featureOn("tabOverlay")) {
                    // overlayApplied makes the reset happen once per switch to off, instead of
                    // resetting everyone every second.
                    if (overlayApplied) {
                        // Reset all players back to vanilla tab
                        for (Player p : Bukkit.getOnlinePlayers()) resetTab(p);
                        overlayApplied = false;
                    }
                    return;
                }
                overlayApplied = true;
                // Incremented before players are refreshed, wrapping 6 to 0, so the name shifts
                // one color per second.
                rainbowIndex = (rainbowIndex + 1) % RAINBOW.length;
                for (Player p : Bukkit.getOnlinePlayers()) {
                    updatePlayerListName(p);
                    updateTabHeaderFooter(p);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    /**
     * Passing null clears the custom list name and the header/footer set by this class.
     */
    public void resetTab(Player player) {
        player.setPlayerListName(null);
        player.setPlayerListHeaderFooter(null, null);
    }

    // -------------------------------------------------------------------------
    //  Header / Footer  (live time + animated rainbow server name)
    // -------------------------------------------------------------------------

    public void updateTabHeaderFooter(Player viewer) {
        // Values are read from the in-memory config on every call, so config changes show on the
        // next refresh.
        String serverName    = plugin.getConfig().getString("server-name", "My Server");
        String serverVersion = plugin.getConfig().getString("server-version", "1.21.4");
        String discordInvite = plugin.getConfig().getString("discord-invite", "");
        String colorMode     = plugin.getConfig().getString("server-name-color", "rainbow");

        // Server name — rainbow or solid
        String coloredName;
        // Only the exact, case-sensitive value "rainbow" animates; any other value goes to the
        // solid color lookup.
        if (colorMode.equals("rainbow")) {
            StringBuilder rb = new StringBuilder();
            char[] chars = serverName.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character's color is offset by its position plus rainbowIndex. With index
                // 2, character 0 is YELLOW and character 1 is GREEN. BOLD is re-added after every
                // color because a color code clears formatting.
                ChatColor c = RAINBOW[(rainbowIndex + i) % RAINBOW.length];
                rb.append(c).append(ChatColor.BOLD).append(chars[i]);
            }
            coloredName = rb.toString();
        } else {
            ChatColor solid = COLOR_MAP.getOrDefault(colorMode, ChatColor.WHITE);
            // String.valueOf makes the + a string concatenation rather than an expression between
            // two ChatColor objects.
            coloredName = solid + String.valueOf(ChatColor.BOLD) + serverName;
        }

        // Live time
        String serverTime = ZonedDateTime.now(plugin.zone()).format(TIME_FMT);

        // Layout: a blank line, a rule, the colored name, a version and time line, then a closing
        // rule.
        String header = "\n"
            + ChatColor.DARK_GRAY + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n"
            + "   " + coloredName + "\n"
            + ChatColor.GRAY + "  Version: " + ChatColor.WHITE + serverVersion
            + ChatColor.DARK_GRAY + "  │  "
            + ChatColor.GRAY + "Time: " + ChatColor.WHITE + serverTime + "\n"
            + ChatColor.DARK_GRAY + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n";

        // The invite line is built even when discord-invite is empty; it then shows the label with
        // nothing after it.
        String footer = "\n"
            + ChatColor.DARK_GRAY + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n"
            + ChatColor.LIGHT_PURPLE + "  Discord: " + ChatColor.YELLOW + discordInvite + "\n"
            + ChatColor.GRAY + "  Run " + ChatColor.AQUA + "/discord" + ChatColor.GRAY + " to copy the link!\n"
            + ChatColor.DARK_GRAY + "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n";

        // The text does not depend on the viewer, so all players receive the same header and
        // footer.
        viewer.setPlayerListHeaderFooter(header, footer);
    }

    // -------------------------------------------------------------------------
    //  Events
    // -------------------------------------------------------------------------

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Delay 10 ticks before updating the joining player's tab
        new BukkitRunnable() {
            // Runs 10 ticks after the join event, using the player captured from it.
            @Override public void run() {
                Player p = event.getPlayer();
                // The player may have left during the delay; skipping avoids updating an offline
                // player.
                if (!p.isOnline()) return;
                // With the feature off, the joiner is reset so no overlay text is left on them.
                if (!plugin.featureOn("tabOverlay")) { resetTab(p); return; }
                updatePlayerListName(p);
                // Refreshes the header and footer for every online player, not only the joiner.
                for (Player other : Bukkit.getOnlinePlayers()) updateTabHeaderFooter(other);
            }
        }.runTaskLater(plugin, 10L);
    }
}
