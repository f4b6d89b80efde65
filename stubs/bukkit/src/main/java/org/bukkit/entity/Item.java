// Stand-in for the Minecraft server API: a dropped item lying in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(UUID.randomUUID(), location);
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
    @Override public EntityType getType() { return EntityType.ITEM; }
    @Override public String getName() { return stack.getType().name(); }

    @Override public void remove() {
        super.remove();
        getWorld().removeItem(this);
    }
}
