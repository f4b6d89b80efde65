/*
 * Keeps all teams in memory, keyed by lowercase name, and rewrites teams.yml in the plugin data
 * folder after every change. load runs once from the constructor, and each save builds a new YAML
 * document from the map, so the file is replaced by the map's current contents. Lookups by name
 * ignore case, while lookups by player scan every team in turn. Mutations check ownership
 * themselves; the listener checks whether a player is already in a team before adding them.
 */
package com.talrelin.teams;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TeamManager {

    private final TalreLin plugin;
    private File dataFile;
    /**
     * Stays null until load finds an existing file or the first save runs.
     */
    private FileConfiguration cfg;

    // All teams, keyed by lowercase team name
    private final Map<String, Team> teams = new LinkedHashMap<>();

    // ── TEAM MODEL ────────────────────────────────────────────────────────────

    public static class Team {
        public String name;       // display name
        public String tag;        // short tag
        public String color;      // color code e.g. "e" for yellow
        public UUID owner;
        /**
         * Insertion order is kept, so members are listed in the order they joined.
         */
        public Set<UUID> members;

        public Team(String name, String tag, String color, UUID owner) {
            this.name    = name;
            this.tag     = tag;
            this.color   = color;
            this.owner   = owner;
            this.members = new LinkedHashSet<>();
            // The owner counts as a member from the start, so getTeamOf finds the owner's team.
            this.members.add(owner);
        }

        /**
         * For example, color "e" and tag "RD" give "§e[RD]§r ".
         */
        public String getColoredTag() { return "§" + color + "[" + tag + "]§r "; }
    }

    public TeamManager(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    // ── QUERIES ───────────────────────────────────────────────────────────────

    public Collection<Team> getAllTeams() { return teams.values(); }

    /**
     * The name is lowercased to match the map keys, so "Reds" and "REDS" find the same team.
     */
    public Team getTeam(String name) { return teams.get(name.toLowerCase()); }

    public Team getTeamOf(UUID uuid) {
        for (Team t : teams.values()) {
            // Returns the first team whose members include the UUID, in map order; returns null if
            // none do.
            if (t.members.contains(uuid)) return t;
        }
        return null;
    }

    public boolean isOwner(Team team, UUID uuid) {
        return team.owner.equals(uuid);
    }

    // ── MUTATIONS ─────────────────────────────────────────────────────────────

    public boolean createTeam(String name, String tag, String color, UUID owner) {
        // These are the same limits the chat flow enforces; "Reds" and "reds" count as the same
        // name.
        if (name.length() > 20 || tag.length() > 6) return false;
        if (teams.containsKey(name.toLowerCase())) return false;
        Team t = new Team(name, tag, color, owner);
        teams.put(name.toLowerCase(), t);
        save();
        return true;
    }

    public boolean disbandTeam(String name, UUID requester) {
        Team t = teams.get(name.toLowerCase());
        // Only the owner can disband a team; any other requester gets false and nothing changes.
        if (t == null || !t.owner.equals(requester)) return false;
        teams.remove(name.toLowerCase());
        save();
        return true;
    }

    public boolean addMember(String teamName, UUID uuid) {
        Team t = teams.get(teamName.toLowerCase());
        if (t == null) return false;
        // Membership in other teams is not checked here, and adding a UUID that is already present
        // leaves the set unchanged.
        t.members.add(uuid);
        save();
        return true;
    }

    public boolean removeMember(String teamName, UUID uuid) {
        Team t = teams.get(teamName.toLowerCase());
        if (t == null || t.owner.equals(uuid)) return false; // can't remove owner
        t.members.remove(uuid);
        save();
        return true;
    }

    public boolean leaveTeam(UUID uuid) {
        Team t = getTeamOf(uuid);
        // Owners cannot leave their own team; they have to disband it instead.
        if (t == null || t.owner.equals(uuid)) return false;
        t.members.remove(uuid);
        save();
        return true;
    }

    // ── PERSISTENCE ───────────────────────────────────────────────────────────

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "teams.yml");
        // With no file present, the plugin starts with no teams and logs nothing.
        if (!dataFile.exists()) return;
        cfg = YamlConfiguration.loadConfiguration(dataFile);
        if (cfg.getConfigurationSection("teams") == null) return;
        for (String key : cfg.getConfigurationSection("teams").getKeys(false)) {
            String path = "teams." + key + ".";
            try {
                // save writes each entry under the owner's UUID, so a missing name falls back to
                // that key.
                String name    = cfg.getString(path + "name", key);
                String tag     = cfg.getString(path + "tag", key);
                String color   = cfg.getString(path + "color", "f");
                // A blank or malformed owner makes fromString throw; the catch below logs a
                // warning and skips that team.
                UUID   owner   = UUID.fromString(cfg.getString(path + "owner", ""));
                Team   t = new Team(name, tag, color, owner);
                // The owner added by the constructor is cleared, so the members match the file's
                // list exactly.
                t.members.clear();
                List<String> mems = cfg.getStringList(path + "members");
                for (String m : mems) {
                    // Member entries that fail to parse are dropped without a message, and the
                    // rest of the team still loads.
                    try { t.members.add(UUID.fromString(m)); } catch (Exception ignored) {}
                }
                // In memory, teams are keyed by lowercase name, not by the owner UUID used in the
                // file.
                teams.put(name.toLowerCase(), t);
            } catch (Exception e) {
                plugin.getLogger().warning("[Teams] Failed to load team " + key + ": " + e.getMessage());
            }
        }
        plugin.getLogger().info("[Teams] Loaded " + teams.size() + " teams.");
    }

    private void save() {
        // The file handle is normally set by load; this covers a save that runs without it.
        if (dataFile == null) dataFile = new File(plugin.getDataFolder(), "teams.yml");
        // Starting from an empty configuration means disbanded teams are dropped from the file.
        cfg = new YamlConfiguration();
        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            // Keyed by the owner's UUID, since a '.' in a team name would split the path.
            String path = "teams." + entry.getValue().owner + ".";
            Team   t    = entry.getValue();
            cfg.set(path + "name",    t.name);
            cfg.set(path + "tag",     t.tag);
            cfg.set(path + "color",   t.color);
            cfg.set(path + "owner",   t.owner.toString());
            List<String> mems = new ArrayList<>();
            for (UUID m : t.members) mems.add(m.toString());
            cfg.set(path + "members", mems);
        }
        // If writing fails, the stack trace is printed and the teams stay in memory.
        try { cfg.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }
}
