/*
 * Remembers where each player died and tells them those coordinates shortly after they respawn.
 * The death handler also clears the in-game death message when the platform bridge exists and
 * reports deaths as disabled. Locations are kept by UUID in one map, filled on death and emptied
 * on respawn.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class DeathListener implements Listener {

    private final TalreLin plugin;
    private final Map<UUID, Location> deathLocations = new HashMap<>();

    public DeathListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // The clone stores a separate snapshot of the spot, so later changes to the player's
        // location object do not alter it.
        deathLocations.put(player.getUniqueId(), player.getLocation().clone());
        // Suppress the in-game death message when the bridge has deaths disabled.
        if (plugin.getPlatformBridge() != null && !plugin.getPlatformBridge().deathEnabled()) {
            event.setDeathMessage(null);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // remove both reads and drops the entry, so each death is reported once, and a respawn
        // with no recorded death returns early.
        Location death = deathLocations.remove(player.getUniqueId());
        if (death == null) return;

        // Send the death location 5 ticks after respawning
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // The getBlock methods give whole block coordinates, the floor of each position.
            player.sendMessage("§c☠ §7You died at §f"
                + death.getWorld().getName()
                + " §7X:§f" + death.getBlockX()
                + " §7Y:§f" + death.getBlockY()
                + " §7Z:§f" + death.getBlockZ());
        }, 5L);
    }
}
