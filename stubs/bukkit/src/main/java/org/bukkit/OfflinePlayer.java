// Stand-in for the Minecraft server API: a player known by name and UUID, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    /** The online player, or null. */
    Player getPlayer();
    boolean hasPlayedBefore();
}
