/*
 * Pays a player's daily reward once per cooldown window. It needs the discordLink feature, a
 * player sender and a linked account. It compares the stored last-claim time with the link
 * manager's cooldown and, on success, credits the balance before stamping the new claim time.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.LinkManager;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** /daily — claim the per-day reward. Requires a linked Discord account. */
public class DailyCommand implements CommandExecutor {

    private final TalreLin plugin;

    public DailyCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featureOn("discordLink")) {
            sender.sendMessage(ChatColor.RED + "Discord account linking is not enabled on this server.");
            return true;
        }
        if (!(sender instanceof Player p)) {
            sender.sendMessage("Only players can claim daily rewards.");
            return true;
        }

        LinkManager lm = plugin.getLinkManager();

        // Must be linked first.
        if (!lm.isLinked(p.getUniqueId())) {
            p.sendMessage("§c[Daily] Link your Discord first! Use the §bLink MC Account§c button in our Discord server.");
            return true;
        }

        long now = System.currentTimeMillis();
        long last = lm.getLastDaily(p.getUniqueId());
        long cd = lm.dailyCooldownMs();

        // A stored time of 0 or less skips the cooldown, as on a first claim. With a 24-hour
        // cooldown and a claim 20.5 hours ago, remaining is 3.5 hours, shown as "3h 30m".
        if (last > 0 && now - last < cd) {
            long remaining = cd - (now - last);
            p.sendMessage("§e[Daily] You've already claimed today. Come back in §f" + formatRemaining(remaining) + "§e.");
            return true;
        }

        double amount = lm.dailyAmount();
        plugin.getEconomyManager().addBalance(p, amount);
        // The claim time is stamped only on this success path and after the credit, so a refused
        // attempt never restarts the window.
        lm.setLastDaily(p.getUniqueId());

        p.sendMessage("§a§l[Daily] §r§aClaimed §f+" + plugin.getEconomyManager().formatMoney(amount) + "§a! See you tomorrow.");
        return true;
    }

    /**
     * Minutes are truncated, so 59 seconds gives 0 and the Math.max floor shows it as "1m". 125
     * minutes gives "2h 5m", and an exact hour count shows as "Xh 0m".
     */
    private String formatRemaining(long ms) {
        long totalMin = ms / 60000;
        long h = totalMin / 60;
        long m = totalMin % 60;
        if (h > 0) return h + "h " + m + "m";
        return Math.max(1, m) + "m";
    }
}
