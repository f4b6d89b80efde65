// Stand-in for the Minecraft server API: a player clicks a slot of an open view (as a shift-click).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        super(view);
        this.rawSlot = rawSlot;
        this.current = view.getItem(rawSlot);
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return current; }
    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
