/*
 * Periodically pays every online, linked player whose inventory holds a dragon egg. Settings come
 * from LinkManager. start() must be called once: it either schedules one repeating task and logs
 * the interval, or logs that the reward is disabled and schedules nothing.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class DragonEggReward {

    private final TalreLin plugin;

    public DragonEggReward(TalreLin plugin) { this.plugin = plugin; }

    public void start() {
        LinkManager lm = plugin.getLinkManager();
        // The enabled setting is checked only here; the "dragonEgg" feature flag is checked on
        // every run.
        if (!lm.dragonEggEnabled()) {
            plugin.getLogger().info("[DragonEgg] Reward disabled.");
            return;
        }

        // Converts minutes to ticks with a minimum of one minute: 5 gives 5·60·20 = 6000 ticks,
        // and 0 gives 1200.
        long period = Math.max(1, lm.dragonEggIntervalMin()) * 60L * 20L;

        new BukkitRunnable() {
            @Override public void run() {
                if (!plugin.featureOn("dragonEgg")) return;
                // The amount is read on every run, so a changed value applies at the next payout.
                double amount = lm.dragonEggAmount();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (!lm.isLinked(p.getUniqueId())) continue;
                    if (!p.getInventory().contains(Material.DRAGON_EGG)) continue;

                    plugin.getEconomyManager().addBalance(p, amount);
                    p.sendMessage("§5§l[Dragon Egg] §r§d+"
                        + plugin.getEconomyManager().formatMoney(amount)
                        + " §5for holding the Dragon Egg!");
                }
            }
        }.runTaskTimer(plugin, period, period);

        // Logs the configured minutes as is; the schedule itself uses at least one minute.
        plugin.getLogger().info("[DragonEgg] Reward active every " + lm.dragonEggIntervalMin() + " min.");
    }
}
