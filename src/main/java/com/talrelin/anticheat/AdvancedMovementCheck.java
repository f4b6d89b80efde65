/*
 * Compares each move's horizontal displacement with a limit read from anticheat.yml, and cancels
 * any move that goes over it. It tallies those moves per player in an in-memory map. Players in
 * creative or spectator mode, or allowed to fly, are skipped before any measuring. The constructor
 * calls reload once, so the thresholds are set before the first event arrives. When a player's
 * tally reaches the alert threshold, the tally is cleared and a notice goes to every online staff
 * member and to the webhook manager.
 */
package com.talrelin.anticheat;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Speed check. A move covering more horizontal distance than movement.max-horizontal
 * (anticheat.yml) is cancelled and counts a violation; every movement.alert-violations
 * violations, staff and the webhook are warned.
 */
public class AdvancedMovementCheck implements Listener {

    private final TalreLin plugin;
    /**
     * Violation counts by player UUID; an entry is removed only when an alert fires, so a count is
     * not reset when the player quits.
     */
    private final Map<UUID, Integer> violations = new HashMap<>();

    private double maxHorizontal;
    private int    alertViolations;

    public AdvancedMovementCheck(TalreLin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File f = new File(plugin.getDataFolder(), "anticheat.yml");
        // With replace false, the bundled default is copied only when no file exists, so an edited
        // file is kept.
        if (!f.exists()) plugin.saveResource("anticheat.yml", false);
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);
        // Absent keys fall back to 1.0 blocks per move and an alert every 5 violations.
        this.maxHorizontal   = c.getDouble("movement.max-horizontal", 1.0);
        this.alertViolations = c.getInt("movement.alert-violations", 5);
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR
                || player.getAllowFlight()) return;

        Location from = event.getFrom(), to = event.getTo();
        double dx = to.getX() - from.getX(), dz = to.getZ() - from.getZ();
        // Height is ignored; for dx 0.6 and dz 0.8 the distance is 1.0, which passes the default
        // limit because the test below is <=.
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= maxHorizontal) return;

        // Too far in one move: the player stays where they were
        event.setCancelled(true);
        // merge stores 1 for a first violation, or adds 1 to the stored count, and returns the new
        // count.
        int count = violations.merge(player.getUniqueId(), 1, Integer::sum);
        // With the default of 5, violations 1 to 4 only cancel the move and the fifth raises an
        // alert.
        if (count < alertViolations) return;
        // Clearing the tally means the next alert needs another full run of violations.
        violations.remove(player.getUniqueId());

        // Locale.US keeps a dot as the decimal mark; 1.456 prints as "1.46".
        String detail = "moved too fast (" + String.format(Locale.US, "%.2f", distance) + " blocks).";
        for (Player staff : Bukkit.getOnlinePlayers())
            if (plugin.getVanishCommand().isStaff(staff))
                staff.sendMessage("§c[AntiCheat] §e" + player.getName() + " §c" + detail);
        plugin.getWebhookManager().send(WebhookManager.EventType.AC_WARNING, player.getName(), detail);
    }
}
