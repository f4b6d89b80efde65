package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Platform-side payout into a balance (invite rewards and the like). On success it:
 *   - adds the amount to the balance of the given UUID (online or not)
 *   - tells the player in-game if online
 *   - prints "CREDITS_OK <uuid>" so the caller can confirm the payout
 * Console/OP only — never callable by a normal player.
 */
public class GrantCreditsCommand implements CommandExecutor {

    private final TalreLin plugin;

    public GrantCreditsCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.isOp()) { sender.sendMessage("Console/OP only."); return true; } // hard-block normal players
        if (args.length < 2) { sender.sendMessage("Usage: /grantcredits <uuid> <amount> [reason]"); return true; }

        UUID uuid;
        try { uuid = UUID.fromString(args[0]); }
        catch (IllegalArgumentException e) { sender.sendMessage("CREDITS_ERR bad-uuid"); return true; }

        double amount;
        try { amount = Double.parseDouble(args[1]); }
        catch (NumberFormatException e) { amount = 0; }
        // Written as !(amount > 0) so that "NaN", which parses, is refused as well.
        if (!(amount > 0)) { sender.sendMessage("CREDITS_ERR bad-amount"); return true; }
        // Every word after the amount is the reason.
        String reason = String.join(" ", Arrays.copyOfRange(args, 2, args.length));

        plugin.getEconomyManager().addBalance(uuid, amount);
        String fmt = plugin.getEconomyManager().formatMoney(amount);

        Player p = Bukkit.getPlayer(uuid);
        if (p != null && p.isOnline())
            p.sendMessage("§a[Credits] §f+" + fmt + " §a" + (reason.isEmpty() ? "added to your balance" : reason));

        sender.sendMessage("CREDITS_OK " + uuid);
        plugin.getLogger().info("[Credits] Granted " + fmt + " to " + uuid + (reason.isEmpty() ? "" : " (" + reason + ")"));
        return true;
    }
}
