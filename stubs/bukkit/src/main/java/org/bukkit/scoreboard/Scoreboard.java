// Stand-in for the Minecraft server API: a scoreboard holding teams.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * In Bukkit Scoreboard is an interface; here it is a class.
 */
public class Scoreboard {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public Team getTeam(String name) { return teams.get(name); }

    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        Team t = new Team(this);
        teams.put(name, t);
        return t;
    }

    public Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }

    public Team getEntryTeam(String entry) {
        for (Team t : teams.values()) if (t.hasEntry(entry)) return t;
        return null;
    }
}
