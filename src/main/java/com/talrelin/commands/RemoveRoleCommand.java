/*
 * Takes an online player's staff role away, after an operator check: the mirror of /giverole. The
 * role manager resets the role and its permissions, the chat display is refreshed, and both target
 * and sender are told.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveRoleCommand implements CommandExecutor {

    private final TalreLin plugin;

    public RemoveRoleCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "Only OPs can remove roles.");
            return true;
        }

        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "Usage: /removerole <player>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        plugin.getRoleManager().removeRole(target);
        plugin.getChatListener().refreshPlayerDisplay(target);

        target.sendMessage(ChatColor.GREEN + "[" + plugin.serverName() + "] Your staff role was removed.");
        sender.sendMessage(ChatColor.GREEN + "Removed " + target.getName() + "'s role.");
        return true;
    }
}
