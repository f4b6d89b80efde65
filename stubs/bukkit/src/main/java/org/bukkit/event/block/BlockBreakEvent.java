// Stand-in for the Minecraft server API: a player breaks a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Bukkit's version extends BlockExpEvent and carries dropped experience; this stub has none.
 */
public class BlockBreakEvent extends BlockEvent implements Cancellable {
    private final Player player;
    private boolean dropItems = true;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        super(block);
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public boolean isDropItems() { return dropItems; }
    public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
