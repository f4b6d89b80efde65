// Stand-in for the Minecraft server API: the in-memory server (players, worlds, commands, events, ticks, output).
package standin;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class StandinServer implements Server {
    private final List<String> lines = new ArrayList<>();
    private final Consumer<String> echo;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager(logger);
    private final BukkitScheduler scheduler = new BukkitScheduler(logger);
    private final ScoreboardManager scoreboards = new ScoreboardManager();
    private final Map<BanList.Type, BanList> banLists = new EnumMap<>(BanList.Type.class);
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<String, PlayerRecord> records = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final ConsoleSender console = new ConsoleSender(this);
    private JavaPlugin plugin;
    private boolean shutdownRequested, stopped;

    /** A new server; every output line is kept and also given to echo. */
    public StandinServer(Consumer<String> echo) {
        this.echo = echo;
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                String level = "[" + r.getLevel().getName() + "] ";
                print(level + new SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) {
                    StringWriter w = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(w));
                    for (String l : w.toString().split("\\R")) print(level + l);
                }
            }
            @Override public void flush() { }
            @Override public void close() { }
        });
        worlds.put("world", new World("world", World.Environment.NORMAL));
        worlds.put("world_nether", new World("world_nether", World.Environment.NETHER));
        Bukkit.setServer(this);
    }

    // ── output ──────────────────────────────────────────────────────────
    public List<String> lines() { return lines; }

    public void print(String line) {
        lines.add(line);
        echo.accept(line);
    }

    /** Prints "[label] line" for each line of the text, colour codes removed. */
    public void out(String label, String text) {
        if (text == null) return;
        for (String l : text.split("\n")) print("[" + label + "] " + ChatColor.stripColor(l));
    }

    public void notice(String text) { out("stand-in", text); }

    // ── plugin ──────────────────────────────────────────────────────────
    /** Loads the plugin whose plugin.yml the class loader finds, with its commands; data folder pluginsDir/<name>. */
    public JavaPlugin loadPlugin(ClassLoader loader, File pluginsDir) throws Exception {
        plugin = JavaPluginLoader.load(this, loader, pluginsDir);
        for (Map.Entry<String, Map<String, Object>> e : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand c = new PluginCommand(plugin);
            Map<String, Object> m = e.getValue();
            if (m.get("usage") != null) c.setUsage(String.valueOf(m.get("usage")));
            Object aliases = m.get("aliases");
            List<String> list = new ArrayList<>();
            if (aliases instanceof List<?> l) for (Object a : l) list.add(String.valueOf(a));
            else if (aliases != null) list.add(String.valueOf(aliases));
            commands.put(e.getKey().toLowerCase(Locale.ENGLISH), c);
            for (String a : list) commands.putIfAbsent(a.toLowerCase(Locale.ENGLISH), c);
        }
        return plugin;
    }

    public void enablePlugin() {
        try {
            JavaPluginLoader.enable(plugin);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
        }
    }

    /** Stops the server: the plugin is disabled, its tasks and listeners dropped, the players leave silently. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (plugin != null && plugin.isEnabled()) {
            try {
                JavaPluginLoader.disable(plugin);
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
            }
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
        }
        for (Player p : new ArrayList<>(online.values())) p.goOffline();
        online.clear();
    }

    public boolean isStopped() { return stopped; }
    public boolean isShutdownRequested() { return shutdownRequested; }

    // ── players ─────────────────────────────────────────────────────────
    /** The record of a name, made on first use. */
    public PlayerRecord record(String name) {
        PlayerRecord r = records.computeIfAbsent(name.toLowerCase(Locale.ROOT),
            k -> new PlayerRecord(this, name, PlayerRecord.offlineUuid(name)));
        return r;
    }

    public void join(String name) {
        if (getPlayerExact(name) != null) { notice(name + " is already online"); return; }
        BanEntry ban = getBanList(BanList.Type.NAME).getBanEntry(name);
        if (ban != null) { out(name + " kicked", ban.getReason()); return; }
        PlayerRecord r = record(name);
        r.name = name;
        World world = worlds.get("world");
        Player p = new Player(this, r, r.location != null ? r.location.clone() : world.getSpawnLocation());
        if (r.contents != null) p.getInventory().setContents(r.contents);
        p.getInventory().setHeldItemSlot(r.heldSlot);
        p.setGameMode(r.gameMode);
        p.setBedSpawnLocation(r.bed);
        online.put(p.getUniqueId(), p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, name + " joined the game");
        pluginManager.callEvent(e);
        r.playedBefore = true;
        if (e.getJoinMessage() != null) broadcastMessage(e.getJoinMessage());
    }

    /** The player leaves: open view closed, PlayerQuitEvent, then the quit message to those still online. */
    public void quit(Player p) {
        if (!online.containsKey(p.getUniqueId())) return;
        p.closeInventory();
        PlayerQuitEvent e = new PlayerQuitEvent(p, p.getName() + " left the game");
        pluginManager.callEvent(e);
        PlayerRecord r = record(p.getName());
        r.location = p.getLocation();
        r.contents = p.getInventory().getContents();
        r.heldSlot = p.getInventory().getHeldItemSlot();
        r.gameMode = p.getGameMode();
        r.bed = p.getBedSpawnLocation();
        online.remove(p.getUniqueId());
        p.goOffline();
        if (e.getQuitMessage() != null) broadcastMessage(e.getQuitMessage());
    }

    public void kick(Player p, String message) {
        // Only a line is printed before the player leaves; no PlayerKickEvent is fired in this
        // stub, unlike Bukkit, where a plugin can cancel a kick or change its message through that
        // event.
        out(p.getName() + " kicked", message);
        quit(p);
    }

    public void chat(Player p, String message) {
        // The chat event is fired on the calling thread in this stub, unlike Bukkit, which fires
        // AsyncPlayerChatEvent for ordinary player chat off the main server thread.
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, message, new LinkedHashSet<>(online.values()));
        pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        String line = String.format(e.getFormat(), p.getDisplayName(), e.getMessage());
        for (Player r : e.getRecipients()) r.sendMessage(line);
        console.sendMessage(line);
    }

    /** A player types "/command ...": PlayerCommandPreprocessEvent first, then the command unless cancelled. */
    public void playerCommand(Player p, String message) {
        PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(p, message);
        pluginManager.callEvent(e);
        String m = e.getMessage();
        // The command runs even when a listener cancels the preprocess event in this stub, unlike
        // Bukkit, which skips a cancelled command.
        dispatchCommand(p, m.startsWith("/") ? m.substring(1) : m);
    }

    /** Called by Player.setHealth(0). */
    public void died(Player p) {
        PlayerDeathEvent e = new PlayerDeathEvent(p, p.getName() + " died");
        pluginManager.callEvent(e);
        if (e.getDeathMessage() != null) broadcastMessage(e.getDeathMessage());
    }

    public void respawn(Player p) {
        if (!p.isDead()) { notice(p.getName() + " is not dead"); return; }
        Location bed = p.getBedSpawnLocation();
        PlayerRespawnEvent e = new PlayerRespawnEvent(p, bed != null ? bed : worlds.get("world").getSpawnLocation());
        pluginManager.callEvent(e);
        p.revive(e.getRespawnLocation());
    }

    /** A melee hit for 1 point of damage. */
    public void hit(Entity attacker, Player victim) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(attacker, victim, 1.0);
        pluginManager.callEvent(e);
        if (!e.isCancelled() && !victim.isDead()) victim.setHealth(Math.max(0, victim.getHealth() - e.getDamage()));
    }

    // ── Server ──────────────────────────────────────────────────────────
    @Override public Logger getLogger() { return logger; }

    @Override public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    /**
     * The limit is fixed at 20 in this stub, unlike Bukkit, which returns the configured maximum
     * number of players.
     */
    @Override public int getMaxPlayers() { return 20; }

    /** The online player with that name, else the one whose name starts with it most closely. */
    @Override public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lower = name.toLowerCase(Locale.ROOT);
        int best = Integer.MAX_VALUE;
        for (Player p : online.values()) {
            if (!p.getName().toLowerCase(Locale.ROOT).startsWith(lower)) continue;
            int delta = p.getName().length() - lower.length();
            if (delta < best) { found = p; best = delta; }
        }
        return found;
    }

    @Override public Player getPlayer(UUID id) { return online.get(id); }

    @Override public Player getPlayerExact(String name) {
        for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    @Override public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        return p != null ? p : record(name);
    }

    @Override public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = online.get(id);
        if (p != null) return p;
        for (PlayerRecord r : records.values()) if (r.getUniqueId().equals(id)) return r;
        return new PlayerRecord(this, null, id);
    }

    @Override public int broadcastMessage(String message) {
        Collection<? extends Player> players = getOnlinePlayers();
        for (Player p : players) p.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    @Override public BukkitScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase(Locale.ENGLISH)); }
    public CommandSender getConsoleSender() { return console; }

    /** Runs a command line without the slash; an unknown command tells the sender so. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts.length == 0 ? "" : parts[0].toLowerCase(Locale.ENGLISH);
        PluginCommand c = commands.get(label);
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Unhandled exception executing command '" + commandLine + "' in plugin "
                + c.getPlugin().getName(), t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54 (got " + size + ")");
        return new Inventory(owner, size, title == null ? "Chest" : title);
    }

    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public World getWorld(String name) { return worlds.get(name); }
    @Override public BanList getBanList(BanList.Type type) { return banLists.computeIfAbsent(type, t -> new BanList()); }
    @Override public ScoreboardManager getScoreboardManager() { return scoreboards; }
    /**
     * This only records the request, so the server keeps running and plugins stay enabled until
     * stop() is called, unlike Bukkit, where shutdown() stops the server.
     */
    @Override public void shutdown() { shutdownRequested = true; }
}
