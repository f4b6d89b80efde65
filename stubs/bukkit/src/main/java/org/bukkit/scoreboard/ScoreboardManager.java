// Stand-in for the Minecraft server API: hands out the main scoreboard.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() { return main; }
}
