/*
 * Keeps Minecraft UUID to Discord ID links, and each UUID's last daily claim time, in links.yml in
 * the plugin data folder. The file is held as one in-memory YAML config that every query reads and
 * every change writes back in full. Reward settings are read once from link-rewards.yml at
 * construction, with a default for each missing key, and are then only exposed through getters.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Manages Discord ↔ Minecraft account links.
 * <p>
 * data/links.yml stores the link map + daily-claim cooldowns.
 * data/link-rewards.yml stores the configurable payout amounts.
 */
public class LinkManager {

    private final TalreLin plugin;

    private File            dataFile;
    /**
     * In-memory copy of links.yml; links live under "links.<uuid>" and claim times under
     * "daily.<uuid>".
     */
    private FileConfiguration data;

    // settings
    private double linkBonus;
    private double dailyAmount;
    /**
     * Stored in milliseconds; the configured hours are converted once in loadSettings.
     */
    private long   dailyCooldownMs;
    private boolean dragonEggEnabled;
    private double dragonEggAmount;
    private int    dragonEggIntervalMin;

    public LinkManager(TalreLin plugin) {
        this.plugin = plugin;
        loadData();
        loadSettings();
    }

    // ── init ──────────────────────────────────────────────────────

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "links.yml");
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); }
            catch (IOException e) { plugin.getLogger().warning("[Link] create links.yml: " + e.getMessage()); }
        }
        data = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Rewrites the whole file; an IOException is only logged, so memory can run ahead of disk
     * until the next successful save.
     */
    private void persist() {
        try { data.save(dataFile); }
        catch (IOException e) { plugin.getLogger().warning("[Link] save links.yml: " + e.getMessage()); }
    }

    private void loadSettings() {
        File f = new File(plugin.getDataFolder(), "link-rewards.yml");
        if (!f.exists()) {
            // Copies the bundled default without overwriting; if that throws, the exception is
            // swallowed and the defaults below apply.
            try { plugin.saveResource("link-rewards.yml", false); }
            catch (Exception ignored) { /* resource may be missing in jar */ }
        }
        FileConfiguration c = YamlConfiguration.loadConfiguration(f);
        this.linkBonus          = c.getDouble("link-bonus", 1000.0);
        this.dailyAmount        = c.getDouble("daily.amount", 500.0);
        // Whole hours times 3,600,000, e.g. the default 24 gives 86,400,000 ms and 12 gives
        // 43,200,000 ms.
        this.dailyCooldownMs    = c.getLong("daily.cooldown-hours", 24L) * 3_600_000L;
        this.dragonEggEnabled   = c.getBoolean("dragon-egg.enabled", true);
        this.dragonEggAmount    = c.getDouble("dragon-egg.amount", 250.0);
        this.dragonEggIntervalMin = c.getInt("dragon-egg.interval-minutes", 15);
        plugin.getLogger().info("[Link] Rewards loaded (link-bonus=" + linkBonus
                + ", daily=" + dailyAmount + ", dragon-egg=" + (dragonEggEnabled ? dragonEggAmount : "off") + ").");
    }

    // ── settings getters ──────────────────────────────────────────

    public double linkBonus()           { return linkBonus; }
    public double dailyAmount()         { return dailyAmount; }
    public long   dailyCooldownMs()     { return dailyCooldownMs; }
    public boolean dragonEggEnabled()   { return dragonEggEnabled; }
    public double dragonEggAmount()     { return dragonEggAmount; }
    public int    dragonEggIntervalMin(){ return dragonEggIntervalMin; }

    // ── link queries ──────────────────────────────────────────────

    public boolean isLinked(UUID uuid) {
        // True while the "links.<uuid>" section exists; unlink sets it to null, which removes it.
        return data.contains("links." + uuid);
    }

    public String getDiscord(UUID uuid) {
        return data.getString("links." + uuid + ".discord");
    }

    /**
     * Scans every linked UUID and compares stored Discord IDs, so cost grows with the number of
     * links; discordId must be non-null because equals is called on it.
     */
    public boolean isDiscordLinked(String discordId) {
        ConfigurationSection sec = data.getConfigurationSection("links");
        if (sec == null) return false;
        for (String u : sec.getKeys(false)) {
            if (discordId.equals(data.getString("links." + u + ".discord"))) return true;
        }
        return false;
    }

    // ── link management ───────────────────────────────────────────

    public void link(UUID uuid, String discordId, String name) {
        // Re-linking an existing UUID overwrites all three fields and the link time.
        String p = "links." + uuid;
        data.set(p + ".discord",  discordId);
        data.set(p + ".name",     name);
        data.set(p + ".linkedAt", System.currentTimeMillis());
        persist();
    }

    public void unlink(UUID uuid) {
        // Setting the section to null drops discord, name and linkedAt together; "daily.<uuid>" is
        // left in place, so a later relink keeps the old claim time.
        data.set("links." + uuid, null);
        persist();
    }

    public Set<String> linkedUuids() {
        ConfigurationSection sec = data.getConfigurationSection("links");
        // Top-level UUID keys only; empty when no link has ever been stored.
        return sec == null ? Collections.emptySet() : sec.getKeys(false);
    }

    // ── claim tracking ────────────────────────────────────────────

    public long   getLastDaily(UUID uuid)    { return data.getLong("daily." + uuid, 0L); }
    /**
     * getLastDaily returns 0 for a UUID that never claimed; setLastDaily stamps the current time
     * and persists at once.
     */
    public void   setLastDaily(UUID uuid)    { data.set("daily." + uuid, System.currentTimeMillis()); persist(); }
}
