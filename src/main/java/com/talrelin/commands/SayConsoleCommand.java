/*
 * Broadcasts a message to everyone, tagged [Console]. It refuses players, so only senders that are
 * not players, such as the console, can use it.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Console-only command that broadcasts a "[Console]" tagged chat message.
 *
 * Usage (console only): sayconsole <message>
 */
public class SayConsoleCommand implements CommandExecutor {

    private final TalreLin plugin;

    public SayConsoleCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console only - reject players
        if (sender instanceof Player) {
            sender.sendMessage("§c[SayConsole] This command can only be run from the console.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("Usage: sayconsole <message>");
            return true;
        }

        // All arguments are rejoined with single spaces into one message. The message is added
        // after the tag and a white colour code.
        String message = String.join(" ", args);
        Bukkit.broadcastMessage("§d[Console] §f" + message);
        return true;
    }
}
