// Stand-in for the Minecraft server API: a human (a player) with an inventory and an open view.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends Entity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView crafting = new InventoryView(new Inventory(this, 5, "Crafting"), this, "Crafting");
    private InventoryView open;
    protected GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(UUID uuid, Location location) { super(uuid, location); }

    public PlayerInventory getInventory() { return inventory; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { this.gameMode = mode; }

    /** The open view; the player's own crafting view when nothing is open. */
    public InventoryView getOpenInventory() { return open != null ? open : crafting; }

    /** Opens the inventory, first closing (with InventoryCloseEvent) a view that is open. */
    public InventoryView openInventory(Inventory inv) {
        if (open != null) closeInventory();
        open = new InventoryView(inv, this, inv.getTitle());
        return open;
    }

    /** Closes the open view, firing InventoryCloseEvent. */
    public void closeInventory() {
        InventoryView view = open;
        if (view == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (open == view) open = null;
    }
}
