// Stand-in for the Minecraft server API: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
    void cancel();
}
