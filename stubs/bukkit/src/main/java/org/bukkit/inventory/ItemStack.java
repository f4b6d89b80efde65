// Stand-in for the Minecraft server API: a stack of items with optional meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** A copy of the meta (a fresh one of the right kind when none is stored); null for air. */
    public ItemMeta getItemMeta() {
        if (type == null || type.isAir()) return null;
        if (meta != null) return meta.clone();
        if (type == Material.PLAYER_HEAD) return new SkullMeta();
        // Only heads and spawners get their own meta kind here, whereas Bukkit has more.
        if (type == Material.SPAWNER) return new BlockStateMeta(new CreatureSpawner());
        return new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Always stores and returns true, unlike Bukkit, which returns false for meta unsuited to
        // the material.
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null && !meta.isEmpty(); }

    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(metaOrNull(), other.metaOrNull());
    }

    private ItemMeta metaOrNull() { return hasItemMeta() ? meta : null; }

    @Override public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.meta = meta == null ? null : meta.clone();
        return c;
    }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override public int hashCode() { return Objects.hash(type, amount, metaOrNull()); }

    @Override public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
