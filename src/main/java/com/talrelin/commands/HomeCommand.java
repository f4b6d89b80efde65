/*
 * Starts a countdown teleport to the player's respawn location, or to the world spawn when none is
 * set. The countdown runs in the teleport manager, and the move itself happens in the callback
 * passed to startCountdown.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /home — teleports player to their bed spawn (or world spawn) after a countdown. */
public class HomeCommand implements CommandExecutor {

    private final TalreLin plugin;

    public HomeCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The teleport and teleportHome features must both be on.
        if (!plugin.featuresOn("teleport", "teleportHome")) {
            sender.sendMessage(ChatColor.RED + "Home teleport is disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /home.");
            return true;
        }

        // A second request is refused while one is pending, so this command runs only one
        // countdown per player at a time.
        if (plugin.getTeleportManager().isTeleporting(player)) {
            player.sendMessage("§c[Home] You already have a teleport pending.");
            return true;
        }

        Location respawn = player.getRespawnLocation();
        // The destination and its description are fixed here and captured by the callback, so a
        // bed change during the countdown does not change where the player lands.
        Location destination = respawn != null ? respawn : player.getWorld().getSpawnLocation();
        String destDesc = respawn != null ? "your bed" : "world spawn (no bed set)";

        player.sendMessage("§a[Home] Teleporting to " + destDesc + ". Stand still for 10 seconds...");

        plugin.getTeleportManager().startCountdown(player, p -> {
            p.teleport(destination);
            p.sendMessage("§a[Home] Teleported to " + destDesc + "!");
        });

        return true;
    }
}
