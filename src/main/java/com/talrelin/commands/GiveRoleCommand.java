/*
 * Assigns a staff role to an online player, after an operator check. It parses the role name into
 * RoleManager.Role, rejects OWNER and NONE, stores the role through the role manager and refreshes
 * the player's chat display. Both target and sender are then told, using the role's colour and
 * display name.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class GiveRoleCommand implements CommandExecutor {

    private final TalreLin plugin;

    public GiveRoleCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "Only OPs can assign roles.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /giverole <player> <DEV|ADMIN|MOD>");
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        RoleManager.Role role;
        try {
            // The name is upper-cased first, so "mod" resolves to MOD. An unknown name makes
            // valueOf throw, which becomes the valid-roles message.
            role = RoleManager.Role.valueOf(args[1].toUpperCase());
        } catch (IllegalArgumentException e) {
            sender.sendMessage(ChatColor.RED + "Invalid role. Valid roles: DEV, ADMIN, MOD");
            return true;
        }

        // OWNER and NONE are real enum values that parse without error, so they must be refused
        // here rather than by the catch above.
        if (role == RoleManager.Role.OWNER || role == RoleManager.Role.NONE) {
            sender.sendMessage(ChatColor.RED + "Use /op to grant OWNER. Use /removerole to remove.");
            return true;
        }

        plugin.getRoleManager().setRole(target, role);
        // This runs after setRole so the refreshed display picks up the new role.
        plugin.getChatListener().refreshPlayerDisplay(target);

        target.sendMessage(ChatColor.GREEN + "[" + plugin.serverName() + "] You have been given the " + role.getColor() + role.getDisplay() + ChatColor.GREEN + " role.");
        sender.sendMessage(ChatColor.GREEN + "Gave " + role.getColor() + role.getDisplay() + ChatColor.GREEN + " role to " + target.getName() + ".");
        return true;
    }
}
