// Stand-in for the Minecraft server API: something in a world with a position and a UUID.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public abstract class Entity {
    private final UUID uuid;
    protected Location location;

    protected Entity(UUID uuid, Location location) {
        this.uuid = uuid;
        this.location = location;
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public void remove() { }
}
