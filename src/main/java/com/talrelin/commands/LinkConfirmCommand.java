/*
 * Confirms a Discord link for a player given by UUID. It checks that the sender is an operator and
 * parses three arguments. It then stores the link through the link manager, credits the configured
 * bonus unless the UUID was already linked and tells the player if they are online. Finally it
 * replies to the sender with a status line that a caller can match on. Storage and the bonus work
 * by UUID, so they apply whether or not the player is online.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Server-side confirmation that a Discord account link is live. On success it:
 *   - records the link
 *   - awards the link bonus, unless the UUID was already linked
 *   - notifies the player in-game
 *   - prints "LINK_OK <uuid>" so the caller can confirm the link
 * Console/OP only — never callable by a normal player.
 */
public class LinkConfirmCommand implements CommandExecutor {

    private final TalreLin plugin;

    public LinkConfirmCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Operator status is the only gate; any sender that is not an operator is refused before
        // the arguments are read.
        if (!sender.isOp()) { sender.sendMessage("Console/OP only."); return true; } // hard-block normal players
        // Only the first three arguments are read, so the name must be a single word and any extra
        // words are ignored.
        if (args.length < 3) { sender.sendMessage("Usage: /linkconfirm <uuid> <discordId> <name>"); return true; }

        UUID uuid;
        // A malformed UUID stops here with LINK_ERR, before anything is stored or paid.
        try { uuid = UUID.fromString(args[0]); }
        catch (IllegalArgumentException e) { sender.sendMessage("LINK_ERR bad-uuid"); return true; }
        String discordId = args[1];
        String name = args[2];

        // A repeated confirm for a UUID that is already linked pays no bonus again.
        boolean wasLinked = plugin.getLinkManager().isLinked(uuid);
        plugin.getLinkManager().link(uuid, discordId, name);

        double bonus = wasLinked ? 0 : plugin.getLinkManager().linkBonus();
        // A zero or negative bonus skips both the credit and the bonus message below.
        if (bonus > 0) plugin.getEconomyManager().addBalance(uuid, bonus);

        Player p = Bukkit.getPlayer(uuid);
        if (p != null && p.isOnline()) {
            p.sendMessage("§a§l[Link] §r§aYour account is now linked to Discord!");
            if (bonus > 0)
                p.sendMessage("§a[Link] §f+" + plugin.getEconomyManager().formatMoney(bonus)
                        + " §alink bonus! Use §f/daily§a, earn invite rewards, and hold the Dragon Egg for more.");
        }

        // This goes to the command sender, not the player, as the success line a caller can match
        // on.
        sender.sendMessage("LINK_OK " + uuid);
        plugin.getLogger().info("[Link] Linked " + name + " (" + uuid + ") -> Discord " + discordId);
        return true;
    }
}
