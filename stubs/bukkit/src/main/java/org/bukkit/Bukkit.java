// Stand-in for the Minecraft server API: the static facade over the running server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
    private static Server server;

    private Bukkit() { }

    /**
     * Unlike Bukkit, which throws once a server is set, this stub lets a later call replace it.
     */
    public static void setServer(Server s) { server = s; }

    /**
     * Falls back to the "Minecraft" logger when no server is set, where Bukkit fails.
     */
    public static Logger getLogger() { return server != null ? server.getLogger() : Logger.getLogger("Minecraft"); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static int getMaxPlayers() { return server.getMaxPlayers(); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static OfflinePlayer getOfflinePlayer(UUID id) { return server.getOfflinePlayer(id); }
    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BanList getBanList(BanList.Type type) { return server.getBanList(type); }
    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
    public static void shutdown() { server.shutdown(); }
}
