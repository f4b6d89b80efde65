/*
 * Breaks iron ore with a held iron pickaxe, first sneaking and then standing, and counts air
 * blocks and dropped items.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class VeinMinerTest {

    @TempDir Path dir;

    /** Sneaking with a pickaxe breaks the whole touching vein (a corner counts); standing, only one block. */
    @Test
    void sneakingBreaksTheVein() {
        Console c = Console.start(dir);
        // The third ore is one step off the second on every axis, so it touches the vein only by a
        // corner.
        List<String> out = c.run("join Alice", "give Alice IRON_PICKAXE", "hold Alice 0", "sneak Alice on",
                "setblock world 0 70 0 IRON_ORE", "setblock world 1 70 0 IRON_ORE", "setblock world 2 71 1 IRON_ORE",
                "break Alice 0 70 0", "block world 0 70 0", "block world 1 70 0", "block world 2 71 1", "items world");
        // All three ore blocks turn to air, and each drops one IRON_ORE item.
        assertEquals(3, out.stream().filter(l -> l.startsWith("[block] ") && l.endsWith(" AIR")).count());
        assertEquals(3, out.stream().filter(l -> l.startsWith("[items] IRON_ORE x1")).count());

        out = c.run("sneak Alice off", "setblock world 0 70 0 IRON_ORE", "setblock world 1 70 0 IRON_ORE",
                "break Alice 0 70 0", "block world 0 70 0", "block world 1 70 0");
        // Without sneaking, the neighbour placed again stays ore.
        assertTrue(out.contains("[block] world 0 70 0 AIR") && out.contains("[block] world 1 70 0 IRON_ORE"));
    }
}
