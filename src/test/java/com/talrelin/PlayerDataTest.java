/*
 * Checks the console /playerdata query, which answers from snapshots taken on join and quit and
 * finds a player by name or UUID. Also checks the death-spot message after respawn. Replies start
 * with a keyword followed by values, and an unknown name gives PLAYERDATA_NOT_FOUND.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /playerdata snapshots, and the death spot after respawning. */
class PlayerDataTest {

    @TempDir Path dir;
    Console c;

    @BeforeEach void start() { c = Console.start(dir); c.run("join Alice"); }

    @Test void playerdataReadsJoinAndQuitSnapshots() {
        String id = Bukkit.getPlayer("Alice").getUniqueId().toString();
        // The coordinates are read after quit, looked up by UUID, and match the tp spot.
        List<String> out = c.run("eco give Alice 50", "tick 20", "playerdata Alice bal",
                "tp Alice world 10 70 -5", "quit Alice", "playerdata " + id + " coords", "playerdata Alice uuid");
        assertTrue(out.containsAll(List.of("[console] BALANCE 50.00", "[console] COORDS x=10 y=70 z=-5 world=world",
                "[console] UUID " + id)), out.toString());
    }

    @Test void playerdataFieldsForOfflinePlayer() {
        // bed sets the spawn point that SPAWN reports, and the inventory lists hotbar slot 0 with
        // the three diamonds.
        List<String> out = c.run("give Alice DIAMOND 3", "bed Alice 5 64 5", "quit Alice", "playerdata Alice spawn",
                "playerdata Alice inv", "playerdata Alice lastseen", "playerdata Nobody");
        assertTrue(out.containsAll(List.of("[console] SPAWN x=5 y=64 z=5", "[console] INVENTORY",
                "[console] Hotbar 0: 3x diamond", "[console] PLAYERDATA_NOT_FOUND:Nobody")), out.toString());
        // LASTSEEN is matched as any integer since it depends on the clock.
        assertTrue(out.stream().anyMatch(l -> l.matches("\\[console] LASTSEEN \\d+")), out.toString());
    }

    @Test void deathSpotToldAfterRespawn() {
        // The message is checked five ticks after respawn, and it gives the block coordinates of
        // the death.
        List<String> out = c.run("tp Alice world 10 64 -20", "die Alice", "respawn Alice", "tick 5");
        assertTrue(out.contains("[Alice] ☠ You died at world X:10 Y:64 Z:-20"), out.toString());
    }
}
