// Stand-in for the Minecraft server API: a player clicks a slot of an open view (as a shift-click).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
        this.current = view.getItem(rawSlot);
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public int getSlot() { return view.convertSlot(rawSlot); }
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
    public ItemStack getCurrentItem() { return current; }

    public void setCurrentItem(ItemStack item) {
        view.setItem(rawSlot, item);
        current = view.getItem(rawSlot);
    }

    public boolean isShiftClick() { return true; }
    public boolean isLeftClick() { return true; }
    public boolean isRightClick() { return false; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
