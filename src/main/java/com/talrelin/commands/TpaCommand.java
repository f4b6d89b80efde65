/*
 * Lets players send, accept and deny teleport requests, all through one executor that picks its
 * action from the command label. A request is stored in the plugin's TPA manager, and the target
 * gets a clickable chat prompt whose buttons run /tpaccept or /tpdeny. Accepting or denying reads
 * the stored requester, clears the entry, and then looks that player up by UUID. An accepted
 * request does not move the requester at once: the teleport runs as the callback of the teleport
 * manager's countdown. The whole path first checks the teleport and teleportTpa feature flags and
 * then requires a player sender.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TpaCommand implements CommandExecutor {

    private final TalreLin plugin;

    public TpaCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featuresOn("teleport", "teleportTpa")) {
            sender.sendMessage(ChatColor.RED + "TPA is disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player requester)) {
            sender.sendMessage("§cOnly players can use /tpa.");
            return true;
        }

        // The label is the alias the player typed, so this one executor can route /tpaccept and
        // /tpdeny by it; any other label, such as /tpa, falls through to sending a request.
        String sub = label.toLowerCase();

        if (sub.equals("tpaccept")) {
            handleAccept(requester);
            return true;
        }
        if (sub.equals("tpdeny")) {
            handleDeny(requester);
            return true;
        }

        if (args.length < 1) {
            requester.sendMessage("§cUsage: /tpa <player>");
            return true;
        }

        // Bukkit.getPlayer returns null when no online player matches the given name, and the
        // isOnline test also rejects a player handle that has gone stale.
        Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            requester.sendMessage("§c[TPA] Player not found or not online.");
            return true;
        }
        if (target.equals(requester)) {
            requester.sendMessage("§c[TPA] You can't TPA to yourself.");
            return true;
        }

        // The request is recorded before any chat is sent, so the buttons below run /tpaccept or
        // /tpdeny against a request that already exists.
        plugin.getTpaManager().sendRequest(requester, target);
        requester.sendMessage("§a[TPA] Request sent to §e" + target.getName() + "§a. Waiting for response...");

        // Accept, a two-space gap and deny are appended as extras to one TextComponent, so all
        // three show on a single chat line; spigot().sendMessage is needed because plain
        // sendMessage takes only text and would drop the click and hover events.
        TextComponent msg = new TextComponent("§6[TPA] §e" + requester.getName() + " §6wants to teleport to you.  ");

        TextComponent accept = new TextComponent("§a§l[ACCEPT]");
        accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpaccept"));
        accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aAccept teleport request").create()));

        TextComponent space = new TextComponent("  ");

        TextComponent deny = new TextComponent("§c§l[DENY]");
        deny.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tpdeny"));
        deny.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cDeny teleport request").create()));

        msg.addExtra(accept);
        msg.addExtra(space);
        msg.addExtra(deny);

        target.spigot().sendMessage(msg);
        target.sendMessage("§7(This request expires in 60 seconds)");

        return true;
    }

    private void handleAccept(Player target) {
        if (!plugin.getTpaManager().hasPendingRequest(target)) {
            target.sendMessage("§c[TPA] You have no pending teleport requests.");
            return;
        }
        // The request is cleared before the requester is checked, so accepting after the requester
        // has left still uses up the request and only returns the not-online notice.
        UUID requesterUUID = plugin.getTpaManager().getRequester(target);
        plugin.getTpaManager().clearRequest(target);

        Player requester = Bukkit.getPlayer(requesterUUID);
        if (requester == null || !requester.isOnline()) {
            target.sendMessage("§c[TPA] That player is no longer online.");
            return;
        }

        target.sendMessage("§a[TPA] Accepted. §e" + requester.getName() + " §awill teleport to you.");
        requester.sendMessage("§a[TPA] §e" + target.getName() + " §aaccepted! Stand still for 10 seconds...");

        // The lambda calls target.getLocation() when the countdown finishes, so the requester
        // lands where the target stands at that moment, not where the target stood on accept.
        plugin.getTeleportManager().startCountdown(requester, p -> {
            p.teleport(target.getLocation());
            p.sendMessage("§a[TPA] Teleported to §e" + target.getName() + "§a!");
            target.sendMessage("§a[TPA] §e" + p.getName() + " §ahas arrived.");
        });
    }

    private void handleDeny(Player target) {
        if (!plugin.getTpaManager().hasPendingRequest(target)) {
            target.sendMessage("§c[TPA] You have no pending teleport requests.");
            return;
        }
        // Denying clears the request and always confirms to the target; the requester hears of it
        // only if Bukkit can still find them online.
        UUID requesterUUID = plugin.getTpaManager().getRequester(target);
        plugin.getTpaManager().clearRequest(target);

        Player requester = Bukkit.getPlayer(requesterUUID);
        target.sendMessage("§c[TPA] Request denied.");
        if (requester != null && requester.isOnline()) {
            requester.sendMessage("§c[TPA] §e" + target.getName() + " §cdenied your teleport request.");
        }
    }
}
