// Stand-in for the Minecraft server API: a scoreboard team (its prefix shows on the members' name tags).
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {
    private final Scoreboard scoreboard;
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";

    Team(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix == null ? "" : prefix; }
    public boolean hasEntry(String entry) { return entries.contains(entry); }

    /** Adds the entry, taking it out of any other team of the same scoreboard. */
    public void addEntry(String entry) {
        for (Team t : scoreboard.getTeams()) t.entries.remove(entry);
        entries.add(entry);
    }
}
