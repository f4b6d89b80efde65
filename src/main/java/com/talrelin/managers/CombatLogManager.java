/*
 * Tags both sides of player-versus-player damage for a fixed number of seconds, shown as an
 * action-bar countdown run by a per-player repeating task. Any new hit restarts the timer. Four
 * UUID-keyed maps hold the state, and a key in combatSeconds means the player is in combat.
 * Quitting while tagged kills the player, stores a leave reason for the webhook listener, frees
 * the opponent, and sends a broadcast and a COMBAT_LOG webhook.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CombatLogManager implements Listener {

    private final TalreLin plugin;

    // UUID -> seconds remaining in combat
    private final Map<UUID, Integer> combatSeconds   = new HashMap<>();
    // UUID -> opponent UUID
    private final Map<UUID, UUID>    combatOpponent  = new HashMap<>();
    // UUID -> their combat task
    private final Map<UUID, BukkitTask> combatTasks  = new HashMap<>();
    // UUID -> pending leave reason
    private final Map<UUID, String> pendingLeaveReasons = new HashMap<>();

    /**
     * Counting from the last hit, ticks show 14 down to 1, and the 15th second ends combat.
     */
    private static final int COMBAT_SECONDS = 15;

    public CombatLogManager(TalreLin plugin) {
        this.plugin = plugin;
    }

    public boolean isInCombat(Player player) {
        return combatSeconds.containsKey(player.getUniqueId());
    }

    /** Store a leave reason for this player's disconnect. */
    public void storePendingLeaveReason(Player player, String reason) {
        pendingLeaveReasons.put(player.getUniqueId(), reason);
    }

    /** Retrieve and remove a pending reason for this player. */
    public String getPendingLeaveReason(Player player) {
        // Removing the entry means a reason is consumed once; null is returned when none was
        // stored.
        return pendingLeaveReasons.remove(player.getUniqueId());
    }

    /**
     * MONITOR with ignoreCancelled tags players only for damage that other handlers let through.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!plugin.featureOn("combatLog")) return;
        if (!(event.getEntity() instanceof Player damaged)) return;
        // The damager must itself be a player, so projectile hits do not tag anyone here.
        if (!(event.getDamager() instanceof Player attacker)) return;

        tagCombat(damaged,  attacker);
        tagCombat(attacker, damaged);
    }

    private void tagCombat(Player player, Player opponent) {
        UUID id = player.getUniqueId();
        combatOpponent.put(id, opponent.getUniqueId());

        // Cancel existing task
        BukkitTask old = combatTasks.remove(id);
        // Cancelling the previous task keeps one countdown per player; two tasks would each
        // decrement combatSeconds.
        if (old != null) old.cancel();

        combatSeconds.put(id, COMBAT_SECONDS);

        BukkitTask task = new BukkitRunnable() {
            @Override public void run() {
                // If the player went offline without onQuit clearing them, the task removes all of
                // that player's entries and stops itself.
                if (!player.isOnline()) {
                    combatSeconds.remove(id);
                    combatOpponent.remove(id);
                    combatTasks.remove(id);
                    cancel();
                    return;
                }
                // Defaults to 0 if the entry was removed elsewhere, which ends the countdown on
                // this tick.
                int remaining = combatSeconds.getOrDefault(id, 0) - 1;
                if (remaining <= 0) {
                    combatSeconds.remove(id);
                    combatOpponent.remove(id);
                    combatTasks.remove(id);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent("§aOut of combat."));
                    cancel();
                } else {
                    combatSeconds.put(id, remaining);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR,
                        new TextComponent("§c⚔ In Combat — " + remaining + "s"));
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
        // Stored after scheduling; the first run is 20 ticks later, so the map already holds the
        // task by then.
        combatTasks.put(id, task);
    }

    /**
     * LOWEST priority so the leave reason is stored before WebhookListener's default-priority
     * onQuit reads it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID id = player.getUniqueId();

        // Only punish combat logging (leaving during combat)
        if (!combatSeconds.containsKey(id)) return;

        // Cancel the combat task for this player
        BukkitTask t = combatTasks.remove(id);
        if (t != null) t.cancel();
        combatSeconds.remove(id);
        // The opponent is read while removing, before the maps lose this player's entries.
        UUID opponentId = combatOpponent.remove(id);

        // Kill the combat-logger
        player.setHealth(0.0);

        // Store a special reason for the leave webhook
        storePendingLeaveReason(player, "Combat log — disconnected while in combat");

        // Notify opponent if still online
        if (opponentId != null) {
            Player opp = Bukkit.getPlayer(opponentId);
            if (opp != null && opp.isOnline()) {
                opp.sendMessage("§a[Combat] §e" + player.getName()
                    + " §acombat logged and was killed. You win the fight!");
                // Frees the opponent immediately, without the "Out of combat" message the
                // countdown would send.
                clearCombat(opp);
            }
        }

        Bukkit.broadcastMessage("§c[Combat] §e" + player.getName()
            + " §cdisconnected during combat and was punished!");

        // Sent in addition to the LEAVE webhook, which carries the same reason.
        plugin.getWebhookManager().send(
            WebhookManager.EventType.COMBAT_LOG, player.getName(),
            "Disconnected during combat and was killed.",
            "Combat log — disconnected while in combat");
    }

    /**
     * Cancels the player's task and removes all their combat entries; safe to call when they are
     * not tagged.
     */
    private void clearCombat(Player p) {
        UUID id = p.getUniqueId();
        BukkitTask t = combatTasks.remove(id);
        if (t != null) t.cancel();
        combatSeconds.remove(id);
        combatOpponent.remove(id);
    }
}
