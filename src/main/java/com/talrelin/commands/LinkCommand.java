/*
 * Checks a link request in a fixed order: feature on, player sender, a code argument, not already
 * linked, and a cleaned code of 1 to 16 characters. Only after all of these does it append one
 * pipe-separated line to the bridge log. The player hears only that the request was sent; no link
 * is confirmed here.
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

/**
 * /link — the MC half of Discord account linking.
 *
 * The player gets a short code from the "Link MC Account" button in Discord and
 * types /link <code> here. The request is handed off by appending a LINKATTEMPT
 * line to chat_bridge.log for the Discord side to process.
 */
public class LinkCommand implements CommandExecutor {

    private final TalreLin plugin;

    public LinkCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featureOn("discordLink")) {
            sender.sendMessage(ChatColor.RED + "Discord account linking is not enabled on this server.");
            return true;
        }
        if (!(sender instanceof Player p)) { sender.sendMessage("Only players can link an account."); return true; }

        if (args.length < 1) {
            p.sendMessage("§e[Link] Usage: §f/link <code>§e — get your code from the §bLink MC Account§e button in our Discord.");
            return true;
        }
        if (plugin.getLinkManager().isLinked(p.getUniqueId())) {
            p.sendMessage("§a[Link] Your account is already linked to Discord.");
            return true;
        }

        // Every character other than an ASCII letter or digit is removed, so "ab-12!" becomes
        // "ab12", which also keeps pipes and line breaks out of the log line. A code that cleans
        // to nothing or runs past 16 characters is rejected.
        String code = args[0].replaceAll("[^A-Za-z0-9]", "");
        if (code.isEmpty() || code.length() > 16) {
            p.sendMessage("§c[Link] That doesn't look like a valid code.");
            return true;
        }

        Path log = plugin.getDataFolder().toPath().resolve("chat_bridge.log");
        // After the LINKATTEMPT tag come the UUID, the name and the code, in that order. The
        // closing newline keeps each attempt on its own line.
        String line = "LINKATTEMPT|" + p.getUniqueId() + "|" + p.getName() + "|" + code + "\n";
        try {
            // APPEND with CREATE adds to the file, or makes it if missing. A failed write is
            // reported to the player and logged, and no success message is sent.
            Files.writeString(log, line, StandardCharsets.UTF_8,
                StandardOpenOption.APPEND, StandardOpenOption.CREATE);
        } catch (IOException e) {
            p.sendMessage("§c[Link] Something went wrong — try again in a moment.");
            plugin.getLogger().warning("[Link] write failed: " + e.getMessage());
            return true;
        }

        p.sendMessage("§a[Link] §fRequest sent! If the code matches, your account will be linked in a few seconds — watch chat & Discord.");
        return true;
    }
}
