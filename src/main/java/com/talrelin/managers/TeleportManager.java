/*
 * Runs a cancellable countdown for each player before a teleport, and calls the supplied callback
 * only if the player stays put for the whole countdown. Three maps keyed by UUID track the start
 * position, the running task and a busy flag. Each exit path of the task removes all three
 * entries, and abortTeleport does the same from outside.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TeleportManager {

    private final TalreLin plugin;

    /**
     * Position recorded at start, used as the reference for the movement check.
     */
    private final Map<UUID, Location>  pendingFrom  = new HashMap<>();
    private final Map<UUID, BukkitTask> pendingTasks = new HashMap<>();
    /**
     * Holds true while a countdown runs; a missing entry means not teleporting.
     */
    private final Map<UUID, Boolean>   teleporting  = new HashMap<>();

    public TeleportManager(TalreLin plugin) {
        this.plugin = plugin;
    }

    public boolean isTeleporting(Player player) {
        return teleporting.getOrDefault(player.getUniqueId(), false);
    }

    public void abortTeleport(Player player) {
        UUID id = player.getUniqueId();
        BukkitTask task = pendingTasks.remove(id);
        if (task != null) task.cancel();
        pendingFrom.remove(id);
        teleporting.remove(id);
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent("§cTeleport cancelled."));
    }

    public void startCountdown(Player player, Consumer<Player> onComplete) {
        UUID id = player.getUniqueId();

        // Aborting first cancels the older task so only one countdown runs per player, and it also
        // shows the cancelled message.
        if (pendingTasks.containsKey(id)) {
            abortTeleport(player);
        }

        pendingFrom.put(id, player.getLocation().clone());
        teleporting.put(id, true);

        BukkitTask task = new BukkitRunnable() {
            int countdown = 10;

            @Override
            public void run() {
                // If the player logs out, the countdown ends and the callback never runs.
                if (!player.isOnline()) {
                    pendingFrom.remove(id);
                    pendingTasks.remove(id);
                    teleporting.remove(id);
                    cancel();
                    return;
                }

                Location from = pendingFrom.get(id);
                Location now  = player.getLocation();
                // Moving more than 0.15 blocks on any axis from the start cancels, while only
                // turning the view changes no coordinates and is allowed.
                if (from != null && (
                        Math.abs(now.getX() - from.getX()) > 0.15 ||
                        Math.abs(now.getY() - from.getY()) > 0.15 ||
                        Math.abs(now.getZ() - from.getZ()) > 0.15)) {

                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            new TextComponent("§cTeleport cancelled — you moved!"));
                    pendingFrom.remove(id);
                    pendingTasks.remove(id);
                    teleporting.remove(id);
                    cancel();
                    return;
                }

                // The task runs at once and then every 20 ticks, showing 10 down to 1. The
                // eleventh run, about 10 seconds in, reaches 0 and completes.
                if (countdown <= 0) {
                    pendingFrom.remove(id);
                    pendingTasks.remove(id);
                    teleporting.remove(id);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                            new TextComponent("§aTeleporting..."));
                    // The maps are cleared before the callback, so the player no longer counts as
                    // teleporting when it runs.
                    onComplete.accept(player);
                    cancel();
                    return;
                }

                player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent("§eTeleporting in §f" + countdown + "s " + buildBar(countdown) + " §eDo not move!"));

                countdown--;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        pendingTasks.put(id, task);
    }

    private String buildBar(int remaining) {
        StringBuilder sb = new StringBuilder();
        // Always ten cells, green for each remaining second, so 7 remaining gives seven green and
        // three gray.
        for (int i = 0; i < 10; i++) {
            sb.append(i < remaining ? "§a█" : "§7█");
        }
        return sb.toString();
    }
}
