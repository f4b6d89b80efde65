/*
 * Opens the hub menu, owned by the menu listener, for a player sender. The console is refused
 * because a menu needs a player to open it for. Both paths return true.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /menu — Opens the main menu hub (MenuListener handles its clicks).
 */
public class MenuCommand implements CommandExecutor {

    private final TalreLin plugin;

    public MenuCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /menu.");
            return true;
        }
        plugin.getMenuListener().openHub(player);
        return true;
    }
}
