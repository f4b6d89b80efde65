// Stand-in for the Minecraft server API: something that owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder { }
