/*
 * Forwards each command typed by a player whom the vanish command counts as staff to the webhook
 * manager as a STAFF_CMD event, carrying the player's name and the full command line; other
 * players' commands are ignored.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Reports every command a staff member types to the platform bridge as STAFF_CMD.
 */
public class StaffCommandListener implements Listener {

    private final TalreLin plugin;

    public StaffCommandListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR priority with ignoreCancelled means a command is reported only if it was still
     * uncancelled after the other listeners ran, and this handler leaves the event unchanged.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        // Staff status is decided by the vanish command, so its role rules decide what gets
        // reported.
        if (!plugin.getVanishCommand().isStaff(player)) return;
        plugin.getWebhookManager().send(
            WebhookManager.EventType.STAFF_CMD, player.getName(), event.getMessage());
    }
}
