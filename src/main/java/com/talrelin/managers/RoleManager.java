/*
 * Keeps each player's staff role in memory and mirrors it to roles.yml, stored under
 * "roles.<uuid>" as the enum name. It also turns a role into permission attachments on the live
 * player. The constructor loads the file once, and every setRole call rewrites the whole section
 * and saves, so the in-memory map is what gets written back. getRole checks operator status before
 * the stored map, so an op reads as OWNER whatever is stored. applyPersistedRole replays setRole
 * from the cached value.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Persistent role manager. Stores granted roles in roles.yml inside the plugin
 * data folder. Server operators (Bukkit op) are treated as OWNER at runtime.
 */
public class RoleManager {

    // ── Role Enum ─────────────────────────────────────────────────────────────

    public enum Role {
        /**
         * Each constant carries the chat tag text, its color and the permission node that setRole
         * grants. NONE has empty text and an empty node, so it renders no tag and grants nothing.
         */
        OWNER ("OWNER",  ChatColor.LIGHT_PURPLE, "talrelin.op"),
        DEV   ("DEV",    ChatColor.DARK_BLUE,    "talrelin.dev"),
        ADMIN ("ADMIN",  ChatColor.RED,          "talrelin.admin"),
        MOD   ("MOD",    ChatColor.GREEN,        "talrelin.mod"),
        NONE  ("",       ChatColor.WHITE,        "");

        private final String display;
        private final ChatColor color;
        private final String permission;

        Role(String display, ChatColor color, String permission) {
            this.display    = display;
            this.color      = color;
            this.permission = permission;
        }

        public String getDisplay()    { return display; }
        public ChatColor getColor()   { return color; }
        public String getPermission() { return permission; }
        public String getColoredDisplay() {
            // An empty display yields no prefix at all. Otherwise ADMIN, for example, becomes a
            // red "[ADMIN] " with a trailing space, ready to put directly before a name.
            return display.isEmpty() ? "" : (color + "[" + display + "] ");
        }
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private final TalreLin plugin;
    /**
     * Holds only non-NONE roles, because both loadData and setRole keep NONE out of it.
     */
    private final Map<UUID, Role> roleCache = new HashMap<>();
    private File dataFile;
    private FileConfiguration dataConfig;

    public RoleManager(TalreLin plugin) {
        this.plugin = plugin;
        loadData();
    }

    private void loadData() {
        dataFile = new File(plugin.getDataFolder(), "roles.yml");
        // Creating an empty file lets the load below succeed on first run; a failed create is only
        // printed.
        if (!dataFile.exists()) {
            try { dataFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        // A new or empty file has no section, which leaves the cache empty.
        if (dataConfig.getConfigurationSection("roles") == null) return;
        for (String uuidStr : dataConfig.getConfigurationSection("roles").getKeys(false)) {
            // An entry with a malformed UUID or an unknown role name throws here and is skipped
            // without stopping the remaining entries.
            try {
                UUID uuid = UUID.fromString(uuidStr);
                String name = dataConfig.getString("roles." + uuidStr);
                Role role = Role.valueOf(name);
                if (role != Role.NONE) roleCache.put(uuid, role);
            } catch (Exception ignored) {}
        }
    }

    private void saveData() {
        // Clearing the whole section first drops players whose role was removed, since only the
        // current cache entries are written back.
        dataConfig.set("roles", null);
        for (Map.Entry<UUID, Role> entry : roleCache.entrySet()) {
            if (entry.getValue() != Role.NONE)
                dataConfig.set("roles." + entry.getKey(), entry.getValue().name());
        }
        try { dataConfig.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    // ── Public API ────────────────────────────────────────────────────────────

    public Role getRole(Player player) {
        // Op status is read live on each call rather than stored.
        if (player.isOp()) return Role.OWNER;
        return roleCache.getOrDefault(player.getUniqueId(), Role.NONE);
    }

    /**
     * Sets the player's role in memory and persists it to disk.
     * Also re-attaches the correct permission nodes.
     */
    public void setRole(Player player, Role role) {
        UUID uuid = player.getUniqueId();

        // Every role node and the three staff nodes are first attached as false; the switch below
        // then attaches the chosen role's nodes as true.
        for (Role r : Role.values())
            if (!r.getPermission().isEmpty())
                player.addAttachment(plugin, r.getPermission(), false);
        for (String perm : new String[] {"talrelin.spectate", "talrelin.kick", "talrelin.ban"})
            player.addAttachment(plugin, perm, false);

        switch (role) {
            // OWNER attaches nothing here, and getRole reports OWNER from op status.
            case OWNER -> {} // op is separate
            case DEV   -> player.addAttachment(plugin, "talrelin.dev", true);
            case ADMIN -> {
                player.addAttachment(plugin, "talrelin.admin",    true);
                player.addAttachment(plugin, "talrelin.spectate", true);
                player.addAttachment(plugin, "talrelin.kick",     true);
                player.addAttachment(plugin, "talrelin.ban",      true);
            }
            case MOD   -> {
                player.addAttachment(plugin, "talrelin.mod",      true);
                player.addAttachment(plugin, "talrelin.spectate", true);
                player.addAttachment(plugin, "talrelin.kick",     true);
            }
            case NONE  -> {}
        }

        if (role == Role.NONE) {
            roleCache.remove(uuid);
        } else {
            roleCache.put(uuid, role);
        }

        // Each change rewrites every stored entry, not only this player's.
        saveData();
    }

    public void removeRole(Player player) {
        setRole(player, Role.NONE);
    }

    /** Returns an unmodifiable live view of all stored non-NONE roles. */
    public Map<UUID, Role> getAllRoles() {
        return Collections.unmodifiableMap(roleCache);
    }

    /**
     * Called on player join — re-applies the stored role permissions.
     */
    public void applyPersistedRole(Player player) {
        // Ops skip the replay, so a role stored for an op is never turned into attachments on
        // join.
        if (player.isOp()) return; // op overrides everything, no stored role needed
        Role role = roleCache.getOrDefault(player.getUniqueId(), Role.NONE);
        if (role != Role.NONE) {
            // This goes through setRole, which also saves the file again.
            setRole(player, role); // re-attach the correct permission nodes
        }
    }
}
