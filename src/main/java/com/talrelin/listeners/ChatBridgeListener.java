/*
 * Passes each chat message and each player death to the plugin's platform bridge as a typed event,
 * with the player's name and the text.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Relays game chat and deaths to the platform bridge.
 */
public class ChatBridgeListener implements Listener {

    private final TalreLin plugin;

    public ChatBridgeListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled runs after the other handlers and only for chat that is still
     * not cancelled; the raw message is sent, not the formatted line.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        plugin.getPlatformBridge().sendEvent("CHAT",
                event.getPlayer().getName(), event.getMessage());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        // Fall back to a minimal line when there is no death message.
        String msg = event.getDeathMessage() != null
                ? event.getDeathMessage()
                : event.getEntity().getName() + " died";
        plugin.getPlatformBridge().sendEvent("DEATH",
                event.getEntity().getName(), msg);
    }
}
