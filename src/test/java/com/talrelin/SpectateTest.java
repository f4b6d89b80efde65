/*
 * Checks the spectate menu and the staff list menu through Console clicks in an operator's open
 * window.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /spectateplayer's menu and the staff list's clicks. */
class SpectateTest {

    @TempDir Path dir;

    @Test void pickAPlayerToSpectateAndReturn() {
        Console c = Console.start(dir);
        // Bob is moved away from spawn so that spectating and returning can be told apart by
        // position.
        c.run("join Alice", "op Alice", "join Bob", "join Carol", "tp Bob world 100 64 100", "as Alice /spectateplayer");
        // Carol quits after the menu was drawn, so her head at slot 1 is out of date when clicked.
        List<String> out = c.run("show Alice", "quit Carol", "click Alice 1");
        assertTrue(out.contains("slot 0: PLAYER_HEAD x1 \"Bob\" | Click to spectate"), out.toString());
        assertTrue(out.contains("[Alice] [Staff] That player is no longer online."), out.toString());
        // Running /spectateplayer again while spectating returns the player to spawn in survival.
        out = c.run("as Alice /spectateplayer", "click Alice 0", "where Alice", "as Alice /spectateplayer", "where Alice");
        assertTrue(out.containsAll(List.of("[Alice] [Staff] Now spectating near Bob. You are in free-cam spectator mode.",
                "[Alice where] world 100.0 64.0 100.0 SPECTATOR", "[Alice] [Staff] Returned to your previous location.",
                "[Alice where] world 0.5 64.0 0.5 SURVIVAL")), out.toString());
    }

    @Test void staffListClicksMoveNothing() {
        Console c = Console.start(dir);
        List<String> out = c.run("join Alice", "op Alice", "as Alice /stafflist", "click Alice 4", "show Alice", "inv Alice");
        // The clicked star must stay in the menu and not reach inventory slot 0.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("slot 4: NETHER_STAR x1 \"Staff\"")), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("slot 0: NETHER_STAR")), out.toString());
    }
}
