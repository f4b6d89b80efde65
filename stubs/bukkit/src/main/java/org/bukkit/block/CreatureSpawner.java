// Stand-in for the Minecraft server API: a spawner's state (the mob it spawns).
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

/**
 * Bukkit's CreatureSpawner is an interface; this stub is a class you construct directly.
 */
public class CreatureSpawner extends BlockState {
    private EntityType spawnedType;

    public CreatureSpawner() { super(Material.SPAWNER); }

    public EntityType getSpawnedType() { return spawnedType; }
    public void setSpawnedType(EntityType type) { this.spawnedType = type; }

    @Override public CreatureSpawner copy() {
        CreatureSpawner c = new CreatureSpawner();
        c.spawnedType = spawnedType;
        return c;
    }

    @Override public boolean equals(Object o) { return o instanceof CreatureSpawner c && c.spawnedType == spawnedType; }

    @Override public int hashCode() { return Objects.hashCode(spawnedType); }
}
