// Stand-in for the Minecraft server API: what a player has open (a top inventory over their own).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, HumanEntity player, String title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return player.getInventory(); }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
    public int countSlots() { return top.getSize() + 36; }

    /** Raw slots 0..size-1 are the top inventory; size+i is the player's slot i (0-8 hotbar, 9-35 main). */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = getInventory(rawSlot);
        if (inv != null) inv.setItem(convertSlot(rawSlot), item);
    }
}
