/*
 * Shows the staff list to operators, players with any role other than NONE, and the console. Staff
 * are the role manager's stored roles plus every online operator who has no entry; those operators
 * are listed as OWNER. Players get a chest inventory with one head per member in their rank's row,
 * green when online and gray when offline. Other senders get one text line per member instead.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * /stafflist — opens a GUI showing all staff grouped by rank.
 *
 * Layout (54 slots / 6 rows, unused slots filled with gray glass):
 *  Row 1 (slots  0-8 ): Header item in slot 4
 *  Row 2 (slots  9-17): OWNERS label + owner heads
 *  Row 3 (slots 18-26): DEVS label + dev heads
 *  Row 4 (slots 27-35): ADMINS label + admin heads
 *  Row 5 (slots 36-44): MODS label + mod heads
 *  Row 6 (slots 45-53): Filler
 */
public class StaffListCommand implements CommandExecutor {

    private final TalreLin plugin;

    public static final String GUI_TITLE = "§5§lStaff";

    public StaffListCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd,
                             String label, String[] args) {

        // Staff-only permission
        boolean isStaff;
        if (sender instanceof Player p) {
            RoleManager.Role role = plugin.getRoleManager().getRole(p);
            // Operators pass even when their role is NONE.
            isStaff = p.isOp() || role != RoleManager.Role.NONE;
        } else {
            isStaff = true; // console always allowed
        }
        if (!isStaff) {
            sender.sendMessage("§c[StaffList] You need a staff role to view this.");
            return true;
        }

        if (sender instanceof Player player) {
            buildAndOpenGui(player);
        } else {
            // Console/non-player — print as text instead of a GUI
            sender.sendMessage("=== Staff List ===");
            // Order follows getAllStaff: the role manager's entries in the order its map yields
            // them, then the operators that were added.
            for (Map.Entry<UUID, RoleManager.Role> e :
                    getAllStaff().entrySet()) {
                String name = resolvePlayerName(e.getKey());
                // Unlike the GUI, this text branch does not skip entries whose role is NONE, so
                // any such entry the role manager returns is printed.
                boolean online = Bukkit.getPlayer(e.getKey()) != null;
                sender.sendMessage(
                    (online ? "[ONLINE] " : "[OFFLINE] ") +
                    e.getValue().getDisplay() + " - " + name
                );
            }
        }
        return true;
    }

    // ── GUI builder ────────────────────────────────────────────────────────

    private void buildAndOpenGui(Player viewer) {
        Map<UUID, RoleManager.Role> staff = getAllStaff();
        Inventory inv = Bukkit.createInventory(null, 54, GUI_TITLE);

        // Filler
        ItemStack filler = makeItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        // All 54 slots are filled first, so the header, labels and heads overwrite the filler and
        // every slot that is left over stays gray glass.
        for (int i = 0; i < 54; i++) inv.setItem(i, filler);

        // Header
        inv.setItem(4, makeItem(Material.NETHER_STAR,
            "§5§lStaff",
            "§aGreen §7= Online",
            "§8Gray §7= Offline",
            "",
            "§7Total staff: §f" + staff.size()));

        // Row labels
        addLabel(inv,  9, Material.PURPLE_STAINED_GLASS_PANE, "§5§lOWNERS");
        addLabel(inv, 18, Material.BLUE_STAINED_GLASS_PANE,   "§9§lDEVS");
        addLabel(inv, 27, Material.RED_STAINED_GLASS_PANE,    "§c§lADMINS");
        addLabel(inv, 36, Material.GREEN_STAINED_GLASS_PANE,  "§a§lMODS");

        // Place player heads by rank
        int ownerSlot = 10, devSlot = 19, adminSlot = 28, modSlot = 37;

        for (Map.Entry<UUID, RoleManager.Role> entry : staff.entrySet()) {
            UUID uuid = entry.getKey();
            RoleManager.Role role = entry.getValue();
            if (role == RoleManager.Role.NONE) continue;

            Player online = Bukkit.getPlayer(uuid);
            boolean isOnline = online != null;
            String name;
            if (isOnline) {
                name = online.getName();
            } else {
                OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                name = op.getName();
                if (name == null || name.isEmpty()) {
                    // When the server has no name for an offline player, the first eight
                    // characters of the UUID plus an ellipsis are shown.
                    name = uuid.toString().substring(0, 8) + "…";
                }
            }

            // Build skull owned by the staff member
            ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) skull.getItemMeta();
            // An online member's Player object is used directly as the skull owner; offline
            // members are looked up again as OfflinePlayer.
            if (isOnline) {
                meta.setOwningPlayer(online);
            } else {
                OfflinePlayer op = Bukkit.getOfflinePlayer(uuid);
                meta.setOwningPlayer(op);
            }
            meta.setDisplayName(role.getColor() + "[" + role.getDisplay() + "] "
                + (isOnline ? "§a" : "§8") + name);
            List<String> lore = new ArrayList<>();
            lore.add(isOnline ? "§aOnline" : "§8Offline");
            if (isOnline) {
                lore.add("§7Ping: §f" + online.getPing() + "ms");
                lore.add("§7World: §f" + online.getWorld().getName());
            }
            meta.setLore(lore);
            skull.setItemMeta(meta);

            // The bounds stop at each row's last slot (17, 26, 35, 44). For example, a ninth owner
            // would need slot 18, fails the check and is not shown. Roles outside these four place
            // nothing.
            switch (role) {
                case OWNER  -> { if (ownerSlot  < 18) inv.setItem(ownerSlot++,  skull); }
                case DEV    -> { if (devSlot    < 27) inv.setItem(devSlot++,    skull); }
                case ADMIN  -> { if (adminSlot  < 36) inv.setItem(adminSlot++,  skull); }
                case MOD    -> { if (modSlot    < 45) inv.setItem(modSlot++,    skull); }
                default -> {}
            }
        }

        viewer.openInventory(inv);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private Map<UUID, RoleManager.Role> getAllStaff() {
        // Operators are added to this new map, not to the map the role manager returned.
        Map<UUID, RoleManager.Role> result = new LinkedHashMap<>(
            plugin.getRoleManager().getAllRoles());
        // Include online ops not explicitly in staff list
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.isOp() && !result.containsKey(p.getUniqueId())) {
                // An operator who already has an entry keeps the stored role; only operators with
                // no entry become OWNER.
                result.put(p.getUniqueId(), RoleManager.Role.OWNER);
            }
        }
        return result;
    }

    private String resolvePlayerName(UUID uuid) {
        Player p = Bukkit.getPlayer(uuid);
        if (p != null) return p.getName();
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        // This text fallback is the same eight-character UUID prefix as in the GUI, but without
        // the ellipsis.
        return (name == null || name.isEmpty()) ? uuid.toString().substring(0, 8) : name;
    }

    private void addLabel(Inventory inv, int slot, Material mat, String name) {
        inv.setItem(slot, makeItem(mat, name));
    }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Lore is set only when lines are passed, so filler and label items carry just a display
        // name.
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
