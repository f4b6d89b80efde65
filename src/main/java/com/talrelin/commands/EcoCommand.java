/*
 * Lets operators change an online player's balance, or reload the shop, through the economy
 * manager. Checks run in a fixed order: economy feature, operator status, argument count, the
 * reload shortcut, target lookup and amount parsing. Only then is the subcommand matched, so every
 * branch has a found player and a parsed number. Sender and target are both told the amount,
 * formatted by formatMoney; a take larger than the balance is refused and only the sender is told.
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
 * /eco — OP command to give, set, or take money from players.
 * Also handles /eco reload to reload the shop.
 */
public class EcoCommand implements CommandExecutor {

    private final TalreLin plugin;

    public EcoCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] args) {
        // The feature gate comes before the operator check, so while the economy is off even
        // operators see only the disabled message.
        if (!plugin.featureOn("economy")) {
            s.sendMessage(ChatColor.RED + "The economy is disabled on this server.");
            return true;
        }
        if (!s.isOp()) { s.sendMessage("§c[Economy] OP only."); return true; }

        if (args.length == 0) {
            s.sendMessage("§eUsage: /eco <give|set|take|reload> [player] [amount]");
            return true;
        }

        // /eco reload — shop only
        if (args[0].equalsIgnoreCase("reload")) {
            plugin.getEconomyManager().reloadShop();
            s.sendMessage("§a[Economy] Shop reloaded.");
            return true;
        }

        // Reload is matched before this check, so "/eco reload" needs no player or amount; every
        // other form needs three arguments.
        if (args.length < 3) { s.sendMessage("§cUsage: /eco <give|set|take> <player> <amount>"); return true; }

        // This lookup finds only online players, so offline balances cannot be changed here.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { s.sendMessage("§c[Economy] Player not found."); return true; }

        double amount;
        // Double.parseDouble accepts forms such as "2.5" or "1e3" (1000.0); text it cannot parse
        // ends the command with a message.
        try { amount = Double.parseDouble(args[2]); }
        catch (NumberFormatException e) { s.sendMessage("§c[Economy] Invalid amount."); return true; }

        // The subcommand is matched case-insensitively but only after the lookup and parse, so
        // "/eco foo Steve 5" still needs a valid player and amount before the unknown-subcommand
        // reply.
        switch (args[0].toLowerCase()) {
            case "give" -> {
                plugin.getEconomyManager().addBalance(target, amount);
                s.sendMessage("§a[Economy] Gave §f" + plugin.getEconomyManager().formatMoney(amount) + " §ato §f" + target.getName());
                target.sendMessage("§a[Economy] You received §f" + plugin.getEconomyManager().formatMoney(amount) + " §afrom an admin.");
            }
            case "set" -> {
                plugin.getEconomyManager().setBalance(target, amount);
                s.sendMessage("§a[Economy] Set §f" + target.getName() + "§a's balance to §f" + plugin.getEconomyManager().formatMoney(amount));
                target.sendMessage("§e[Economy] Your balance was set to §f" + plugin.getEconomyManager().formatMoney(amount));
            }
            case "take" -> {
                if (!plugin.getEconomyManager().withdraw(target, amount)) {
                    s.sendMessage("§c[Economy] " + target.getName() + " has insufficient funds. Balance: " + plugin.getEconomyManager().formatMoney(plugin.getEconomyManager().getBalance(target)));
                    return true;
                }
                s.sendMessage("§a[Economy] Took §f" + plugin.getEconomyManager().formatMoney(amount) + " §afrom §f" + target.getName());
                target.sendMessage("§c[Economy] §f" + plugin.getEconomyManager().formatMoney(amount) + " §cwas deducted from your balance.");
            }
            default -> s.sendMessage("§cUnknown subcommand. Use: give, set, take, reload");
        }
        return true;
    }
}
