/*
 * Bans a player by name, permanently. After checking permission and arguments, it resolves the
 * target as an offline player and joins the remaining arguments into a reason. It then adds a name
 * ban and kicks the player if online. Last, it logs the ban, confirms it to the sender and sends a
 * BAN event through the webhook manager.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import java.util.Date;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanPlayerCommand implements CommandExecutor {

    private final TalreLin plugin;

    public BanPlayerCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Operators pass outright; any other sender must be a player holding talrelin.ban.
        boolean hasPermission = sender.isOp() || (sender instanceof Player p && p.hasPermission("talrelin.ban"));
        if (!hasPermission) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to ban players.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /banplayer <player> <reason>");
            return true;
        }

        OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
        // A name that has neither played before nor is online counts as not found, so no ban is
        // placed on an unknown name.
        if (target == null || (!target.hasPlayedBefore() && !target.isOnline())) {
            sender.sendMessage(ChatColor.RED + "Player not found.");
            return true;
        }

        // Build reason from remaining args
        StringBuilder rb = new StringBuilder();
        // Words after the name are joined with single spaces, so "Steve grief at spawn" gives the
        // reason "grief at spawn". The two-argument check above means the reason is never empty.
        for (int i = 1; i < args.length; i++) {
            if (i > 1) rb.append(" ");
            rb.append(args[i]);
        }
        String reason    = rb.toString();
        // Only the kick screen uses this label; the ban entry, the log line and the webhook
        // payload all carry sender.getName().
        String staffName = sender instanceof Player ? "staff" : "console"; // hide real staff identity

        // Permanent ban
        Bukkit.getBanList(BanList.Type.NAME).addBan(target.getName(), reason, (Date) null, sender.getName());
        // The ban is stored first with a null expiry, which makes it permanent, so the kick only
        // ends the current session. An offline target is banned without a kick.
        Player online = target.getPlayer();
        if (online != null && online.isOnline()) {
            online.kickPlayer(
                ChatColor.RED    + "You have been banned from this server.\n" +
                ChatColor.YELLOW + "Reason: " + reason + "\n" +
                ChatColor.GRAY   + "Banned per request of " + staffName
            );
        }

        Bukkit.getLogger().info("[" + plugin.serverName() + "] " + target.getName()
            + " was banned by " + sender.getName() + " for: " + reason);

        sender.sendMessage(ChatColor.GREEN + "Banned " + target.getName() + " for: " + reason);
        plugin.getWebhookManager().send(WebhookManager.EventType.BAN, target.getName(), "Reason: " + reason + "\nBy: " + sender.getName());
        return true;
    }
}
