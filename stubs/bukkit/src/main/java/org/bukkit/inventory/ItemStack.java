// Stand-in for the Minecraft server API: a stack of items with optional meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack other) {
        this(other.type, other.amount);
        this.meta = other.meta == null ? null : other.meta.clone();
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }

    /** A copy of the meta (a fresh one of the right kind when none is stored); null for air. */
    public ItemMeta getItemMeta() {
        if (type == null || type.isAir()) return null;
        return meta != null ? meta.clone() : ItemMeta.forMaterial(type);
    }

    public boolean setItemMeta(ItemMeta meta) {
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

    @Override public ItemStack clone() { return new ItemStack(this); }

    @Override public boolean equals(Object o) {
        return o instanceof ItemStack s && amount == s.amount && isSimilar(s);
    }

    @Override public int hashCode() { return Objects.hash(type, amount, metaOrNull()); }

    @Override public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
