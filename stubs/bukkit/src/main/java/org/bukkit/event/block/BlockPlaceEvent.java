// Stand-in for the Minecraft server API: a player places a block from their hand.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {
    private final ItemStack itemInHand;
    private final Player player;

    public BlockPlaceEvent(Block placedBlock, ItemStack itemInHand, Player player) {
        super(placedBlock);
        this.itemInHand = itemInHand;
        this.player = player;
    }

    public Player getPlayer() { return player; }
    public Block getBlockPlaced() { return getBlock(); }
    public ItemStack getItemInHand() { return itemInHand; }
}
