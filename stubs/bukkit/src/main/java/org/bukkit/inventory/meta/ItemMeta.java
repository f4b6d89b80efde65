// Stand-in for the Minecraft server API: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Bukkit declares ItemMeta as an interface that the server implements; this stub is a plain class
 * holding only a display name and lore.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    public String getDisplayName() { return displayName == null ? "" : displayName; }
    public void setDisplayName(String name) { this.displayName = name; }
    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }

    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }

    /** True when nothing is set (the item then has no meta). */
    public boolean isEmpty() { return !hasDisplayName() && !hasLore(); }

    @Override public ItemMeta clone() {
        try {
            ItemMeta m = (ItemMeta) super.clone();
            m.lore = lore == null ? null : new ArrayList<>(lore);
            return m;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
            && Objects.equals(getDisplayName(), ((ItemMeta) o).getDisplayName())
            && Objects.equals(lore, ((ItemMeta) o).lore);
    }

    @Override public int hashCode() { return Objects.hash(getDisplayName(), lore); }

    @Override public String toString() { return "name=" + displayName + ", lore=" + lore; }
}
