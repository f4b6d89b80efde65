/*
 * Drives the anti-cheat through the Console: speed checks with set-back and operator warnings,
 * counting ores mined out of rock, and reloading anticheat.yml. Each test starts a fresh Console
 * in a temporary folder. It asserts on printed lines and on chat_bridge.log, where warnings appear
 * as AC_WARNING entries.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class AntiCheatTest {

    @TempDir Path dir;

    @Test
    void fastMovesAreSetBackAndWarnedExceptInCreative() throws Exception {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "op Bob");
        // A 5-block jump from x 0.5 to 5.5 is over the shipped max-horizontal of 1.0, so where
        // reports Alice back at 0.5.
        List<String> out = c.run("move Alice 5.5 64 0.5", "where Alice");
        assertTrue(out.contains("[Alice where] world 0.5 64.0 0.5 SURVIVAL"), out.toString());
        out = c.run("move Alice 5.5 64 0.5", "move Alice 5.5 64 0.5", "move Alice 5.5 64 0.5", "move Alice 5.5 64 0.5");
        // After these repeated moves the operator Bob receives the warning naming the 5.00-block
        // distance.
        assertTrue(out.contains("[Bob] [AntiCheat] Alice moved too fast (5.00 blocks)."), out.toString());
        assertTrue(Files.readString(c.dataFolder().resolve("chat_bridge.log")).contains("AC_WARNING|Alice|moved too fast (5.00 blocks)."));

        // In creative mode the same 5-block move is kept, so Alice ends at 5.5.
        out = c.run("gamemode creative Alice", "move Alice 5.5 64 0.5", "where Alice");
        assertTrue(out.contains("[Alice where] world 5.5 64.0 0.5 CREATIVE"), out.toString());
    }

    @Test
    void hiddenOresWarnButOresOpenToACaveDoNot() throws Exception {
        Console c = Console.start(dir);
        // Air at y 41 gives each ore at y 40 one open face, and it still counts as hidden.
        c.run("join Alice", "join Bob", "op Bob", "setblock world 0 41 0 AIR");
        List<String> out = new ArrayList<>();
        // Four ores in rock, reached by a tunnel (air on one face)...
        for (int x = 0; x < 4; x++)
            out.addAll(c.run("setblock world " + x + " 40 0 DIAMOND_ORE", "break Alice " + x + " 40 0"));
        // ...and four open to a cave (air above and below), which don't count
        for (int x = 0; x < 4; x++)
            out.addAll(c.run("setblock world " + x + " 50 9 DIAMOND_ORE", "setblock world " + x + " 51 9 AIR",
                    "setblock world " + x + " 49 9 AIR", "break Alice " + x + " 50 9"));
        // Eight ores are broken so far but only the four tunnel ores count, so no warning yet.
        assertFalse(out.stream().anyMatch(l -> l.contains("[AntiCheat]")), out.toString());
        // The fifth hidden ore within the window sets off the warning.
        out = c.run("setblock world 4 40 0 DIAMOND_ORE", "break Alice 4 40 0");
        assertTrue(out.contains("[Bob] [AntiCheat] Alice mined 5 hidden ores in 10 min."), out.toString());
        assertTrue(Files.readString(c.dataFolder().resolve("chat_bridge.log")).contains("AC_WARNING|Alice|mined 5 hidden ores in 10 min."));
    }

    @Test
    void acreloadAppliesANewMovementLimit() throws Exception {
        Console c = Console.start(dir);
        Path yml = c.dataFolder().resolve("anticheat.yml");
        // Raising max-horizontal to 10 in the file, followed by acreload, makes the same 5-block
        // move legal.
        Files.writeString(yml, Files.readString(yml).replace("max-horizontal: 1.0", "max-horizontal: 10"));
        List<String> out = c.run("acreload", "join Alice", "move Alice 5.5 64 0.5", "where Alice");
        assertTrue(out.contains("[console] [AntiCheat] Reloaded anticheat.yml."), out.toString());
        assertTrue(out.contains("[Alice where] world 5.5 64.0 0.5 SURVIVAL"), out.toString());
    }
}
