/*
 * Moves money from the sending player to another online player. After the feature, sender,
 * argument and amount checks, the economy manager withdraws from the payer. Only if that succeeds
 * is the target credited. Both players then see the amount and their new balances.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /pay <player> <amount> — Transfer money to another online player.
 */
public class PayCommand implements CommandExecutor {

    private final TalreLin plugin;

    public PayCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featuresOn("economy", "economyPay")) {
            sender.sendMessage(ChatColor.RED + "Payments are disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player payer)) {
            sender.sendMessage("§cOnly players can use /pay.");
            return true;
        }

        if (args.length < 2) {
            payer.sendMessage("§cUsage: /pay <player> <amount>");
            return true;
        }

        // The name is matched against online players only, so an offline player counts as not
        // found.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            payer.sendMessage("§c[Economy] Player not found.");
            return true;
        }
        // Blocks self-payment, which would withdraw and then re-credit the same balance.
        if (target.equals(payer)) {
            payer.sendMessage("§c[Economy] You can't pay yourself.");
            return true;
        }

        double amount;
        try { amount = Double.parseDouble(args[1]); } catch (NumberFormatException e) {
            payer.sendMessage("§c[Economy] Invalid amount.");
            return true;
        }
        // Zero, negative and NaN amounts are refused before any balance is touched.
        if (!(amount > 0)) {
            payer.sendMessage("§c[Economy] Amount must be greater than 0.");
            return true;
        }

        // The withdrawal doubles as the funds check. The credit below runs only after it succeeds,
        // so a failed payment changes neither balance.
        if (!plugin.getEconomyManager().withdraw(payer, amount)) {
            payer.sendMessage("§c[Economy] Insufficient funds. Balance: " + plugin.getEconomyManager().formatMoney(plugin.getEconomyManager().getBalance(payer)));
            return true;
        }
        plugin.getEconomyManager().addBalance(target, amount);

        String fmt = plugin.getEconomyManager().formatMoney(amount);
        // Balances are read after the transfer, so both messages show the updated totals.
        payer.sendMessage("§a[Economy] Paid §f" + fmt + " §ato §f" + target.getName() + "§a. New balance: §f" + plugin.getEconomyManager().formatMoney(plugin.getEconomyManager().getBalance(payer)));
        target.sendMessage("§a[Economy] §f" + payer.getName() + " §asent you §f" + fmt + "§a. Balance: §f" + plugin.getEconomyManager().formatMoney(plugin.getEconomyManager().getBalance(target)));
        return true;
    }
}
