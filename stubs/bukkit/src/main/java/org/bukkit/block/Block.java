// Stand-in for the Minecraft server API: a block at a position of a world.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.typeAt(x, y, z); }
    public void setType(Material type) { world.setTypeAt(x, y, z, type); }
    public boolean isLiquid() { return getType() == Material.LAVA; }
    public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }
    public Block getRelative(int dx, int dy, int dz) { return new Block(world, x + dx, y + dy, z + dz); }

    /** Turns the block to air and drops one item of its material. */
    public boolean breakNaturally(ItemStack tool) {
        // The tool is ignored and the drop is always one item of the block's own material; Bukkit
        // drops what the block yields for that tool.
        Material type = getType();
        if (type.isAir()) return false;
        setType(Material.AIR);
        if (type.isItem()) world.dropItemNaturally(new Location(world, x + 0.5, y + 0.5, z + 0.5), new ItemStack(type));
        return true;
    }

    @Override public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }

    @Override public String toString() { return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}"; }
}
