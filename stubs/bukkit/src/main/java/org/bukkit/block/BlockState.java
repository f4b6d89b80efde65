// Stand-in for the Minecraft server API: the state of a block kept apart from the world.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    private final Material type;

    public BlockState(Material type) { this.type = type; }

    /** A copy of this state (used by item metas that hold one). */
    public BlockState copy() { return new BlockState(type); }

    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BlockState) o).type == type; }

    @Override public int hashCode() { return type.hashCode(); }
}
