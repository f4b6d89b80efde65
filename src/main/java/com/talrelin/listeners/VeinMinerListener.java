/*
 * Turns one block break into a breadth-first flood fill when a sneaking player breaks an ore, or
 * ancient debris, with a pickaxe in the main hand. Connected blocks of the same material are
 * collected, then broken with the same tool. The event itself breaks the origin block, so this
 * code breaks only the extra blocks it found, capped at MAX_EXTRA.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Vein miner: a sneaking player breaking an ore with a pickaxe also breaks the connected blocks
 * of the same ore (faces, edges and corners), up to MAX_EXTRA more.
 */
public class VeinMinerListener implements Listener {

    /**
     * Limit on blocks broken besides the origin, so one break removes at most 65 blocks in total.
     */
    private static final int MAX_EXTRA = 64;

    private final TalreLin plugin;

    public VeinMinerListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (!player.isSneaking()) return;
        ItemStack tool = player.getInventory().getItemInMainHand();
        // Checking the material name suffix lets every pickaxe tier match.
        if (tool == null || !tool.getType().name().endsWith("_PICKAXE")) return;
        Block origin = event.getBlock();
        Material ore = origin.getType();
        // The suffix check covers every ore material ending in _ORE; ancient debris is listed by
        // hand because its name lacks that suffix.
        if (!ore.name().endsWith("_ORE") && ore != Material.ANCIENT_DEBRIS) return;

        // Walk outwards from the broken block through all 26 neighbours
        Set<Block> seen = new HashSet<>();
        // Seeding seen with the origin keeps it out of the vein, including the 0,0,0 offset that
        // returns the block itself.
        seen.add(origin);
        ArrayDeque<Block> queue = new ArrayDeque<>();
        queue.add(origin);
        List<Block> vein = new ArrayList<>();
        while (!queue.isEmpty() && vein.size() < MAX_EXTRA) {
            Block b = queue.poll();
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        // This break only leaves the dz loop. Each later dz loop then stops at
                        // once, and the while condition ends the search.
                        if (vein.size() >= MAX_EXTRA) break;
                        Block n = b.getRelative(dx, dy, dz);
                        // seen.add returns false for a block already visited, so each block joins
                        // the vein once. Non-matching blocks are not marked, so they may be tested
                        // again from another neighbour.
                        if (n.getType() != ore || !seen.add(n)) continue;
                        vein.add(n);
                        queue.add(n);
                    }
        }

        // Breaking only after the search means the search never sees blocks it has already
        // removed.
        for (Block b : vein) b.breakNaturally(tool);
    }
}
