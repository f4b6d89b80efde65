package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Server-side confirmation of an unlink, the platform's answer to the DELINKATTEMPT line that
 * /unlink writes. On success it removes the link, tells the player if online and prints
 * "DELINK_OK <uuid>". Console/OP only — never callable by a normal player.
 */
public class DelinkConfirmCommand implements CommandExecutor {

    private final TalreLin plugin;

    public DelinkConfirmCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!sender.isOp()) { sender.sendMessage("Console/OP only."); return true; } // hard-block normal players
        if (args.length < 1) { sender.sendMessage("Usage: /delinkconfirm <uuid>"); return true; }

        UUID uuid;
        try { uuid = UUID.fromString(args[0]); }
        catch (IllegalArgumentException e) { sender.sendMessage("DELINK_ERR bad-uuid"); return true; }
        if (!plugin.getLinkManager().isLinked(uuid)) { sender.sendMessage("DELINK_ERR not-linked"); return true; }

        plugin.getLinkManager().unlink(uuid);

        Player p = Bukkit.getPlayer(uuid);
        if (p != null && p.isOnline())
            p.sendMessage("§e[Unlink] §fYour account is no longer linked to Discord.");

        sender.sendMessage("DELINK_OK " + uuid);
        plugin.getLogger().info("[Link] Unlinked " + uuid);
        return true;
    }
}
