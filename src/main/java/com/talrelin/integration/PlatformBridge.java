package com.talrelin.integration;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Bridge to the platform (the Discord side). Settings come from platform.yml in the
 * data folder; events go out as TYPE|player|detail lines appended to chat_bridge.log.
 */
public class PlatformBridge {

    private final TalreLin plugin;
    private final File file;
    private FileConfiguration settings;

    public PlatformBridge(TalreLin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "platform.yml");
        reload();
    }

    /** Reloads platform.yml every 5 seconds, so a switch written into it applies without a restart. */
    public void start() {
        Bukkit.getScheduler().runTaskTimer(plugin, this::reload, 100L, 100L);
    }

    public void reload() {
        if (!file.exists()) plugin.saveResource("platform.yml", false);
        settings = YamlConfiguration.loadConfiguration(file);
    }

    // ── settings ──────────────────────────────────────────────────

    /** features.<key>, on when absent. */
    public boolean feature(String key) { return settings.getBoolean("features." + key, true); }

    /** Every feature key in platform.yml with its value, in file order. */
    public Map<String, Boolean> features() {
        Map<String, Boolean> map = new LinkedHashMap<>();
        ConfigurationSection sec = settings.getConfigurationSection("features");
        if (sec != null) for (String key : sec.getKeys(false)) map.put(key, sec.getBoolean(key));
        return map;
    }

    /** Switches a feature and saves platform.yml. */
    public void setFeature(String key, boolean on) {
        settings.set("features." + key, on);
        try { settings.save(file); }
        catch (IOException e) { plugin.getLogger().warning("[Platform] save platform.yml: " + e.getMessage()); }
    }

    public boolean joinLeaveEnabled() { return settings.getBoolean("join-leave.enabled", true); }
    public String joinMessage()       { return settings.getString("join-leave.join-message"); }
    public String leaveMessage()      { return settings.getString("join-leave.leave-message"); }
    public boolean firstJoinEnabled() { return settings.getBoolean("first-join.enabled", true); }
    public String firstJoinMessage()  { return settings.getString("first-join.message"); }
    public boolean deathEnabled()     { return settings.getBoolean("deaths.enabled", true); }

    // ── events ────────────────────────────────────────────────────

    /** Appends one event line to chat_bridge.log; synchronized because chat arrives on the async chat thread. */
    public synchronized void sendEvent(String type, String playerName, String detail) {
        Path log = plugin.getDataFolder().toPath().resolve("chat_bridge.log");
        // A line break inside the detail is written as the two characters \n, so each event stays one line.
        String line = type + "|" + playerName + "|" + detail.replace("\n", "\\n") + "\n";
        try {
            Files.writeString(log, line, StandardCharsets.UTF_8,
                StandardOpenOption.APPEND, StandardOpenOption.CREATE);
        } catch (IOException e) {
            plugin.getLogger().warning("[Platform] event write failed: " + e.getMessage());
        }
    }

    /** Puts the name in for {player} and turns & colour codes into § codes. */
    public static String fmt(String message, String playerName) {
        return ChatColor.translateAlternateColorCodes('&', message.replace("{player}", playerName));
    }
}
