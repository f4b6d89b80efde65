/*
 * Overrides join and quit messages with the bridge's texts, formatted with the player's name, and
 * broadcasts a separate announcement when a player joins for the first time. With no bridge, every
 * handler returns without changing the event, and a null or empty configured message hides that
 * line entirely.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.integration.PlatformBridge;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Replaces join/leave messages and announces first-time joins using the
 * messages configured in the platform bridge.
 */
public class PluginMessagesListener implements Listener {

    private final TalreLin plugin;

    public PluginMessagesListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * HIGH priority runs after LOW and NORMAL listeners, so a message set here replaces theirs.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onJoin(PlayerJoinEvent event) {
        PlatformBridge b = plugin.getPlatformBridge();
        if (b == null) return;
        String name = event.getPlayer().getName();

        if (b.joinLeaveEnabled()) {
            String m = b.joinMessage();
            // Setting null removes the join line, so an empty configured message hides it instead
            // of printing blank text.
            event.setJoinMessage((m == null || m.isEmpty()) ? null : PlatformBridge.fmt(m, name));
        }

        // hasPlayedBefore is false only on a player's first join, and this broadcast is
        // independent of the join message, so both can appear.
        if (b.firstJoinEnabled() && !event.getPlayer().hasPlayedBefore()) {
            String fm = b.firstJoinMessage();
            if (fm != null && !fm.isEmpty()) {
                Bukkit.broadcastMessage(PlatformBridge.fmt(fm, name));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onQuit(PlayerQuitEvent event) {
        PlatformBridge b = plugin.getPlatformBridge();
        // With join and leave messages turned off, the server's default quit message is kept.
        if (b == null || !b.joinLeaveEnabled()) return;
        String m = b.leaveMessage();
        event.setQuitMessage((m == null || m.isEmpty()) ? null : PlatformBridge.fmt(m, event.getPlayer().getName()));
    }
}
