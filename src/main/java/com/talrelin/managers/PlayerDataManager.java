/*
 * Snapshots each player's name, world, block position, bed spawn, economy balance and inventory
 * into playerdata.yml under their UUID, one second after join and again at quit. Each snapshot
 * rewrites the whole file from the shared in-memory config. getPlayerData reads a snapshot back by
 * UUID or stored name, case-insensitively. getInventoryText prefers the live inventory of an
 * online player and otherwise parses the stored inventory text, whose "i<slot>" keys
 * serializeInventory writes and getInventoryText turns back into slot indexes. The two event
 * handlers only run once the instance is registered as a Bukkit listener.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Saves player state to playerdata.yml on join and quit.
 * Also stores inventory as a serialized YAML string for /inv support.
 */
public class PlayerDataManager implements Listener {

    private final TalreLin plugin;
    private File dataFile;
    /**
     * Shared in-memory config; savePlayer writes into it and persist flushes it to disk.
     */
    private FileConfiguration cfg;

    public PlayerDataManager(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    // ──────────────────────────────────────────────────────────────────
    //  Auto-save on quit
    // ──────────────────────────────────────────────────────────────────

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Captures the player's state as they leave, so offline lookups show their last position
        // and inventory.
        savePlayer(event.getPlayer());
    }

    /**
     * 20 ticks is one second at the normal 20 ticks per second; the isOnline check skips a player
     * who left within that second, since onQuit has already saved them.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // Delay 20 ticks (1 second)
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (event.getPlayer().isOnline()) savePlayer(event.getPlayer());
        }, 20L);
    }

    // ──────────────────────────────────────────────────────────────────
    //  Public save method
    // ──────────────────────────────────────────────────────────────────

    public void savePlayer(Player player) {
        try {
            String path = "players." + player.getUniqueId();
            cfg.set(path + ".name",       player.getName());
            cfg.set(path + ".world",      player.getWorld().getName());
            // Block coordinates are whole numbers, so the exact position within a block is not
            // kept.
            cfg.set(path + ".x",          player.getLocation().getBlockX());
            cfg.set(path + ".y",          player.getLocation().getBlockY());
            cfg.set(path + ".z",          player.getLocation().getBlockZ());
            cfg.set(path + ".last-seen",  System.currentTimeMillis());
            // Bed spawn — getBedSpawnLocation() can be null (bed broken/unset), so clear instead
            Location bed = player.getBedSpawnLocation();
            // A missing bed clears the three keys, so getPlayerData reports null instead of an old
            // spawn.
            if (bed != null) {
                cfg.set(path + ".spawnX", bed.getBlockX());
                cfg.set(path + ".spawnY", bed.getBlockY());
                cfg.set(path + ".spawnZ", bed.getBlockZ());
            } else {
                cfg.set(path + ".spawnX", null);
                cfg.set(path + ".spawnY", null);
                cfg.set(path + ".spawnZ", null);
            }

            // Balance
            double bal = plugin.getEconomyManager().getBalance(player);
            // Balance comes from the plugin's economy manager at snapshot time, not live at
            // lookup.
            cfg.set(path + ".balance", bal);

            // Inventory (stored as a YAML string for /inv)
            cfg.set(path + ".inventory", serializeInventory(player));

        } catch (Exception e) {
            // Any exception stops the remaining fields; those already set keep their new values.
            plugin.getLogger().warning("Failed to snapshot player " + player.getName() + ": " + e.getMessage());
        } finally {
            // Runs even after a failure, so a partial snapshot is still written.
            persist();
        }
    }

    // ──────────────────────────────────────────────────────────────────
    //  Full profile lookup
    // ──────────────────────────────────────────────────────────────────

    public Map<String, Object> getPlayerData(String nameOrUuid) {
        ConfigurationSection section = cfg.getConfigurationSection("players");
        // Null when no player has ever been saved, the same result as an unknown player.
        if (section == null) return null;

        for (String uuidStr : section.getKeys(false)) {
            String storedName = cfg.getString("players." + uuidStr + ".name", "");
            // First match in key order wins; stored names are last-known names, so two UUIDs can
            // share one and only the first is returned.
            if (uuidStr.equalsIgnoreCase(nameOrUuid) || storedName.equalsIgnoreCase(nameOrUuid)) {
                String path = "players." + uuidStr;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uuid",      uuidStr);
                data.put("name",      cfg.getString(path + ".name"));
                data.put("world",     cfg.getString(path + ".world"));
                data.put("x",         cfg.getInt(path + ".x"));
                data.put("y",         cfg.getInt(path + ".y"));
                data.put("z",         cfg.getInt(path + ".z"));
                // contains keeps a cleared spawn as null rather than 0.
                data.put("spawnX",    cfg.contains(path + ".spawnX") ? cfg.getInt(path + ".spawnX") : null);
                data.put("spawnY",    cfg.contains(path + ".spawnY") ? cfg.getInt(path + ".spawnY") : null);
                data.put("spawnZ",    cfg.contains(path + ".spawnZ") ? cfg.getInt(path + ".spawnZ") : null);
                data.put("balance",   cfg.getDouble(path + ".balance"));
                data.put("lastSeen",  cfg.getLong(path + ".last-seen"));
                // Defaults to "" so getInventoryText can report "(empty)" for players saved
                // without an inventory.
                data.put("inventory", cfg.getString(path + ".inventory", ""));
                return data;
            }
        }
        return null;
    }

    /**
     * Names follow UUID key order; entries without a stored name are skipped.
     */
    public List<String> getAllPlayerNames() {
        ConfigurationSection section = cfg.getConfigurationSection("players");
        if (section == null) return Collections.emptyList();

        List<String> names = new ArrayList<>();
        for (String uuid : section.getKeys(false)) {
            String name = cfg.getString("players." + uuid + ".name");
            if (name != null) names.add(name);
        }
        return names;
    }

    // ──────────────────────────────────────────────────────────────────
    //  Inventory serialization — stored as compact YAML string
    // ──────────────────────────────────────────────────────────────────

    private String serializeInventory(Player player) {
        try {
            // Indexes follow getContents order, which slotLabel reads as hotbar, main inventory,
            // then armor and offhand.
            ItemStack[] contents = player.getInventory().getContents();
            YamlConfiguration temp = new YamlConfiguration();
            // Store slots as i<slot index>
            for (int i = 0; i < contents.length; i++) {
                // Only occupied slots are stored, e.g. a sword in slot 0 and boots in slot 36 give
                // keys "i0" and "i36".
                if (contents[i] != null && contents[i].getType() != Material.AIR) {
                    temp.set("i" + i, contents[i]);
                }
            }
            return temp.saveToString();
        } catch (Exception e) {
            // A serialization failure stores "", which getInventoryText later shows as "(empty)".
            return "";
        }
    }

    /**
     * Returns a human-readable inventory summary for /inv.
     * If the player is online, reads live inventory.
     * If offline, deserializes the stored snapshot.
     */
    public String getInventoryText(String nameOrUuid) {
        // Live player — try exact name/UUID first
        Player online = resolveOnline(nameOrUuid);
        // Online players are read live, so the stored snapshot is ignored while they are
        // connected.
        if (online != null) {
            return formatContents(online.getInventory().getContents());
        }

        // Offline — deserialize from stored YAML
        Map<String, Object> data = getPlayerData(nameOrUuid);
        // Null marks an unknown player, as distinct from the "(empty)" text for a known one.
        if (data == null) return null; // player unknown
        String raw = (String) data.get("inventory");
        if (raw == null || raw.isEmpty()) return "(empty)";

        try {
            YamlConfiguration temp = new YamlConfiguration();
            temp.loadFromString(raw);
            // Fixed buffer of 64 slots; any parsed slot outside 0 to 63 is dropped.
            ItemStack[] arr = new ItemStack[64];
            for (String key : temp.getKeys(false)) {
                ItemStack item = temp.getItemStack(key);
                // Drops the leading "i", e.g. "i36" gives 36; a key that is not a number throws
                // and ends in "(parse error)".
                int slot = Integer.parseInt(key.substring(1));
                if (item != null && slot >= 0 && slot < arr.length) arr[slot] = item;
            }
            return formatContents(arr);
        } catch (Exception e) {
            return "(parse error)";
        }
    }

    /**
     * Resolves an online player from a name or UUID string, returning null
     * when no such player is online.
     */
    private Player resolveOnline(String nameOrUuid) {
        try {
            // A valid UUID string is looked up by UUID, which yields null when that player is
            // offline; anything else falls through to an exact name match.
            return Bukkit.getPlayer(UUID.fromString(nameOrUuid));
        } catch (IllegalArgumentException e) {
            return Bukkit.getPlayerExact(nameOrUuid);
        }
    }

    /**
     * One line per occupied slot, e.g. 16 oak logs in slot 2 give "Hotbar 2: 16x oak log"; trim
     * removes the final newline, and no items gives "(empty)".
     */
    private String formatContents(ItemStack[] contents) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            ItemStack item = contents[i];
            if (item != null && item.getType() != Material.AIR) {
                sb.append(slotLabel(i)).append(": ")
                  .append(item.getAmount()).append("x ")
                  .append(item.getType().name().toLowerCase().replace("_", " "))
                  .append("\n");
            }
        }
        return sb.length() > 0 ? sb.toString().trim() : "(empty)";
    }

    /**
     * 0 to 8 are hotbar, 9 to 35 main inventory, 36 to 40 armor and offhand; any higher index is
     * labelled by number.
     */
    private String slotLabel(int slot) {
        if (slot < 9)  return "Hotbar " + slot;
        if (slot < 36) return "Inv " + slot;
        switch (slot) {
            case 36: return "Boots";
            case 37: return "Leggings";
            case 38: return "Chestplate";
            case 39: return "Helmet";
            case 40: return "Offhand";
            default: return "Slot " + slot;
        }
    }

    // ──────────────────────────────────────────────────────────────────
    //  File I/O
    // ──────────────────────────────────────────────────────────────────

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        cfg = YamlConfiguration.loadConfiguration(dataFile);
    }

    private void persist() {
        // Save errors are only printed, so snapshots stay in memory until the next successful
        // write.
        try { cfg.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }
}
