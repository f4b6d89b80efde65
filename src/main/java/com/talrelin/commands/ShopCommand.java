/*
 * Opens the server shop menu for a player once the economy and shop features are on; the economy
 * manager builds the whole menu for that player.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ShopCommand implements CommandExecutor {

    private final TalreLin plugin;

    public ShopCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featuresOn("economy", "economyShop")) {
            sender.sendMessage(ChatColor.RED + "The shop is disabled on this server.");
            return true;
        }
        // Senders that are not players are stopped here, because the menu is built for a player
        // and opened in that player's view.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /shop.");
            return true;
        }
        player.openInventory(plugin.getEconomyManager().buildMainShop(player));
        return true;
    }
}
