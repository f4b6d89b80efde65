// Stand-in for the Minecraft server API: a player dies.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/**
 * Bukkit's version extends EntityDeathEvent with drops; this stub keeps only the message.
 */
public class PlayerDeathEvent extends EntityEvent {
    private String deathMessage;

    public PlayerDeathEvent(Player player, String deathMessage) {
        super(player);
        this.deathMessage = deathMessage;
    }

    @Override public Player getEntity() { return (Player) entity; }
    public String getDeathMessage() { return deathMessage; }
    public void setDeathMessage(String deathMessage) { this.deathMessage = deathMessage; }
}
