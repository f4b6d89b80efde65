// Stand-in for the Minecraft server API: a player's inventory (36 storage slots, 4 armour slots, off hand).
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private int heldSlot;

    public PlayerInventory(HumanEntity holder) { super(holder, 41, "Inventory"); }

    @Override protected int storageSize() { return 36; }

    public ItemStack[] getStorageContents() { return Arrays.copyOf(slots, 36); }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldSlot = slot;
    }

    /** The stack in the main hand; an air stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack s = slots[heldSlot];
        return s != null ? s : new ItemStack(Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
}
