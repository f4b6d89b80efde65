/*
 * Draws a player's role on the chat line, the tab list and the name tag above their head. Chat
 * lines get their format on each message, while the tab-list name, display name and name tag are
 * set on join and again whenever another command calls refreshPlayerDisplay. A role is shown only
 * when the hide-tag command does not report the player as hidden and their role is not NONE.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class ChatListener implements Listener {

    private final TalreLin plugin;

    public ChatListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        boolean hidden = plugin.getHideTagCommand().isHidden(player);
        RoleManager.Role role = plugin.getRoleManager().getRole(player);

        // A visible role gives its colour, "[Display]" and a reset to white; a hidden tag or the
        // NONE role gives only the white code.
        String rolePrefix = (!hidden && role != RoleManager.Role.NONE)
            ? role.getColor() + "[" + role.getDisplay() + "] §f"
            : "§f";

        // Bukkit fills %1$s with the sender's display name and %2$s with the message;
        // refreshPlayerDisplay sets the display name to the bare name, so this prefix is the only
        // role marker in chat.
        String format = rolePrefix + "%1$s§7: §f%2$s";
        event.setFormat(format);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        refreshPlayerDisplay(event.getPlayer());
    }

    public void refreshPlayerDisplay(Player player) {
        boolean hidden = plugin.getHideTagCommand().isHidden(player);
        RoleManager.Role role = plugin.getRoleManager().getRole(player);
        String roleTag = (!hidden && role != RoleManager.Role.NONE)
            ? role.getColor() + "[" + role.getDisplay() + "] "
            : "";

        // Tab list — role + name + colour-coded ping
        int ping = player.getPing();
        // Under 80 ms shows green, 80 to 149 shows yellow, and 150 or more shows red; for example,
        // 120 ms gives yellow. Ping is read only when the display is refreshed.
        String pingColor = ping < 80 ? "§a" : ping < 150 ? "§e" : "§c";
        player.setPlayerListName(roleTag + "§f" + player.getName() + " §7[" + pingColor + ping + "ms§7]");

        player.setDisplayName(player.getName());
        updateNameTag(player, roleTag);
    }

    private void updateNameTag(Player player, String roleTag) {
        // Every player shares the main scoreboard, so everyone sees this player's name tag prefix.
        Scoreboard sb = Bukkit.getScoreboardManager().getMainScoreboard();
        // A player who is on some other scoreboard is moved to the main one, so the team below
        // applies to them.
        if (player.getScoreboard() != sb) {
            player.setScoreboard(sb);
        }

        String teamName = "bc_" + player.getName();
        // Each player gets their own team, named "bc_" plus the name and capped at 16 characters;
        // a 15-character name makes 18 characters, which are cut to 16.
        if (teamName.length() > 16) teamName = teamName.substring(0, 16);

        Team team = sb.getTeam(teamName);
        if (team == null) {
            team = sb.registerNewTeam(teamName);
        }

        // The prefix is set on every refresh, so an empty roleTag removes a tag shown earlier; the
        // player's entry is added only once.
        team.setPrefix(roleTag);
        if (!team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }
    }
}
