// Stand-in for the Minecraft server API: a scoreboard team (its prefix shows on the members' name tags).
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "", suffix = "";

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() { return name; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix == null ? "" : prefix; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix == null ? "" : suffix; }
    public Set<String> getEntries() { return new LinkedHashSet<>(entries); }
    public boolean hasEntry(String entry) { return entries.contains(entry); }
    public boolean removeEntry(String entry) { return entries.remove(entry); }

    /** Adds the entry, taking it out of any other team of the same scoreboard. */
    public void addEntry(String entry) {
        for (Team t : scoreboard.getTeams()) t.entries.remove(entry);
        entries.add(entry);
    }

    public void unregister() { scoreboard.remove(this); }
}
