/*
 * Handles clicks in the team menus and the chat replies that follow some of them. Every click in
 * either menu is cancelled, and the clicked button is identified by its color-stripped display
 * name. Some buttons close the menu and store a pending state in awaitingInput. The player's next
 * chat line removes that state and moves it on: create_name becomes create_tag:<name>, then
 * create_color:<name> and the tag; invite:<team> places join:<team> on the invited player. Team
 * changes are run on the main thread through runTask because the chat event fires asynchronously.
 */
package com.talrelin.teams;

import com.talrelin.TalreLin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class TeamGUIListener implements Listener {

    private final TalreLin plugin;

    public TeamGUIListener(TalreLin plugin) { this.plugin = plugin; }

    // UUID of player -> pending action ("invite:<teamName>", "create_name", etc.)
    private final Map<UUID, String> awaitingInput = new ConcurrentHashMap<>();

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        String title = event.getView().getTitle();

        // Only the two team menus are handled; every other inventory passes through untouched.
        if (!title.equals(TeamGUI.TITLE_MAIN) && !title.startsWith(TeamGUI.TITLE_MANAGE)) return;

        // Cancelling before the item checks stops any item, border panes included, from being
        // taken out of the menu.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null || !clicked.hasItemMeta()) return;

        // Stripping the colors lets "§a§lCreate a Team" compare equal to "Create a Team".
        String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).trim();

        TeamManager tm = plugin.getTeamManager();

        // ── MAIN MENU ─────────────────────────────────────────────────────────
        if (title.equals(TeamGUI.TITLE_MAIN)) {
            TeamManager.Team myTeam = tm.getTeamOf(player.getUniqueId());

            // The menu is closed so the player can type the reply that the chat handler is now
            // waiting for.
            if (name.equals("Create a Team")) {
                player.closeInventory();
                player.sendMessage("§a[Team] Type your team name (max 20 chars):");
                awaitingInput.put(player.getUniqueId(), "create_name");
                return;
            }

            // The null check guards against a menu that was built before the player's team was
            // disbanded.
            if (name.equals("Manage My Team") && myTeam != null) {
                player.openInventory(TeamGUI.buildManageMenu(myTeam, tm.isOwner(myTeam, player.getUniqueId())));
                return;
            }

            if (name.equals("Leave Team")) {
                // Membership and ownership are checked again because the open menu may be out of
                // date.
                if (myTeam != null && !tm.isOwner(myTeam, player.getUniqueId())) {
                    tm.leaveTeam(player.getUniqueId());
                    player.closeInventory();
                    player.sendMessage("§a[Team] You left §" + myTeam.color + myTeam.name + "§a.");
                }
                return;
            }

            // This requires ownership at the time of the click, not just the button that was shown
            // when the menu opened.
            if (name.equals("Disband Team") && myTeam != null && tm.isOwner(myTeam, player.getUniqueId())) {
                tm.disbandTeam(myTeam.name, player.getUniqueId());
                player.closeInventory();
                player.sendMessage("§a[Team] Disbanded §" + myTeam.color + myTeam.name + "§a.");
                return;
            }

            // Team heads open that team's view
            if (clicked.getType() == Material.PLAYER_HEAD) {
                // Each team's "name [tag]" is compared with the clicked head; the view opens with
                // owner controls only if the clicker owns that team.
                for (TeamManager.Team t : tm.getAllTeams()) {
                    if (name.equals(t.name + " [" + t.tag + "]")) {
                        player.openInventory(TeamGUI.buildManageMenu(t, tm.isOwner(t, player.getUniqueId())));
                        return;
                    }
                }
            }
            return;
        }

        // ── MANAGE MENU ───────────────────────────────────────────────────────
        if (title.startsWith(TeamGUI.TITLE_MANAGE)) {
            // For example, the title "§5§lManage Team: Reds" yields "Reds", and getTeam matches it
            // regardless of case.
            String teamName = ChatColor.stripColor(title.replace(TeamGUI.TITLE_MANAGE, "")).trim();
            TeamManager.Team team = tm.getTeam(teamName);
            // If the team was disbanded while the menu was open, the lookup fails and the click is
            // ignored.
            if (team == null) return;
            boolean isOwner = tm.isOwner(team, player.getUniqueId());

            if (name.equals("Back")) {
                player.openInventory(TeamGUI.buildMainMenu(player, tm));
                return;
            }

            // The invite target is tied to this team's name and is read when the owner's next chat
            // line arrives.
            if (name.equals("Add Member") && isOwner) {
                player.closeInventory();
                player.sendMessage("§a[Team] Type the name of the player to invite:");
                awaitingInput.put(player.getUniqueId(), "invite:" + team.name);
                return;
            }

            if (name.equals("Disband Team") && isOwner) {
                tm.disbandTeam(team.name, player.getUniqueId());
                player.closeInventory();
                player.sendMessage("§c[Team] Disbanded.");
                return;
            }

            // Owner clicking a member's head removes that member
            if (isOwner && clicked.getType() == Material.PLAYER_HEAD) {
                // Only skulls that carry an owning player identify a member; the member heads get
                // one in buildManageMenu.
                if (clicked.getItemMeta() instanceof SkullMeta sm && sm.getOwningPlayer() != null) {
                    UUID targetId = sm.getOwningPlayer().getUniqueId();
                    // The owner's own head is skipped here, and removeMember refuses the owner as
                    // well.
                    if (!team.owner.equals(targetId)) {
                        tm.removeMember(team.name, targetId);
                        Player target = Bukkit.getPlayer(targetId);
                        if (target != null) target.sendMessage("§c[Team] You were removed from §" + team.color + team.name + "§c.");
                        player.sendMessage("§a[Team] Removed member.");
                        // The menu is reopened so the removed member disappears from the list.
                        player.openInventory(TeamGUI.buildManageMenu(team, true));
                    }
                }
            }
        }
    }

    // ── CHAT INPUT HANDLER ────────────────────────────────────────────────────
    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Removing the state first means each chat line consumes it once; stages that continue put
        // the next state back themselves.
        String waiting = awaitingInput.remove(player.getUniqueId());
        if (waiting == null) return;

        // Pending invitation: only "accept" joins, anything else declines
        if (waiting.startsWith("join:")) {
            String joinTeam = waiting.substring("join:".length());
            // On a decline the event is not cancelled, so the typed message still appears in chat
            // as usual.
            if (!event.getMessage().trim().equalsIgnoreCase("accept")) {
                Bukkit.getScheduler().runTask(plugin, () ->
                    player.sendMessage("§7[Team] Invitation to " + joinTeam + " declined."));
                return;
            }
            // A reply of "accept" is kept out of public chat.
            event.setCancelled(true);
            TeamManager jtm = plugin.getTeamManager();
            // The team and the player's membership are checked again on the main thread, since the
            // team may have been disbanded, or the player may have joined another team, since the
            // invite was sent.
            Bukkit.getScheduler().runTask(plugin, () -> {
                TeamManager.Team t = jtm.getTeam(joinTeam);
                if (t == null) { player.sendMessage("§c[Team] That team no longer exists."); return; }
                if (jtm.getTeamOf(player.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] You are already in a team.");
                    return;
                }
                jtm.addMember(joinTeam, player.getUniqueId());
                player.sendMessage("§a[Team] You joined §" + t.color + t.name + "§a!");
                Player owner = Bukkit.getPlayer(t.owner);
                if (owner != null) owner.sendMessage("§a[Team] §e" + player.getName() + "§a joined the team.");
            });
            return;
        }

        // Every remaining flow consumes the message, so replies meant for the menus never reach
        // public chat.
        event.setCancelled(true);
        String input = event.getMessage().trim();
        TeamManager tm = plugin.getTeamManager();

        // Because the state was already removed above, "cancel" ends whichever flow was active.
        if (input.equalsIgnoreCase("cancel")) {
            player.sendMessage("§c[Team] Cancelled.");
            return;
        }

        // Create team flow
        if (waiting.equals("create_name")) {
            // When the name is too long the state is not restored, so the player has to start
            // again from the menu.
            if (input.length() > 20) { player.sendMessage("§c[Team] Name too long (max 20)."); return; }
            awaitingInput.put(player.getUniqueId(), "create_tag:" + input);
            Bukkit.getScheduler().runTask(plugin, () ->
                player.sendMessage("§a[Team] Now type a short tag (max 6 chars):"));
            return;
        }
        if (waiting.startsWith("create_tag:")) {
            String teamName = waiting.substring("create_tag:".length());
            if (input.length() > 6) { player.sendMessage("§c[Team] Tag too long (max 6)."); return; }
            // For example, name "Reds" and tag "RD" are stored as "create_color:Reds", a line
            // break, then "RD".
            awaitingInput.put(player.getUniqueId(), "create_color:" + teamName + "\n" + input);
            Bukkit.getScheduler().runTask(plugin, () ->
                player.sendMessage("§a[Team] Choose a color code (a=green, b=aqua, c=red, d=pink, e=yellow, 6=gold, 5=purple, 9=blue, f=white):"));
            return;
        }
        if (waiting.startsWith("create_color:")) {
            // A line break can't be typed in chat, so it parts the name from the tag.
            String[] parts = waiting.substring("create_color:".length()).split("\n", 2);
            String teamName = parts[0]; String tag = parts[1];
            // Any single character is taken as the color code; a longer reply such as "red" falls
            // back to "f".
            String color = input.length() == 1 ? input : "f";
            Bukkit.getScheduler().runTask(plugin, () -> {
                // This check runs at creation time, because the player may have joined a team
                // during the chat steps.
                if (tm.getTeamOf(player.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] You are already in a team.");
                    return;
                }
                // Lengths were already checked in earlier steps, so a false result here means the
                // name is taken, compared without regard to case.
                if (tm.createTeam(teamName, tag, color, player.getUniqueId())) {
                    player.sendMessage("§a[Team] Created team §" + color + teamName + "§a!");
                    player.openInventory(TeamGUI.buildMainMenu(player, tm));
                } else {
                    player.sendMessage("§c[Team] A team with that name already exists.");
                }
            });
            return;
        }

        // Invite member flow
        if (waiting.startsWith("invite:")) {
            String teamName = waiting.substring("invite:".length());
            Bukkit.getScheduler().runTask(plugin, () -> {
                // The player is looked up by name among online players only.
                Player target = Bukkit.getPlayer(input);
                if (target == null) { player.sendMessage("§c[Team] Player not found online."); return; }
                if (tm.getTeamOf(target.getUniqueId()) != null) {
                    player.sendMessage("§c[Team] That player is already in a team.");
                    return;
                }
                // The busy check keeps an invite from overwriting a flow the target already has in
                // progress.
                if (awaitingInput.containsKey(target.getUniqueId())) {
                    player.sendMessage("§c[Team] That player is busy, try again later.");
                    return;
                }
                TeamManager.Team t = tm.getTeam(teamName);
                // The target's next chat line is read as the answer: "accept" joins, and anything
                // else declines.
                awaitingInput.put(target.getUniqueId(), "join:" + teamName);
                player.sendMessage("§a[Team] Invited §e" + target.getName() + "§a to the team.");
                // If the team has vanished in the meantime, the invite text uses color "f".
                target.sendMessage("§a[Team] You were invited to §" + (t != null ? t.color : "f") + teamName + "§a! Type §eaccept§a to join.");
            });
        }
    }
}
