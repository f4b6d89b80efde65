// Stand-in for the Minecraft server API: runs tasks on ticks; time passes only when the server ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable body;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Plugin owner, Runnable body, long delay, long period) {
            this.id = nextId++;
            this.owner = owner;
            this.body = body;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public void cancel() {
            cancelled = true;
            tasks.remove(this);
        }
    }

    private final Logger logger;
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int nextId = 1;

    public BukkitScheduler(Logger logger) { this.logger = logger; }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return add(new Task(plugin, task, 0, -1)); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(new Task(plugin, task, delay, -1));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Bukkit turns a period of 0 into 1 and runs a task with a period below -1 only once; here
        // any period under 1 repeats every tick.
        return add(new Task(plugin, task, delay, Math.max(1, period)));
    }

    public void cancelTasks(Plugin plugin) {
        for (Task t : new ArrayList<>(tasks)) if (t.owner == plugin) t.cancel();
    }

    /** One tick passes: the tasks due run in the order they were scheduled. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (t.nextRun <= currentTick) due.add(t);
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period > 0) t.nextRun = currentTick + t.period; else tasks.remove(t);
            try {
                t.body.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
        }
    }

    private Task add(Task t) {
        if (t.owner == null) throw new IllegalArgumentException("Plugin cannot be null");
        // Bukkit throws IllegalPluginAccessException here; this stub uses IllegalStateException.
        if (!t.owner.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        tasks.add(t);
        return t;
    }
}
