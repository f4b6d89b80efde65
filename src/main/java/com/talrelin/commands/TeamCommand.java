/*
 * Implements the team subcommands on top of TeamManager, which holds the team data. This class
 * itself keeps only the pending invites, in memory, as a map from invited player to inviter. With
 * no argument, or with "gui", the TeamGUI main menu opens; otherwise the lower-cased first
 * argument selects a branch. Accept and deny depend on an earlier invite, and a scheduled task
 * clears each invite after 1200 ticks, which is 60 seconds at the standard 20 ticks per second.
 * Every path returns true, so failures are reported only through the messages sent here.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.teams.TeamGUI;
import com.talrelin.teams.TeamManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TeamCommand implements CommandExecutor {

    private final TalreLin plugin;
    // pending invites: target → inviter
    private final Map<UUID, UUID> pendingInvites = new HashMap<>();

    public TeamCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!plugin.featureOn("teams")) {
            sender.sendMessage(ChatColor.RED + "Teams are disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /team.");
            return true;
        }

        // "gui" is matched without regard to case, as are the subcommands below.
        if (args.length == 0 || args[0].equalsIgnoreCase("gui")) {
            player.openInventory(TeamGUI.buildMainMenu(player, plugin.getTeamManager()));
            return true;
        }

        String sub = args[0].toLowerCase();
        TeamManager tm = plugin.getTeamManager();

        switch (sub) {

            case "create" -> {
                // /team create <name> <tag> [color]
                if (args.length < 3) {
                    player.sendMessage("§c Usage: /team create <name> <tag> [color]");
                    player.sendMessage("§7Colors: a=green, b=aqua, c=red, d=pink, e=yellow, 6=gold, 5=purple, 9=blue");
                    return true;
                }
                if (tm.getTeamOf(player.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] You are already in a team. Leave it first."); return true;
                }
                String name = args[1];
                String tag  = args[2];
                // The color is placed right after the § sign as a formatting code and defaults to
                // "f". It is not checked against the listed codes here.
                String color = args.length >= 4 ? args[3] : "f";
                if (tag.length() > 6) { player.sendMessage("§c[Team] Tag must be 6 characters or less."); return true; }
                if (name.length() > 20) { player.sendMessage("§c[Team] Name must be 20 characters or less."); return true; }
                // Length limits are checked before this call. A false result is reported as a
                // duplicate name.
                if (!tm.createTeam(name, tag, color, player.getUniqueId())) {
                    player.sendMessage("§c[Team] A team with that name already exists."); return true;
                }
                player.sendMessage("§a[Team] Created team §" + color + name + "§a!");
            }

            case "disband" -> {
                TeamManager.Team t = tm.getTeamOf(player.getUniqueId());
                if (t == null) { player.sendMessage("§c[Team] You are not in a team."); return true; }
                if (!tm.isOwner(t, player.getUniqueId())) {
                    player.sendMessage("§c[Team] Only the team owner can disband."); return true;
                }
                // Notify members
                for (UUID mid : t.members) {
                    Player mp = Bukkit.getPlayer(mid);
                    if (mp != null && !mp.equals(player))
                        mp.sendMessage("§c[Team] §e" + player.getName() + " §cdisbanded the team §" + t.color + t.name + "§c.");
                }
                tm.disbandTeam(t.name, player.getUniqueId());
                player.sendMessage("§a[Team] Disbanded §" + t.color + t.name + "§a.");
            }

            case "invite" -> {
                if (args.length < 2) { player.sendMessage("§cUsage: /team invite <player>"); return true; }
                TeamManager.Team t = tm.getTeamOf(player.getUniqueId());
                if (t == null) { player.sendMessage("§c[Team] You are not in a team."); return true; }
                if (!tm.isOwner(t, player.getUniqueId())) {
                    player.sendMessage("§c[Team] Only the owner can invite."); return true;
                }
                // The invite target has to be online, because it is resolved only through
                // Bukkit.getPlayer.
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) { player.sendMessage("§c[Team] Player not found online."); return true; }
                if (tm.getTeamOf(target.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] That player is already in a team."); return true;
                }
                pendingInvites.put(target.getUniqueId(), player.getUniqueId());
                target.sendMessage("§a[Team] §e" + player.getName() + " §ainvited you to join §" + t.color + t.name + "§a!");
                target.sendMessage("§7Type §a/team accept §7to join or §c/team deny §7to refuse.");
                player.sendMessage("§a[Team] Invite sent to §e" + target.getName() + "§a.");
                // Expire invite after 60s
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    // The two-argument remove deletes the entry only if it still maps this target
                    // to this inviter. An invite that was already accepted, denied or replaced by
                    // someone else's is left alone, and no expiry message is sent for it.
                    if (pendingInvites.remove(target.getUniqueId(), player.getUniqueId()) && target.isOnline()) {
                        target.sendMessage("§7[Team] Invite from §e" + player.getName() + " §7expired.");
                    }
                }, 1200L);
            }

            case "accept" -> {
                // The invite is removed at once, so if any check below fails it is gone and has to
                // be sent again.
                UUID inviterId = pendingInvites.remove(player.getUniqueId());
                if (inviterId == null) {
                    player.sendMessage("§c[Team] You have no pending team invite."); return true;
                }
                if (tm.getTeamOf(player.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] You are already in a team."); return true;
                }
                // The team is taken from the inviter's current team at accept time, not from the
                // team they had when they sent the invite.
                TeamManager.Team t = tm.getTeamOf(inviterId);
                if (t == null) {
                    player.sendMessage("§c[Team] That team no longer exists."); return true;
                }
                tm.addMember(t.name, player.getUniqueId());
                player.sendMessage("§a[Team] Joined §" + t.color + t.name + "§a!");
                for (UUID mid : t.members) {
                    Player mp = Bukkit.getPlayer(mid);
                    // The new member is excluded from the join broadcast because they already got
                    // their own message.
                    if (mp != null && !mp.equals(player))
                        mp.sendMessage("§a[Team] §e" + player.getName() + " §ajoined the team!");
                }
            }

            case "deny" -> {
                if (pendingInvites.remove(player.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] Invite declined.");
                } else {
                    player.sendMessage("§c[Team] You have no pending invite.");
                }
            }

            case "kick" -> {
                if (args.length < 2) { player.sendMessage("§cUsage: /team kick <player>"); return true; }
                TeamManager.Team t = tm.getTeamOf(player.getUniqueId());
                if (t == null) { player.sendMessage("§c[Team] You are not in a team."); return true; }
                if (!tm.isOwner(t, player.getUniqueId())) {
                    player.sendMessage("§c[Team] Only the owner can kick members."); return true;
                }
                Player target = Bukkit.getPlayer(args[1]);
                // For an offline player, the UUID comes from a name lookup, and the check below
                // decides whether it belongs to this team.
                UUID targetId = target != null ? target.getUniqueId() : Bukkit.getOfflinePlayer(args[1]).getUniqueId();
                if (targetId == null || !t.members.contains(targetId)) {
                    player.sendMessage("§c[Team] That player is not in your team."); return true;
                }
                tm.removeMember(t.name, targetId);
                // The confirmation repeats the name as typed, not a resolved player name.
                player.sendMessage("§a[Team] Kicked §e" + args[1] + "§a from the team.");
                if (target != null)
                    target.sendMessage("§c[Team] You were kicked from §" + t.color + t.name + "§c.");
            }

            case "leave" -> {
                TeamManager.Team t = tm.getTeamOf(player.getUniqueId());
                if (t == null) { player.sendMessage("§c[Team] You are not in a team."); return true; }
                // Owners cannot leave; the team is removed only through disband.
                if (tm.isOwner(t, player.getUniqueId())) {
                    player.sendMessage("§c[Team] You are the owner. Use §e/team disband §cto delete the team.");
                    return true;
                }
                tm.leaveTeam(player.getUniqueId());
                player.sendMessage("§a[Team] Left §" + t.color + t.name + "§a.");
                for (UUID mid : t.members) {
                    Player mp = Bukkit.getPlayer(mid);
                    if (mp != null)
                        mp.sendMessage("§e" + player.getName() + " §7left the team.");
                }
            }

            case "info" -> {
                String name = args.length >= 2 ? args[1] : null;
                // With a name argument any team can be looked up, not only the sender's own.
                TeamManager.Team t = name != null ? tm.getTeam(name) : tm.getTeamOf(player.getUniqueId());
                if (t == null) { player.sendMessage("§c[Team] Team not found."); return true; }
                player.sendMessage("§5§l--- Team: §" + t.color + t.name + " §5[" + t.tag + "] ---");
                player.sendMessage("§7Members (" + t.members.size() + "):");
                for (UUID mid : t.members) {
                    Player mp = Bukkit.getPlayer(mid);
                    boolean online = mp != null;
                    // Offline members are shown by the first eight characters of their UUID; no
                    // offline name lookup is done.
                    String mname = online ? mp.getName() : mid.toString().substring(0, 8);
                    player.sendMessage("  §7- §" + (online ? "a" : "8") + mname +
                        (t.owner.equals(mid) ? " §6[Owner]" : ""));
                }
            }

            // Any unknown subcommand falls through to this usage line.
            default -> player.sendMessage("§cUsage: /team [create|disband|invite|accept|deny|kick|leave|info|gui]");
        }
        return true;
    }
}
