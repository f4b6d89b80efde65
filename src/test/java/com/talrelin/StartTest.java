/*
 * Checks the plugin's start and stop: a clean enable log, what stopping does to a spectating
 * player and to the spawner file, and the shutdown command.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class StartTest {

    @TempDir Path dir;

    @Test
    void enablesCleanlyAndOnDisablePutsSpectatorsBackAndSavesSpawners() {
        Console c = Console.start(dir);
        // all() returns every line printed since start, including the enable log that comes before
        // any run call.
        List<String> all = c.all();
        assertTrue(all.contains("[INFO] Vitral plugin enabled!"), all.toString());
        assertFalse(all.stream().anyMatch(l -> l.startsWith("[WARNING]") || l.contains("Exception")), all.toString());
        // The spawner file is not written at startup, so its presence after stop shows it was
        // saved on disable.
        assertFalse(Files.exists(c.dataFolder().resolve("spawners.yml")));
        c.run("join Alice", "op Alice", "join Bob", "as Alice /spectateplayer", "click Alice 0");
        c.stop();
        assertTrue(c.all().contains("[Alice] [Staff] Returned to your previous location."), c.all().toString());
        assertTrue(c.all().contains("[INFO] Vitral plugin disabled."), c.all().toString());
        assertTrue(Files.exists(c.dataFolder().resolve("spawners.yml")));
    }

    @Test
    void shutdownBroadcastsAndStopsTheServer() {
        Console c = Console.start(dir);
        // After the console shutdown, a later join produces no line naming Bob.
        List<String> out = c.run("join Alice", "as Alice /shutdown", "shutdown", "join Bob");
        assertTrue(out.contains("[Alice] [Shutdown] You don't have permission to shut down the server."), out.toString());
        assertTrue(out.contains("[Alice] [Server] Server is shutting down. Goodbye!"), out.toString());
        assertTrue(out.contains("[INFO] Vitral plugin disabled."), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("Bob")), out.toString());
    }
}
