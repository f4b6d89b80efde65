/*
 * Tracks at most one pending teleport request per target player and expires it after 1200 ticks,
 * which is 60 seconds at the normal 20 ticks per second. pendingRequests and expiryTasks share the
 * target UUID as their key and change together: sendRequest fills both, and clearRequest or the
 * expiry task empties both.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class TpaManager {

    private final TalreLin plugin;
    // Maps target UUID -> requester UUID
    private final Map<UUID, UUID> pendingRequests = new HashMap<>();
    // Maps target UUID -> expiration task
    private final Map<UUID, BukkitTask> expiryTasks = new HashMap<>();

    public TpaManager(TalreLin plugin) {
        this.plugin = plugin;
    }

    /**
     * A second request to the same target replaces the earlier requester, so getRequester only
     * returns the latest one.
     */
    public void sendRequest(Player requester, Player target) {
        UUID tid = target.getUniqueId();

        // Cancel existing expiry for this target if any
        BukkitTask old = expiryTasks.remove(tid);
        // Cancelling the old timer keeps it from expiring the new request stored below.
        if (old != null) old.cancel();

        pendingRequests.put(tid, requester.getUniqueId());

        // Expire after 60 seconds (1200 ticks)
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // remove returns null once clearRequest has dropped the entry, so no expiry messages
            // are sent in that case.
            if (pendingRequests.remove(tid) != null) {
                if (target.isOnline())
                    target.sendMessage("§7[TPA] Request from §e" + requester.getName() + " §7expired.");
                if (requester.isOnline())
                    requester.sendMessage("§7[TPA] Your request to §e" + target.getName() + " §7expired.");
            }
            expiryTasks.remove(tid);
        }, 1200L);

        expiryTasks.put(tid, task);
    }

    public boolean hasPendingRequest(Player target) {
        return pendingRequests.containsKey(target.getUniqueId());
    }

    public UUID getRequester(Player target) {
        return pendingRequests.get(target.getUniqueId());
    }

    public void clearRequest(Player target) {
        UUID tid = target.getUniqueId();
        pendingRequests.remove(tid);
        BukkitTask t = expiryTasks.remove(tid);
        if (t != null) t.cancel();
    }
}
