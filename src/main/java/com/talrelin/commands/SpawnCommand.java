/*
 * Teleports a player to the spawn point of their world after a countdown run by the plugin's
 * teleport manager. Both the "teleport" and "teleportSpawn" feature flags must be on. A player who
 * already has a pending teleport is refused, so each player has at most one countdown from this
 * command. The move itself lives in the callback the manager runs when the countdown completes.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpawnCommand implements CommandExecutor {
    private final TalreLin plugin;

    public SpawnCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The feature check runs before the player check, so the console also gets the disabled
        // message when the flags are off.
        if (!plugin.featuresOn("teleport", "teleportSpawn")) {
            sender.sendMessage(ChatColor.RED + "Spawn teleport is disabled on this server.");
            return true;
        }
        if (sender instanceof Player player) {
            if (plugin.getTeleportManager().isTeleporting(player)) {
                player.sendMessage("§c[Spawn] You already have a teleport pending.");
                return true;
            }
            player.sendMessage("§a[Spawn] Stand still for 10 seconds...");
            plugin.getTeleportManager().startCountdown(player, p -> {
                // The spawn location is read when the callback runs, so it is the spawn of
                // whatever world the player is in at that moment.
                p.teleport(p.getWorld().getSpawnLocation());
                p.sendMessage("§a[Spawn] Teleported to world spawn!");
            });
            return true;
        }
        sender.sendMessage("§cOnly players can use /spawn.");
        return true;
    }
}
