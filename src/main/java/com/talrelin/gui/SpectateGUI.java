/*
 * Builds a 54-slot chest view holding one head for each online player other than the viewer,
 * filled from slot 0 in the order the server lists them. The title constant is how the click
 * listener recognises this menu. When no one else is online, a barrier is placed in the middle
 * instead.
 */
package com.talrelin.gui;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * /spectateplayer menu — one head per online player other than the viewer.
 * GuiClickListener handles the clicks.
 */
public class SpectateGUI {

    /**
     * Click listeners compare view titles to this exact text, so any change here changes which
     * menu they recognise.
     */
    public static final String TITLE = "§5§lSpectate — Select Player";

    public static Inventory build(Player viewer) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        int slot = 0;
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(viewer)) continue;
            // Players past the 54th are not shown.
            if (slot >= 54) break;
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta meta = (SkullMeta) head.getItemMeta();
            // The owning player is what the click handler reads back to find the spectate target.
            meta.setOwningPlayer(other);
            meta.setDisplayName("§e" + other.getName());
            meta.setLore(Arrays.asList("§7Click to spectate"));
            head.setItemMeta(meta);
            inv.setItem(slot++, head);
        }
        if (slot == 0) {
            ItemStack barrier = new ItemStack(Material.BARRIER);
            ItemMeta meta = barrier.getItemMeta();
            meta.setDisplayName("§cNo other players online");
            barrier.setItemMeta(meta);
            // Slot 22 is the fifth column of the third row in the 9-wide grid.
            inv.setItem(22, barrier);
        }
        return inv;
    }
}
