/*
 * Handles a player's request to unlink their Discord account by appending a marker line to
 * chat_bridge.log in the plugin's data folder, where the bridge side can pick it up. The command
 * first checks the discordLink feature, then requires a player sender who the link manager reports
 * as linked.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnlinkCommand implements CommandExecutor {
    private final TalreLin plugin;

    public UnlinkCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featureOn("discordLink")) {
            sender.sendMessage(ChatColor.RED + "Discord account linking is not enabled on this server.");
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can unlink.");
            return true;
        }
        if (!plugin.getLinkManager().isLinked(p.getUniqueId())) {
            p.sendMessage("§c[Unlink] Your account isn't linked to Discord.");
            return true;
        }
        // Signal the unlink request by appending a line to the bridge log.
        Path log = plugin.getDataFolder().toPath().resolve("chat_bridge.log");
        // Each entry holds the DELINKATTEMPT tag, the player's UUID and their name, separated by
        // pipes and ending in a newline, so it takes up exactly one line of the log.
        String line = "DELINKATTEMPT|" + p.getUniqueId() + "|" + p.getName() + "\n";
        try {
            // CREATE makes the log if it is missing and APPEND keeps earlier lines; if the write
            // fails, the player is asked to retry and the warning goes to the server log.
            Files.writeString(log, line, StandardCharsets.UTF_8,
                    StandardOpenOption.APPEND, StandardOpenOption.CREATE);
        } catch (IOException e) {
            p.sendMessage("§c[Unlink] Something went wrong — try again in a moment.");
            plugin.getLogger().warning("[Link] delink write failed: " + e.getMessage());
            return true;
        }
        // Nothing is unlinked here: success only means the line was written, and the outcome
        // reaches the player later through chat.
        p.sendMessage("§e[Unlink] §fProcessing… (you may self-unlink up to §b3 times§f, once a month). Watch chat for the result.");
        return true;
    }
}
