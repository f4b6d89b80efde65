// Stand-in for the Minecraft server API: a position in a world.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) { this(world, x, y, z, 0f, 0f); }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setX(double x) { this.x = x; }
    public void setY(double y) { this.y = y; }
    public void setZ(double z) { this.z = z; }
    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
    public void setYaw(float yaw) { this.yaw = yaw; }
    public void setPitch(float pitch) { this.pitch = pitch; }
    public int getBlockX() { return (int) Math.floor(x); }
    public int getBlockY() { return (int) Math.floor(y); }
    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() { return world.getBlockAt(this); }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }

    @Override public Location clone() {
        try { return (Location) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) {
        // Coordinates compare with ==, so 0.0 equals -0.0 here, whereas Bukkit compares the bit
        // patterns.
        return o instanceof Location l && Objects.equals(world, l.world) && x == l.x && y == l.y && z == l.z
            && yaw == l.yaw && pitch == l.pitch;
    }

    @Override public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }

    @Override public String toString() {
        // Pitch and yaw are left out, unlike Bukkit's string.
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z + "}";
    }
}
