/*
 * Covers role removal, the staff feature switches, and the plugin's info and reload command. Each
 * is run both as a player and from the console to check who may use it. The settings test stops
 * and starts a Console on the same folder to see a switch persist.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class StaffCommandsTest {

    @TempDir Path dir;

    @Test
    void removeRoleTakesTheStaffPowersAway() {
        Console c = Console.start(dir);
        // The role is given from the console, so only the removal attempted by a non-operator
        // player is refused.
        List<String> out = c.run("join Alice", "join Bob", "giverole Bob MOD", "as Bob /removerole Alice",
                "removerole Bob", "as Bob /kickplayer Alice spam");
        assertTrue(out.contains("[Bob] Only OPs can remove roles."), out.toString());
        assertTrue(out.contains("[Bob] [Vitral] Your staff role was removed."), out.toString());
        assertTrue(out.contains("[console] Removed Bob's role."), out.toString());
        // With the role gone, the kick permission goes with it.
        assertTrue(out.contains("[Bob] You don't have permission to kick players."), out.toString());
    }

    @Test
    void staffSettingsSwitchesAFeatureThatStaysOffAfterARestart() {
        Console c = Console.start(dir);
        // A bare staffsettings from the console lists each feature with its state.
        List<String> out = c.run("join Bob", "as Bob /staffsettings", "staffsettings",
                "staffsettings teleport off", "as Bob /spawn");
        assertTrue(out.contains("[Bob] Only OPs and admins can change staff settings."), out.toString());
        assertTrue(out.contains("[console] teleport: on"), out.toString());
        assertTrue(out.contains("[console] [Settings] teleport is now off."), out.toString());
        assertTrue(out.contains("[Bob] Spawn teleport is disabled on this server."), out.toString());
        c.stop();
        // A new Console on the same folder reads the saved switch back.
        out = Console.start(dir).run("staffsettings");
        assertTrue(out.contains("[console] teleport: off"), out.toString());
    }

    @Test
    void vitralShowsTheVersionAndReloadsTheConfig() throws Exception {
        Console c = Console.start(dir);
        c.run("join Bob", "tick 20");
        Path cfg = c.dataFolder().resolve("config.yml");
        // Only the quoted server-name value changes, so the reload can be checked by looking for
        // the new name.
        Files.writeString(cfg, Files.readString(cfg).replace("server-name: \"Vitral\"", "server-name: \"Glasswork\""));
        // A non-operator player is refused reload. The console's reload is followed by twenty
        // ticks before the player's tab list is read.
        List<String> out = c.run("vitral", "as Bob /vitral reload", "vitral reload", "tick 20", "tab Bob");
        assertTrue(out.contains("[console] [Vitral] v1.0.0 — /vitral reload"), out.toString());
        assertTrue(out.contains("[Bob] Console/OP only."), out.toString());
        assertTrue(out.contains("[console] [Vitral] Reloaded config.yml and platform.yml."), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.contains("Glasswork")), out.toString());
    }
}
