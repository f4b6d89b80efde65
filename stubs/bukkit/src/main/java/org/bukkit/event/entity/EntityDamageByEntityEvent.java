// Stand-in for the Minecraft server API: an entity is hurt by another (a player hitting a player);
// cancelled means no damage is done.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageByEntityEvent extends EntityEvent implements Cancellable {
    private final Entity damager;
    private final double damage;
    private boolean cancelled;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        super(damagee);
        this.damager = damager;
        this.damage = damage;
    }

    public Entity getDamager() { return damager; }
    public double getDamage() { return damage; }
    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
