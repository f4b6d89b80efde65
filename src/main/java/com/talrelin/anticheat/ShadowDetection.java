/*
 * Watches block breaks at monitor priority and counts breaks of configured ore types whose six
 * neighbours hold at most one air block. Each counted break is timestamped in a per-player deque,
 * oldest first, and the deque is trimmed to a sliding window of minutes. When its size reaches the
 * alert count, the deque is emptied and staff and the webhook are told. reload rebuilds the ore
 * set and the limits from anticheat.yml.
 */
package com.talrelin.anticheat;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * X-ray check. Counts the shadow.ores a player breaks while they lie hidden in rock
 * (air on at most one face); reaching shadow.alert-count within shadow.window-minutes
 * warns staff and the webhook.
 */
public class ShadowDetection implements Listener {

    /**
     * Only the six axis-aligned neighbours are checked; edges and corners are not.
     */
    private static final BlockFace[] FACES = {
        BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN };

    private final TalreLin plugin;
    /**
     * Break times in milliseconds per player, appended in time order so the oldest sits at the
     * front.
     */
    private final Map<UUID, Deque<Long>> hiddenBreaks = new HashMap<>();

    private final Set<Material> ores = EnumSet.noneOf(Material.class);
    private int windowMinutes;
    private int alertCount;

    public ShadowDetection(TalreLin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        File f = new File(plugin.getDataFolder(), "anticheat.yml");
        if (!f.exists()) plugin.saveResource("anticheat.yml", false);
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);
        // Emptied before refilling, so names deleted from the file stop counting after a reload.
        ores.clear();
        for (String name : c.getStringList("shadow.ores")) {
            // Names that match no material are skipped without a warning.
            Material m = Material.matchMaterial(name);
            if (m != null) ores.add(m);
        }
        this.windowMinutes = c.getInt("shadow.window-minutes", 10);
        this.alertCount    = c.getInt("shadow.alert-count", 5);
    }

    /**
     * MONITOR with ignoreCancelled means only breaks that every other listener let through are
     * counted.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (!ores.contains(block.getType())) return;

        // Open to a cave: could have been seen without x-ray
        int air = 0;
        for (BlockFace face : FACES)
            if (block.getRelative(face).getType().isAir()) air++;
        // A single air neighbour still counts as hidden; two or more open faces let the ore be
        // visible from a cave.
        if (air > 1) return;

        Player player = event.getPlayer();
        long now = System.currentTimeMillis();
        Deque<Long> times = hiddenBreaks.computeIfAbsent(player.getUniqueId(), k -> new ArrayDeque<>());
        times.addLast(now);
        while (times.peekFirst() < now - windowMinutes * 60_000L) times.pollFirst();
        // With the default of 5, the fifth hidden break inside the window raises the alert.
        if (times.size() < alertCount) return;

        int mined = times.size();
        // Emptied so the next alert needs a fresh set of hidden breaks.
        times.clear();
        String detail = "mined " + mined + " hidden ores in " + windowMinutes + " min.";
        for (Player staff : Bukkit.getOnlinePlayers())
            if (plugin.getVanishCommand().isStaff(staff))
                staff.sendMessage("§c[AntiCheat] §e" + player.getName() + " §c" + detail);
        plugin.getWebhookManager().send(WebhookManager.EventType.AC_WARNING, player.getName(), detail);
    }
}
