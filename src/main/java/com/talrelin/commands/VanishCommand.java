/*
 * Lets staff toggle vanish, which hides them from non-staff players while other staff can still
 * see them. Vanished UUIDs live in one in-memory set that is loaded from vanished.yml in the
 * constructor and rewritten after each toggle. Both the command and the join handler hide players
 * through Bukkit's hidePlayer. The join handler hides stored vanished players from non-staff
 * joiners and re-applies vanish to a vanished player who returns. Join and quit messages of
 * vanished players are suppressed, and isStaff decides both who may toggle and who keeps seeing
 * vanished players.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class VanishCommand implements CommandExecutor, Listener {

    private final TalreLin plugin;
    /**
     * Holds UUIDs rather than Player objects, so an entry outlives the player's session and can be
     * matched again on rejoin.
     */
    private final Set<UUID> vanished = new HashSet<>();
    /**
     * Set only in load(), which the constructor calls, and save() writes back to this same file.
     */
    private File dataFile;

    public VanishCommand(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    public boolean isVanished(Player player) {
        return vanished.contains(player.getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage("§cOnly players can use /vanish."); return true; }
        if (!isStaff(player)) { player.sendMessage("§c[Vanish] You need a staff role to use this."); return true; }

        UUID id = player.getUniqueId();
        // The set is updated and saved before visibility changes; in both branches the chat
        // listener then redraws the tab-list name and name tag.
        if (vanished.contains(id)) {
            vanished.remove(id);
            save();
            unvanish(player);
            player.sendMessage("§a[Vanish] §fYou are now §lvisible§f to all players.");
            notifyStaff(player, false);
        } else {
            vanished.add(id);
            save();
            doVanish(player);
            player.sendMessage("§7[Vanish] §fYou are now §8§l[VANISHED]§f.");
            notifyStaff(player, true);
        }
        plugin.getChatListener().refreshPlayerDisplay(player);
        return true;
    }

    /**
     * Hides the player from each online non-staff player; staff are skipped, so they keep seeing
     * vanished players.
     */
    private void doVanish(Player player) {
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(player)) continue;
            // Staff can still see each other
            if (isStaff(other)) continue;
            other.hidePlayer(plugin, player);
        }
    }

    /**
     * Shows the player to every online player, which undoes both the hides from doVanish and those
     * applied to joiners in onJoin.
     */
    private void unvanish(Player player) {
        for (Player other : Bukkit.getOnlinePlayers())
            other.showPlayer(plugin, player);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player joining = event.getPlayer();
        // Hide any vanished players from this new joiner (non-staff)
        if (!isStaff(joining)) {
            // Stored UUIDs of offline players give null from getPlayer and are skipped.
            for (UUID vid : vanished) {
                Player vp = Bukkit.getPlayer(vid);
                if (vp != null && !vp.equals(joining))
                    joining.hidePlayer(plugin, vp);
            }
        }
        // Re-apply vanish on rejoin
        if (vanished.contains(joining.getUniqueId())) {
            event.setJoinMessage(null);
            // doVanish runs 5 ticks after the join handler rather than inside it; the isOnline
            // check covers a player who quits within those ticks.
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (!joining.isOnline()) return;
                doVanish(joining);
                joining.sendMessage("§7[Vanish] §fYou are still vanished. Use §a/vanish §fto reappear.");
            }, 5L);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        // Quit messages are suppressed for vanished players, just as join messages are.
        if (vanished.contains(event.getPlayer().getUniqueId()))
            event.setQuitMessage(null);
    }

    /**
     * Staff means an operator, or a player whose role is OWNER, DEV, ADMIN or MOD; every other
     * role counts as non-staff.
     */
    public boolean isStaff(Player p) {
        if (p.isOp()) return true;
        RoleManager.Role r = plugin.getRoleManager().getRole(p);
        return r == RoleManager.Role.OWNER || r == RoleManager.Role.DEV
            || r == RoleManager.Role.ADMIN || r == RoleManager.Role.MOD;
    }

    private void notifyStaff(Player player, boolean vanishing) {
        String msg = vanishing
            ? "§7[Vanish] §e" + player.getName() + " §7is now vanished."
            : "§a[Vanish] §e" + player.getName() + " §ahas reappeared.";
        // Every other online staff member is told; the toggling player already got their own
        // message.
        for (Player other : Bukkit.getOnlinePlayers())
            if (!other.equals(player) && isStaff(other))
                other.sendMessage(msg);
    }

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "vanished.yml");
        if (!dataFile.exists()) return;
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        // getList returns null when the key is missing; each entry is parsed through toString, and
        // any entry that UUID.fromString rejects is skipped, so one bad line does not stop the
        // rest from loading.
        List<?> list = cfg.getList("vanished");
        if (list == null) return;
        for (Object o : list) {
            try { vanished.add(UUID.fromString(o.toString())); }
            catch (Exception ignored) {}
        }
    }

    private void save() {
        FileConfiguration cfg = new YamlConfiguration();
        // The whole set is written each time, replacing the file; on an IOException only a stack
        // trace is printed and the in-memory set keeps the change.
        cfg.set("vanished", vanished.stream().map(UUID::toString).toList());
        try { cfg.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }
}
