/*
 * Times the delayed teleports in ticks at 20 to a second, so the 10-second wait is 200 ticks. Each
 * test sets positions with tp, starts a teleport as a player and advances ticks. It then reads the
 * result with where, which prints the world, coordinates and game mode.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class TeleportTest {

    @TempDir Path dir;

    @Test
    void spawnTeleportsAfterTenSeconds() {
        Console c = Console.start(dir);
        // 190 ticks is 9.5 seconds, so the player must still be at the starting point.
        List<String> out = c.run("join Alice", "tp Alice world 20.5 64 20.5", "as Alice /spawn", "tick 190", "where Alice");
        assertTrue(out.contains("[Alice] [Spawn] Stand still for 10 seconds..."), out.toString());
        assertTrue(out.contains("[Alice where] world 20.5 64.0 20.5 SURVIVAL"), out.toString());
        // 30 more ticks bring the total to 220, past the 200-tick wait.
        out = c.run("tick 30", "where Alice");
        assertTrue(out.contains("[Alice] [Spawn] Teleported to world spawn!"), out.toString());
        assertTrue(out.contains("[Alice where] world 0.5 64.0 0.5 SURVIVAL"), out.toString());
    }

    @Test
    void movingCancelsAndAPendingTeleportRefusesAnother() {
        Console c = Console.start(dir);
        // The second /spawn and the /home are refused while the first teleport is pending. Moving
        // half a block in x after 40 ticks cancels it, so the later 220 ticks must not teleport. A
        // /spawn after the cancel is accepted again.
        List<String> out = c.run("join Alice", "tp Alice world 20.5 64 20.5", "as Alice /spawn", "as Alice /spawn",
                "as Alice /home", "tick 40", "move Alice 21 64 20.5", "tick 220", "where Alice", "as Alice /spawn");
        assertTrue(out.contains("[Alice] [Spawn] You already have a teleport pending."), out.toString());
        assertTrue(out.contains("[Alice] [Home] You already have a teleport pending."), out.toString());
        assertTrue(out.contains("[Alice action bar] Teleport cancelled — you moved!"), out.toString());
        assertFalse(out.contains("[Alice] [Spawn] Teleported to world spawn!"), out.toString());
        assertTrue(out.contains("[Alice where] world 21.0 64.0 20.5 SURVIVAL"), out.toString());
        // The newly accepted /spawn is the final line.
        assertEquals("[Alice] [Spawn] Stand still for 10 seconds...", out.get(out.size() - 1));
    }

    @Test
    void homeGoesToTheBedElseToWorldSpawn() {
        Console c = Console.start(dir);
        // Only Alice has a bed; both players start at the same spot and wait the same 220 ticks.
        List<String> out = c.run("join Alice", "join Bob", "bed Alice 10 64 10", "tp Alice world 30.5 64 30.5",
                "tp Bob world 30.5 64 30.5", "as Alice /home", "as Bob /home", "tick 220", "where Alice", "where Bob");
        assertTrue(out.contains("[Alice] [Home] Teleporting to your bed. Stand still for 10 seconds..."), out.toString());
        assertTrue(out.contains("[Bob] [Home] Teleporting to world spawn (no bed set). Stand still for 10 seconds..."), out.toString());
        assertTrue(out.contains("[Alice] [Home] Teleported to your bed!"), out.toString());
        // The bed teleport lands at 10.0, 64.0, 10.0, without the .5 offset that spawn has.
        assertTrue(out.contains("[Alice where] world 10.0 64.0 10.0 SURVIVAL"), out.toString());
        assertTrue(out.contains("[Bob where] world 0.5 64.0 0.5 SURVIVAL"), out.toString());
    }

    @Test
    void rtpWorksInTheOverworldOnly() {
        Console c = Console.start(dir);
        // Bob is in the nether world, where RTP is refused; Alice in the overworld gets a location
        // and 230 ticks.
        List<String> out = c.run("join Alice", "join Bob", "tp Bob world_nether 0.5 64 0.5", "as Bob /rtp",
                "as Alice /rtp", "tick 230", "where Alice");
        assertTrue(out.contains("[Bob] [RTP] You can only use RTP in the overworld."), out.toString());
        assertTrue(out.contains("[Alice] [RTP] Safe location found! Stand still for 10 seconds..."), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Alice] [RTP] Teleported to ")), out.toString());
        // The destination is random, so the test only checks that she left spawn.
        assertFalse(out.contains("[Alice where] world 0.5 64.0 0.5 SURVIVAL"), out.toString());
    }

    @Test
    void tpaAcceptTeleportsAndDenyRefuses() {
        Console c = Console.start(dir);
        // The first accept has nothing to accept. Bob asks and Alice accepts, and after 220 ticks
        // Bob stands where Alice does, at spawn; a second request is then denied.
        List<String> out = c.run("join Alice", "join Bob", "tp Bob world 20.5 64 20.5", "as Alice /tpaccept",
                "as Bob /tpa Alice", "as Alice /tpaccept", "tick 220", "where Bob", "as Bob /tpa Alice", "as Alice /tpdeny");
        assertTrue(out.contains("[Alice] [TPA] You have no pending teleport requests."), out.toString());
        assertTrue(out.contains("[Alice] [TPA] Bob wants to teleport to you.  [ACCEPT]  [DENY]"), out.toString());
        assertTrue(out.contains("[Bob] [TPA] Teleported to Alice!"), out.toString());
        assertTrue(out.contains("[Alice] [TPA] Bob has arrived."), out.toString());
        assertTrue(out.contains("[Bob where] world 0.5 64.0 0.5 SURVIVAL"), out.toString());
        assertTrue(out.contains("[Bob] [TPA] Alice denied your teleport request."), out.toString());
    }
}
