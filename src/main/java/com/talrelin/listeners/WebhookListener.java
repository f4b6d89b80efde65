/*
 * Forwards player joins, quits and non-recipe advancements to the webhook manager as JOIN, LEAVE
 * and ACHIEVEMENT messages, each with a detail line such as a player count or the advancement
 * name. For quits, a reason stored by the combat-log manager replaces the normal quit message.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.WebhookManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class WebhookListener implements Listener {

    private final TalreLin plugin;

    public WebhookListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        String detail = "Players online: " + Bukkit.getOnlinePlayers().size()
            + "/" + Bukkit.getMaxPlayers();
        plugin.getWebhookManager().send(
            WebhookManager.EventType.JOIN, p.getName(), detail);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // The quitting player is still counted as online during PlayerQuitEvent, so one is
        // subtracted.
        int online = Bukkit.getOnlinePlayers().size() - 1;
        String detail = "Players remaining: " + online + "/" + Bukkit.getMaxPlayers();

        // Check if a custom leave reason was stored (e.g. combat log)
        String combatReason = plugin.getCombatLogManager().getPendingLeaveReason(p);
        String leaveReason = combatReason != null ? combatReason : event.getQuitMessage();

        plugin.getWebhookManager().send(
            WebhookManager.EventType.LEAVE, p.getName(), detail, leaveReason);
    }

    @EventHandler
    public void onAdvancement(PlayerAdvancementDoneEvent event) {
        // Skip recipe unlocks — only real achievements
        if (event.getAdvancement().getKey().getKey().startsWith("recipes/")) return;

        // Example: "story/mine_stone" becomes "story › mine stone", then "Story › Mine Stone"; the
        // "›" token is left as is.
        String key = event.getAdvancement().getKey().getKey()
            .replace("_", " ").replace("/", " › ");
        // Capitalize each word
        String[] words = key.split(" ");
        StringBuilder pretty = new StringBuilder();
        for (String w : words) {
            // Empty tokens, e.g. from consecutive spaces, are skipped to avoid charAt on an empty
            // string.
            if (!w.isEmpty()) pretty.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        }

        plugin.getWebhookManager().send(
            WebhookManager.EventType.ACHIEVEMENT,
            event.getPlayer().getName(),
            "Unlocked: **" + pretty.toString().trim() + "**");
    }
}
