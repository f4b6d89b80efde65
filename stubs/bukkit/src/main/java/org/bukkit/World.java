// Stand-in for the Minecraft server API: a flat world (bedrock, stone, dirt, grass at y=63, air above).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL, NETHER }

    /**
     * Both environments get these bounds here; a Bukkit nether starts at 0.
     */
    private static final int MIN_HEIGHT = -64, MAX_HEIGHT = 320;

    private final String name;
    private final Environment environment;
    private final Map<String, Material> changed = new HashMap<>();
    private final List<Item> items = new ArrayList<>();
    private final WorldBorder border = new WorldBorder(this);

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public WorldBorder getWorldBorder() { return border; }
    public int getMinHeight() { return MIN_HEIGHT; }
    /**
     * Every chunk counts as loaded here, whatever the server holds.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) { return true; }
    public Location getSpawnLocation() { return new Location(this, 0.5, 64, 0.5); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location loc) { return getBlockAt(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ()); }

    /** The material at a position: what was set there, else the flat ground. */
    public Material typeAt(int x, int y, int z) {
        Material m = changed.get(x + "," + y + "," + z);
        if (m != null) return m;
        if (y < MIN_HEIGHT || y >= MAX_HEIGHT) return Material.VOID_AIR;
        if (y == MIN_HEIGHT) return Material.BEDROCK;
        if (y <= 59) return Material.STONE;
        if (y <= 62) return Material.DIRT;
        if (y == 63) return Material.GRASS_BLOCK;
        return Material.AIR;
    }

    public void setTypeAt(int x, int y, int z, Material type) { changed.put(x + "," + y + "," + z, type); }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_HEIGHT - 1; y > MIN_HEIGHT; y--) if (!typeAt(x, y, z).isAir()) return y;
        return MIN_HEIGHT;
    }

    public Item dropItem(Location loc, ItemStack stack) {
        Item item = new Item(loc.clone(), stack.clone());
        items.add(item);
        return item;
    }

    /**
     * No random offset is added, unlike Bukkit's natural drop.
     */
    public Item dropItemNaturally(Location loc, ItemStack stack) { return dropItem(loc, stack); }

    /** Called by Entity.remove for dropped items. */
    public void removeItem(Item item) { items.remove(item); }

    /**
     * Only online players and dropped items are listed, unlike Bukkit's full entity list.
     */
    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) out.add(p);
        out.addAll(items);
        return out;
    }

    @Override public String toString() { return "World{" + name + "}"; }
}
