// Stand-in for the Minecraft server API: the meta of a player head (its owner).
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

/**
 * An interface in Bukkit; this stub class keeps the given player as owner.
 */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owner;

    public OfflinePlayer getOwningPlayer() { return owner; }
    public boolean setOwningPlayer(OfflinePlayer owner) { this.owner = owner; return true; }

    @Override public boolean isEmpty() { return super.isEmpty() && owner == null; }

    @Override public SkullMeta clone() { return (SkullMeta) super.clone(); }

    @Override public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(uuid(owner), uuid(((SkullMeta) o).owner));
    }

    @Override public int hashCode() { return Objects.hash(super.hashCode(), uuid(owner)); }

    private static Object uuid(OfflinePlayer p) { return p == null ? null : p.getUniqueId(); }
}
