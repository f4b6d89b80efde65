// Stand-in for the Minecraft server API: a fixed number of item slots (a chest menu or a player's inventory).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final String title;
    protected final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    /** The title a view of this inventory shows. */
    public String getTitle() { return title; }
    public int getSize() { return slots.length; }

    /** The stack in the slot (changes to it show in the inventory), or null when empty. */
    public ItemStack getItem(int index) { return slots[index]; }

    /** Stores a copy of the stack; null or air empties the slot. */
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    public ItemStack[] getContents() { return Arrays.copyOf(slots, slots.length); }

    public void setContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    public void clear() { Arrays.fill(slots, null); }

    /** The number of slots that addItem and firstEmpty look at. */
    protected int storageSize() { return slots.length; }

    public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (slots[i] == null) return i;
        return -1;
    }

    public boolean contains(Material type) {
        for (ItemStack s : slots) if (s != null && s.getType() == type) return true;
        return false;
    }

    /** Adds the stacks, filling similar stacks up to their maximum first; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < items.length; a++) {
            ItemStack item = items[a];
            if (item == null || item.getType().isAir()) continue;
            int amount = item.getAmount(), max = item.getType().getMaxStackSize();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = slots[i];
                if (s != null && s.isSimilar(item) && s.getAmount() < max) {
                    int take = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + take);
                    amount -= take;
                }
            }
            while (amount > 0) {
                int empty = firstEmpty();
                if (empty < 0) break;
                ItemStack put = item.clone();
                put.setAmount(Math.min(amount, max));
                slots[empty] = put;
                amount -= put.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(a, rest);
            }
        }
        return left;
    }
}
