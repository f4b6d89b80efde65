/*
 * Builds the two 54-slot team menus: a main list of all teams and a per-team view with owner
 * controls. Each menu gets a glass border from fill first, and buttons are then placed on top. The
 * listener tells the menus apart by their titles and finds buttons by their color-stripped display
 * names, so text changed here must match its checks. TITLE_MANAGE is followed by the team name,
 * which the listener strips off again to look the team up.
 */
package com.talrelin.teams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class TeamGUI {

    public static final String TITLE_MAIN   = "§5§lTeam Menu";
    public static final String TITLE_MANAGE = "§5§lManage Team: ";
    public static final String TITLE_CREATE = "§5§lCreate Team";

    /** Main team menu — shows all teams (click to view), create team, manage/leave/disband */
    public static Inventory buildMainMenu(Player viewer, TeamManager tm) {
        // fill runs before any button is placed, so the items at slots 4, 48 and 49 overwrite
        // border panes.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_MAIN);
        fill(inv);

        TeamManager.Team myTeam = tm.getTeamOf(viewer.getUniqueId());

        // Center title
        inv.setItem(4, makeItem(Material.NETHER_STAR, TITLE_MAIN,
                myTeam != null ? "§7Your team: §" + myTeam.color + myTeam.name : "§7You are not in a team",
                "", "§aBrowse teams below"));

        // Slot 49 holds either Create or Manage, depending on whether the viewer belongs to a
        // team.
        if (myTeam == null) {
            // Not in a team: Create only
            inv.setItem(49, makeItem(Material.LIME_DYE, "§a§lCreate a Team",
                    "§7Start your own team", "§7Click to create"));
        } else {
            // In a team: Manage button
            inv.setItem(49, makeItem(Material.WRITABLE_BOOK, "§e§lManage My Team",
                    "§7Team: §" + myTeam.color + myTeam.name,
                    "§7Click to manage"));

            // Leave or Disband
            if (!tm.isOwner(myTeam, viewer.getUniqueId())) {
                // Owners get Disband in slot 48 instead, because TeamManager refuses to let an
                // owner leave.
                inv.setItem(48, makeItem(Material.RED_DYE, "§c§lLeave Team",
                        "§7Leave §" + myTeam.color + myTeam.name,
                        "§7Click to leave"));
            } else {
                inv.setItem(48, makeItem(Material.TNT, "§c§lDisband Team",
                        "§7Permanently delete your team",
                        "§7Click to disband"));
            }
        }

        // Show all teams (up to 21 slots)
        int[] slots = {10,11,12,13,14,15,16,19,20,21,22,23,24,25,28,29,30,31,32,33,34};
        // The values are copied into a list so they can be read by index; the order is the
        // insertion order kept by TeamManager.
        List<TeamManager.Team> allTeams = new ArrayList<>(tm.getAllTeams());
        // Only the first 21 teams get a head; with 25 teams, teams 22 to 25 are not shown.
        for (int i = 0; i < Math.min(allTeams.size(), slots.length); i++) {
            TeamManager.Team t = allTeams.get(i);
            // With colors stripped, this name reads "name [tag]", which is the exact string the
            // listener compares to find the clicked team.
            inv.setItem(slots[i], makeItem(Material.PLAYER_HEAD,
                    "§" + t.color + "§l" + t.name + " §8[" + t.tag + "]",
                    "§7Members: §f" + t.members.size(),
                    "", "§7Click to view"));
        }

        return inv;
    }

    /** Team manage/view screen — add/remove members, disband */
    public static Inventory buildManageMenu(TeamManager.Team team, boolean isOwner) {
        // The raw team name goes into the title so the click handler can parse it back out.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_MANAGE + team.name);
        fill(inv);

        // Header info
        inv.setItem(4, makeItem(Material.NETHER_STAR,
                "§" + team.color + "§l" + team.name,
                "§7Tag: §" + team.color + "[" + team.tag + "]",
                "§7Members: §f" + team.members.size()));

        // Non-owners only see the header, the back button and the member list.
        if (isOwner) {
            // Add member — prompt via chat
            inv.setItem(20, makeItem(Material.PLAYER_HEAD, "§a§lAdd Member",
                    "§7Invite a player to your team", "§7Type their name after clicking"));

            // Remove member — will show member list below
            inv.setItem(22, makeItem(Material.BARRIER, "§c§lRemove Member",
                    "§7Click a member below to remove them"));

            // Disband
            inv.setItem(24, makeItem(Material.TNT, "§c§lDisband Team",
                    "§7Permanently delete this team"));
        }

        // Back button
        inv.setItem(45, makeItem(Material.ARROW, "§7§lBack", "§7Return to team list"));

        // Member list (rows 3-4)
        int[] memberSlots = {28,29,30,31,32,33,34,37,38,39,40,41,42,43};
        // The member set keeps its order, so for a new team the owner comes first.
        List<UUID> memberList = new ArrayList<>(team.members);
        // At most 14 members are shown, filling the inner slots of rows 3 and 4.
        for (int i = 0; i < Math.min(memberList.size(), memberSlots.length); i++) {
            UUID memberId = memberList.get(i);
            Player online = Bukkit.getPlayer(memberId);
            boolean isTeamOwner = team.owner.equals(memberId);
            // Offline members are shown by the first eight characters of their UUID plus "...".
            String name = online != null ? online.getName() : memberId.toString().substring(0,8)+"...";

            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            // The owning player set here is what the listener reads back to decide which member to
            // remove.
            meta.setOwningPlayer(online != null ? online : Bukkit.getOfflinePlayer(memberId));
            meta.setDisplayName((isTeamOwner ? "§6§l👑 " : "§f") + name);

            List<String> lore = new ArrayList<>();
            lore.add(isTeamOwner ? "§6Team Owner" : "§7Member");
            lore.add(online != null ? "§aOnline" : "§7Offline");
            // "Click to remove" is shown only to the owner and never on the owner's own head,
            // matching the listener's guard.
            if (isOwner && !isTeamOwner) {
                lore.add("");
                lore.add("§cClick to remove");
            }
            meta.setLore(lore);
            skull.setItemMeta(meta);
            inv.setItem(memberSlots[i], skull);
        }

        return inv;
    }

    /**
     * Borders the top row, the bottom row and both side columns; in a 54-slot menu that is slots
     * 0-8, 45-53, and 9/17, 18/26, 27/35, 36/44.
     */
    private static void fill(Inventory inv) {
        ItemStack glass = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        int size = inv.getSize();
        for (int i = 0; i < 9; i++) inv.setItem(i, glass);
        for (int i = size - 9; i < size; i++) inv.setItem(i, glass);
        // Starting at 9 and stepping by 9 below size - 9 visits 9, 18, 27 and 36; i + 8 gives the
        // right column 17, 26, 35 and 44.
        for (int i = 9; i < size - 9; i += 9) { inv.setItem(i, glass); inv.setItem(i + 8, glass); }
    }

    /**
     * Shared with the listener's package, so it is package-private rather than private.
     */
    static ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Lore is set only when lines are passed; the border pane has just a blank name.
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
