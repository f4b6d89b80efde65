// Stand-in for the Minecraft server API: a Runnable that schedules (and cancels) itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Each instance schedules at most once: every run method throws IllegalStateException once a task
 * is recorded.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        unscheduled();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        unscheduled();
        return task = Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        unscheduled();
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }

    private void unscheduled() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
