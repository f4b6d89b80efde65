/*
 * Puts staff into spectator mode next to a target, then later restores the game mode and position
 * they had before. startSpectating records that return state in a map keyed by the spectator's
 * UUID. stopSpectating removes the entry and applies it, and restoreAll runs stopSpectating for
 * each recorded player who is online.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SpectateManager {

    private final TalreLin plugin;

    private static class SpectateData {
        /**
         * Cloned at start so that later movement of the spectator does not change it.
         */
        final Location returnLocation;
        final GameMode returnGameMode;
        final UUID    target;

        SpectateData(Location loc, GameMode gm, UUID target) {
            this.returnLocation = loc;
            this.returnGameMode = gm;
            this.target         = target;
        }
    }

    private final Map<UUID, SpectateData> spectating = new HashMap<>();

    public SpectateManager(TalreLin plugin) {
        this.plugin = plugin;
    }

    public boolean isSpectating(Player player) {
        return spectating.containsKey(player.getUniqueId());
    }

    public void startSpectating(Player spectator, Player target) {
        SpectateData data = new SpectateData(
                spectator.getLocation().clone(),
                spectator.getGameMode(),
                target.getUniqueId()
        );
        spectating.put(spectator.getUniqueId(), data);

        spectator.setGameMode(GameMode.SPECTATOR);
        // Teleport near the target first
        spectator.teleport(target.getLocation());
        spectator.sendMessage("§7[Staff] §fNow spectating near §e" + target.getName()
                + "§f. You are in free-cam spectator mode.");
        spectator.sendMessage("§7[Staff] §fRun §a/spectateplayer §fagain to return.");
    }

    public void stopSpectating(Player spectator) {
        SpectateData data = spectating.remove(spectator.getUniqueId());
        // Players with no recorded entry are ignored.
        if (data == null) return;

        // Clears any camera attachment before leaving spectator mode.
        spectator.setSpectatorTarget(null);
        spectator.setGameMode(data.returnGameMode);
        spectator.teleport(data.returnLocation);
        spectator.sendMessage("§7[Staff] §fReturned to your previous location.");
    }

    public void restoreAll() {
        // Iterates over a copy because stopSpectating removes entries; players who are offline
        // keep their entries.
        for (UUID uuid : new HashSet<>(spectating.keySet())) {
            Player p = plugin.getServer().getPlayer(uuid);
            if (p != null) stopSpectating(p);
        }
    }
}
