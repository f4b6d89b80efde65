/*
 * Reads discord-invite from config.yml and shows it. The console gets plain text, while players
 * get a chat component that copies the invite when clicked and shows a hover hint. An empty or
 * missing key ends with an error before anything else happens.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /discord — Shows the Discord invite from config.yml; players click it to copy.
 */
public class DiscordCommand implements CommandExecutor {

    private final TalreLin plugin;

    public DiscordCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The "" default means a missing key arrives as empty text and is caught by the isEmpty
        // check.
        String invite = plugin.getConfig().getString("discord-invite", "");
        if (invite.isEmpty()) {
            sender.sendMessage("§c[Discord] No Discord invite is set.");
            return true;
        }
        // The console cannot use click or hover events, so it gets the invite as plain text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§d[Discord] §e" + invite);
            return true;
        }

        TextComponent msg = new TextComponent("§d[Discord] §e" + invite);
        msg.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, invite));
        msg.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Click to copy").create()));
        // Sending through spigot() keeps the click and hover actions, which a plain string message
        // would not carry.
        player.spigot().sendMessage(msg);
        return true;
    }
}
