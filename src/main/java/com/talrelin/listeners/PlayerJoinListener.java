/*
 * On join, reapplies the player's stored role at once, then schedules two delayed tasks on the
 * server scheduler: a display refresh after 15 ticks and, after 60 ticks, a chat reminder to link
 * an account when the feature flags allow it and the player is not linked yet.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerJoinListener implements Listener {

    private final TalreLin plugin;

    public PlayerJoinListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getRoleManager().applyPersistedRole(event.getPlayer());

        // refresh the display shortly after join
        new BukkitRunnable() {
            @Override
            public void run() {
                // The player may have quit during the delay, so the refresh only runs while they
                // are online.
                if (event.getPlayer().isOnline()) {
                    plugin.getChatListener().refreshPlayerDisplay(event.getPlayer());
                }
            }
        }.runTaskLater(plugin, 15L);

        // gentle reminder to link Discord if they haven't yet
        new BukkitRunnable() {
            @Override
            public void run() {
                Player p = event.getPlayer();
                if (!p.isOnline()) return;
                // The reminder only goes out when featuresOn approves both the discordLink and
                // linkPrompt keys.
                if (!plugin.featuresOn("discordLink", "linkPrompt")) return;
                if (!plugin.getLinkManager().isLinked(p.getUniqueId())) {
                    p.sendMessage("");
                    p.sendMessage("§e§l⚠ You haven't verified your account yet!");
                    p.sendMessage("§7Verify by linking your Discord to unlock §adaily rewards§7, §ainvite rewards §7& more.");
                    p.sendMessage("§7In our Discord press §b§lLink MC Account§7, then run §f/link <code>§7 here in chat.");
                    p.sendMessage("");
                }
            }
        }.runTaskLater(plugin, 60L);
    }
}
