// Stand-in for the Minecraft server API: a player places a block from their hand.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private final BlockState replacedState;
    private final Block placedAgainst;
    private final ItemStack itemInHand;
    private final Player player;
    private final EquipmentSlot hand;
    private boolean canBuild;
    private boolean cancelled;

    public BlockPlaceEvent(Block placedBlock, BlockState replacedState, Block placedAgainst, ItemStack itemInHand,
                           Player player, boolean canBuild, EquipmentSlot hand) {
        super(placedBlock);
        this.replacedState = replacedState;
        this.placedAgainst = placedAgainst;
        this.itemInHand = itemInHand;
        this.player = player;
        this.canBuild = canBuild;
        this.hand = hand;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return getBlock(); }
    public BlockState getBlockReplacedState() { return replacedState; }
    public Block getBlockAgainst() { return placedAgainst; }
    public ItemStack getItemInHand() { return itemInHand; }
    public EquipmentSlot getHand() { return hand; }
    public boolean canBuild() { return canBuild; }
    public void setBuild(boolean canBuild) { this.canBuild = canBuild; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
