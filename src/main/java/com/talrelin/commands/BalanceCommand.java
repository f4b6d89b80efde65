/*
 * Shows a balance formatted by the economy manager, once the economy feature switch is on. With an
 * argument, it looks up that online player for any sender. Without one, the sender must be a
 * player and sees their own balance. Every branch returns true, so Bukkit never adds the usage
 * text from plugin.yml.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.EconomyManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /bal [player] — Show your own balance, or another online player's.
 */
public class BalanceCommand implements CommandExecutor {

    private final TalreLin plugin;

    public BalanceCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featureOn("economy")) {
            sender.sendMessage(ChatColor.RED + "The economy is disabled on this server.");
            return true;
        }
        EconomyManager eco = plugin.getEconomyManager();

        // With a name, any sender (the console too) may look up an online player.
        if (args.length > 0) {
            // getPlayer matches only online players, so an offline name gets the not-found reply.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage("§c[Economy] Player not found.");
                return true;
            }
            sender.sendMessage("§a[Economy] §f" + target.getName() + "§a's balance: §f" + eco.formatMoney(eco.getBalance(target)));
            return true;
        }
        // Reached only with no arguments, so the console is told to give a name.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cUsage: /bal <player>");
            return true;
        }
        player.sendMessage("§a[Economy] Balance: §f" + eco.formatMoney(eco.getBalance(player)));
        return true;
    }
}
