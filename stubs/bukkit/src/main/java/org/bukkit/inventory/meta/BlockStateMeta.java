// Stand-in for the Minecraft server API: the meta of an item that carries a block state (a spawner).
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.block.BlockState;

public class BlockStateMeta extends ItemMeta {
    private BlockState state;
    private boolean stateSet;

    public BlockStateMeta(BlockState initial) { this.state = initial; }

    /** A copy of the held block state. */
    public BlockState getBlockState() { return state == null ? null : state.copy(); }

    public void setBlockState(BlockState state) {
        this.state = state == null ? null : state.copy();
        this.stateSet = state != null;
    }

    @Override public boolean isEmpty() { return super.isEmpty() && !stateSet; }

    @Override public BlockStateMeta clone() {
        BlockStateMeta m = (BlockStateMeta) super.clone();
        m.state = state == null ? null : state.copy();
        return m;
    }

    @Override public boolean equals(Object o) {
        return super.equals(o) && stateSet == ((BlockStateMeta) o).stateSet
            && (!stateSet || Objects.equals(state, ((BlockStateMeta) o).state));
    }

    @Override public int hashCode() { return Objects.hash(super.hashCode(), stateSet ? state : null); }
}
