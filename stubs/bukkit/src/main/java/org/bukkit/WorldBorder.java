// Stand-in for the Minecraft server API: a world's border (centre and size).
package org.bukkit;

public class WorldBorder {
    private final Location center;
    private double size = 20000;

    public WorldBorder(World world) { this.center = new Location(world, 0, 0, 0); }

    public double getSize() { return size; }
    public Location getCenter() { return center.clone(); }
}
