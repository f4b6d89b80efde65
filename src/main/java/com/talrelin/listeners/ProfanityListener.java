package com.talrelin.listeners;

import com.talrelin.TalreLin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Blocks chat that holds a word from the profanity filter, before anything else sees it.
 */
public class ProfanityListener implements Listener {

    private final TalreLin plugin;

    public ProfanityListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        if (!plugin.getProfanityManager().contains(event.getMessage())) return;
        event.setCancelled(true);
        event.getPlayer().sendMessage("§c[Filter] Your message contains a blocked word.");
    }
}
