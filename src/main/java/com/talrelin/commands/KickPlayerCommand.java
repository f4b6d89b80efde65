/*
 * Kicks an online player with a reason, after checking permission and arguments. It joins the
 * remaining arguments into the reason and disconnects the player with a screen that names only
 * "staff" or "console". It then logs the kick, confirms it to the sender and sends a KICK event
 * through the webhook manager.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickPlayerCommand implements CommandExecutor {

    private final TalreLin plugin;

    public KickPlayerCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Operators pass outright; any other sender must be a player holding talrelin.kick.
        boolean hasPermission = sender.isOp() || (sender instanceof Player p && p.hasPermission("talrelin.kick"));
        if (!hasPermission) {
            sender.sendMessage(ChatColor.RED + "You don't have permission to kick players.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Usage: /kickplayer <player> <reason>");
            return true;
        }

        // Only online players resolve here, so an offline name gets the not-found reply.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            sender.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }

        // Build reason from remaining args
        StringBuilder rb = new StringBuilder();
        // Words after the name are joined with single spaces, so "Steve spam in chat" gives "spam
        // in chat". Two arguments are required, so the reason is never empty.
        for (int i = 1; i < args.length; i++) {
            if (i > 1) rb.append(" ");
            rb.append(args[i]);
        }
        String reason = rb.toString();
        String staffName = sender instanceof Player ? "staff" : "console"; // hide real staff identity

        target.kickPlayer(
            ChatColor.RED    + "You have been kicked from the server.\n" +
            ChatColor.YELLOW + "Reason: " + reason + "\n" +
            ChatColor.GRAY   + "Kicked per request of " + staffName
        );

        // Unlike the kick screen, the log line and the webhook payload name the sender with
        // sender.getName().
        Bukkit.getLogger().info("[" + plugin.serverName() + "] " + target.getName()
            + " was kicked by " + sender.getName() + " for: " + reason);

        sender.sendMessage(ChatColor.GREEN + "Kicked " + target.getName() + " for: " + reason);
        plugin.getWebhookManager().send(WebhookManager.EventType.KICK, target.getName(), "Reason: " + reason + "\nBy: " + sender.getName());
        return true;
    }
}
