/*
 * Runs a shop-bought spawner through two Console starts on the same temporary folder, so what the
 * first run saves at stop is what the second reads. The first run buys, places and stacks. The
 * second opens the loot menu, collects, and checks that only the owner can break the block.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class SpawnerTest {

    @TempDir Path dir;

    /** A shop spawner is placed, stacked, banks loot across a restart, is collected and broken. */
    @Test
    void spawnerStacksBanksAndBreaks() {
        Console c = Console.start(dir);
        // Slot 32 then slot 10 buys a Pig spawner, clicked twice for two. One is placed, and using
        // the block with the other held stacks it to x2. The 1200 ticks, one minute at 20 per
        // second, let it bank drops.
        List<String> out = c.run("join Alice", "join Bob", "eco give Alice 10000", "as Alice /shop",
                "click Alice 32", "click Alice 10", "click Alice 10", "close Alice", "hold Alice 0",
                "place Alice 0 64 3", "use Alice 0 64 3", "tick 1200");
        assertTrue(out.contains("[Alice] [Spawner] Placed a Pig spawner."));
        assertTrue(out.contains("[Alice] [Spawner] Stacked: x2"));
        c.stop();

        // After the restart: the stand-in world is not saved, so the block is set again.
        c = Console.start(dir);
        out = c.run("join Alice", "join Bob", "setblock world 0 64 3 SPAWNER", "use Alice 0 64 3", "show Alice",
                "click Alice 49", "show Alice", "inv Alice");
        // The line right after the first menu header is its first filled slot, which must be
        // banked pork.
        assertTrue(out.get(out.indexOf("== Spawner Loot ==") + 1).startsWith("slot 0: PORKCHOP x"));
        assertTrue(out.contains("[Alice] [Spawner] Collected your banked drops."));
        // After Collect All the first listed slot is the hopper button, so no loot is left.
        assertTrue(out.get(out.lastIndexOf("== Spawner Loot ==") + 1).startsWith("slot 49: HOPPER x1 \"Collect All\""));
        assertTrue(out.get(out.indexOf("== Alice's inventory ==") + 1).startsWith("slot 0: PORKCHOP x"));

        out = c.run("break Bob 0 64 3", "block world 0 64 3", "break Alice 0 64 3", "inv Alice", "items world");
        assertTrue(out.contains("[Bob] [Spawner] This is not your spawner."));
        // The owner check leaves the block standing after the other player's break.
        assertTrue(out.contains("[block] world 0 64 3 SPAWNER"));
        // Breaking returns the stack of two as one item in slot 1, beside the collected pork in
        // slot 0, and nothing is left on the ground.
        assertTrue(out.contains("slot 1: SPAWNER x2 \"Pig Spawner\" | Place to bank Pig drops | Right-click another to stack it"));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[items] ")));
    }
}
