// Stand-in for the Minecraft server API: a dropped item lying in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(Location location, ItemStack stack) {
        super(UUID.randomUUID(), location);
        this.stack = stack;
    }

    public ItemStack getItemStack() { return stack; }

    @Override public void remove() { getWorld().removeItem(this); }
}
