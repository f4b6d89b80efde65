/*
 * Handles a command that stops the whole server. A player passes only as an operator or with the
 * DEV role from the plugin's role manager, while any non-player sender passes. On success it
 * broadcasts a farewell, logs the sender's name with the plugin's server name, and then calls the
 * platform shutdown.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShutdownCommand implements CommandExecutor {
    private final TalreLin plugin;
    public ShutdownCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        boolean allowed = false;
        if (sender instanceof Player player) {
            RoleManager.Role role = plugin.getRoleManager().getRole(player);
            allowed = player.isOp() || role == RoleManager.Role.DEV;
        }
        // Non-player senders never reach the role lookup above, so they are allowed here
        // unconditionally.
        if (!(sender instanceof Player)) allowed = true;
        if (!allowed) {
            sender.sendMessage("§c[Shutdown] You don't have permission to shut down the server.");
            return true;
        }
        // The broadcast and log happen before the shutdown call so they go out while the server is
        // still running.
        Bukkit.broadcastMessage("§c[Server] Server is shutting down. Goodbye!");
        Bukkit.getLogger().info("[" + plugin.serverName() + "] Shutdown initiated by " + sender.getName());
        Bukkit.shutdown();
        return true;
    }
}
