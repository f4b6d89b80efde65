/*
 * Checks outcomes that depend on several listeners handling the same events. A combat-log reason
 * must attach only to the leave it belongs to, and vanished staff must quit and rejoin with no
 * message to other players.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ListenerOrderTest {

    @TempDir Path dir;

    @Test
    void combatLogReasonGoesOnlyWithThatLeave() throws Exception {
        Console c = Console.start(dir);
        // Bob quits while in combat after Alice hits him. He then rejoins and quits again with no
        // combat, so that second LEAVE line must not carry the reason.
        c.run("join Alice", "join Bob", "hit Alice Bob", "quit Bob", "join Bob", "quit Bob");
        List<String> leaves = Files.readAllLines(c.dataFolder().resolve("chat_bridge.log")).stream()
                .filter(l -> l.startsWith("LEAVE|Bob|")).toList();
        assertEquals(2, leaves.size(), leaves.toString());
        assertTrue(leaves.get(0).endsWith("Reason: Combat log — disconnected while in combat"), leaves.toString());
        assertFalse(leaves.get(1).contains("Combat log"), leaves.toString());
    }

    @Test
    void vanishedStaffLeaveAndRejoinUnannounced() {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "giverole Alice MOD", "as Alice /vanish");
        List<String> out = c.run("quit Alice", "join Alice");
        // No line addressed to Bob means neither the quit nor the rejoin was announced.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("[Bob]")), out.toString());
    }
}
