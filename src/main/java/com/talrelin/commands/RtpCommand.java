/*
 * Sends a player in the overworld to a random spot inside the world border after a countdown. The
 * command checks the feature, sender, dimension and any pending teleport, then searches in a task
 * on the main thread, since blocks and chunks may only be read there. The player is told the
 * outcome with runTask. On success TeleportManager runs a countdown whose callback teleports the
 * player. findSafeLocation draws up to 50 random columns around the border centre and takes the
 * first that can be stood on.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * /rtp — Teleports the player to a random safe location inside the world border.
 * Safe = block below is solid and not lava/magma, feet and head blocks are air.
 * Uses the TeleportManager countdown before teleporting.
 */
public class RtpCommand implements CommandExecutor {

    private final TalreLin plugin;
    private final Random random = new Random();

    public RtpCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featuresOn("teleport", "teleportRtp")) {
            sender.sendMessage(ChatColor.RED + "Random teleport is disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /rtp.");
            return true;
        }
        World world = player.getWorld();

        // Only NORMAL worlds pass, so players in the nether or end are refused before any search.
        if (world.getEnvironment() != World.Environment.NORMAL) {
            player.sendMessage("§c[RTP] You can only use RTP in the overworld.");
            return true;
        }

        // Prevent spamming
        if (plugin.getTeleportManager().isTeleporting(player)) {
            player.sendMessage("§c[RTP] You already have a teleport pending.");
            return true;
        }

        player.sendMessage("§a[RTP] Finding a safe location...");

        // Search on the main thread on the next tick, then report back
        new BukkitRunnable() {
            @Override
            public void run() {
                Location safe = findSafeLocation(world);
                if (safe == null) {
                    // The failure and success messages and the countdown are sent back with
                    // runTask, on the main server thread.
                    Bukkit.getScheduler().runTask(plugin, () ->
                        player.sendMessage("§c[RTP] Could not find a safe location. Try again.")
                    );
                    return;
                }
                Bukkit.getScheduler().runTask(plugin, () -> {
                    player.sendMessage("§a[RTP] Safe location found! Stand still for 10 seconds...");
                    // The callback gets the player and teleports them to the found location;
                    // TeleportManager decides when the countdown runs it.
                    plugin.getTeleportManager().startCountdown(player, p -> {
                        p.teleport(safe);
                        p.sendMessage("§a[RTP] Teleported to §f" + safe.getBlockX() + ", " + safe.getBlockY() + ", " + safe.getBlockZ());
                    });
                });
            }
        }.runTask(plugin);

        return true;
    }

    /**
     * Attempts to find a safe teleport destination up to 50 times.
     * Returns null if none found.
     */
    private Location findSafeLocation(World world) {
        WorldBorder border = world.getWorldBorder();
        // half is the distance from the border centre to its edge. maxRange keeps 100 blocks from
        // the edge and is capped at 29,000,000 for very large borders. For example, a 2000-block
        // border centred at 0,0 gives half 1000 and maxRange 900.
        double half = border.getSize() / 2;
        double cx = border.getCenter().getX();
        double cz = border.getCenter().getZ();

        // Keep 100 blocks inside the world border
        double maxRange = Math.min(half - 100, 29_000_000);

        for (int attempt = 0; attempt < 50; attempt++) {
            // nextDouble()*2-1 spans -1 up to but not including 1. Scaled by maxRange around the
            // centre, the example above gives x and z between -900 and 900.
            double x = cx + (random.nextDouble() * 2 - 1) * maxRange;
            double z = cz + (random.nextDouble() * 2 - 1) * maxRange;

            // The highest block is treated as the ground. The candidate is placed one block above
            // it, and the head block is one further up.
            int y = world.getHighestBlockYAt((int) x, (int) z);

            // A column whose top is at or below the minimum height has nothing to stand on, so it
            // is skipped.
            if (y <= world.getMinHeight()) continue; // void

            Location candidate = new Location(world, x, y + 1, z);
            Block feet = candidate.getBlock();
            Block ground = candidate.clone().subtract(0, 1, 0).getBlock();
            Block head = candidate.clone().add(0, 1, 0).getBlock();

            // The ground must be solid and not lava or magma, and the feet and head blocks must
            // both be air and not liquid. Any failure moves on to the next attempt.
            if (ground.getType().isSolid()
                    && !ground.isLiquid()
                    && !feet.isLiquid()
                    && feet.getType().isAir()
                    && !head.isLiquid()
                    && head.getType().isAir()
                    && ground.getType() != Material.LAVA
                    && ground.getType() != Material.MAGMA_BLOCK) {

                // Yaw and pitch are reset, so the player arrives facing a fixed direction and
                // looking level.
                candidate.setYaw(0);
                candidate.setPitch(0);
                return candidate;
            }
        }
        // After 50 failed attempts this returns null, and the command tells the player no location
        // was found.
        return null;
    }
}
