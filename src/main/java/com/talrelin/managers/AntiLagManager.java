/*
 * Counts down 900 seconds, only while the "antiLag" feature is on, then removes every dropped item
 * entity in all worlds. It broadcasts warnings at fixed marks before the clear and the number
 * cleared afterward. The countdown lives inside the runnable and pauses while the feature is off,
 * because the check returns before decrementing.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.scheduler.BukkitRunnable;

public class AntiLagManager {

    private final TalreLin plugin;
    /**
     * Seconds-left marks that trigger a warning; at most one message per tick, since the loop
     * breaks on the first match.
     */
    private static final int[] WARNINGS = {300, 60, 30, 10, 3, 2, 1};

    public AntiLagManager(TalreLin plugin) {
        this.plugin = plugin;
        startCycle();
    }

    private void startCycle() {
        new BukkitRunnable() {
            int secondsLeft = 900;

            @Override
            public void run() {
                if (!plugin.featureOn("antiLag")) return;

                // Decremented before the checks, so the first enabled run leaves 899 and the clear
                // happens on the 900th.
                secondsLeft--;

                for (int warn : WARNINGS) {
                    if (secondsLeft == warn) {
                        Bukkit.broadcastMessage(
                            "§e[AntiLag] §fGround items will be cleared in §c" + formatTime(warn) + "§f!"
                        );
                        break;
                    }
                }

                // After clearing, the counter restarts at 900 for the next cycle.
                if (secondsLeft <= 0) {
                    int cleared = clearDroppedItems();
                    Bukkit.broadcastMessage(
                        "§a[AntiLag] §f" + cleared + " ground item" + (cleared == 1 ? "" : "s") + " cleared."
                    );
                    secondsLeft = 900;
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    private int clearDroppedItems() {
        int count = 0;
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Item) {
                    entity.remove();
                    count++;
                }
            }
        }
        return count;
    }

    private String formatTime(int seconds) {
        // Integer division gives whole minutes: 300 becomes "5 minutes" and 60 "1 minute"; below
        // 60, 3 becomes "3 seconds" and 1 "1 second".
        if (seconds >= 60) return (seconds / 60) + " minute" + (seconds / 60 > 1 ? "s" : "");
        return seconds + " second" + (seconds > 1 ? "s" : "");
    }
}
