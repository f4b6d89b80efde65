// Stand-in for the Minecraft server API: the running server (implemented by standin.StandinServer).
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * Declares only a small part of Bukkit's Server methods.
 */
public interface Server {
    Logger getLogger();
    Collection<? extends Player> getOnlinePlayers();
    int getMaxPlayers();
    Player getPlayer(String name);
    Player getPlayer(UUID id);
    Player getPlayerExact(String name);
    OfflinePlayer getOfflinePlayer(String name);
    OfflinePlayer getOfflinePlayer(UUID id);
    int broadcastMessage(String message);
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    PluginCommand getPluginCommand(String name);
    Inventory createInventory(InventoryHolder owner, int size, String title);
    List<World> getWorlds();
    World getWorld(String name);
    BanList getBanList(BanList.Type type);
    ScoreboardManager getScoreboardManager();
    void shutdown();
}
