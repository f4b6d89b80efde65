// Stand-in for the Minecraft server API: a player right-clicks a block.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final Block clickedBlock;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, Block clickedBlock) {
        super(player);
        this.action = action;
        this.clickedBlock = clickedBlock;
    }

    public Action getAction() { return action; }
    public Block getClickedBlock() { return clickedBlock; }
    /**
     * Unlike Bukkit, this flag is not tied to the block-use and item-use results.
     */
    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
