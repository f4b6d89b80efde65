/*
 * Checks the /filter add, list and remove commands, and that blocked chat reaches neither other
 * players nor the bridge log. Also checks that only staff commands reach the bridge as STAFF_CMD
 * lines. Assertions read Console output and chat_bridge.log.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ChatFilterTest {

    @TempDir Path dir;

    /** /filter add|list|remove, and chat holding a blocked word (or a leet-speak default) is blocked. */
    @Test
    void blockedWordsStopChat() throws Exception {
        Console c = Console.start(dir);
        // The Added line shows words are stored lower-cased. The three blocked messages are the
        // added word, the k.y.s default, and b4dw0rd, a leet form of the added word.
        List<String> out = c.run("join Alice", "join Bob", "filter add BadWord", "filter list",
                "as Bob a badword here", "as Bob k.y.s", "as Bob a b4dw0rd here", "as Bob hello there");
        assertTrue(out.contains("[console] [Filter] Added \"badword\" to the blocked list."));
        // The list line must end with the new word, so it comes after the existing entries.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[console] [Filter] ") && l.endsWith(", badword")));
        assertEquals(3, out.stream().filter(l -> l.equals("[Bob] [Filter] Your message contains a blocked word.")).count());
        assertTrue(out.contains("[Alice] Bob: hello there"));
        assertFalse(out.stream().anyMatch(l -> l.contains("badword here") || l.contains("k.y.s") || l.contains("b4dw0rd")));
        String log = Files.readString(c.dataFolder().resolve("chat_bridge.log"));
        assertTrue(log.contains("CHAT|Bob|hello there"));
        // Blocked messages must not be logged either.
        assertFalse(log.contains("badword") || log.contains("k.y.s"));

        // After removal the same message is delivered.
        out = c.run("filter remove badword", "as Bob a badword here");
        assertTrue(out.contains("[console] [Filter] Removed \"badword\" from the blocked list."));
        assertTrue(out.contains("[Alice] Bob: a badword here"));
    }

    /** A staff member's commands go to the bridge as STAFF_CMD, a player's don't. */
    @Test
    void staffCommandsReachBridge() throws Exception {
        Console c = Console.start(dir);
        // Alice is MOD and Carl has no role, so only Alice's kick is logged. Comparing with a
        // one-element list also proves nothing else was logged as STAFF_CMD.
        c.run("join Alice", "join Bob", "join Carl", "join Dave", "giverole Alice MOD",
                "as Alice /kickplayer Bob spamming", "as Carl /kickplayer Dave spamming");
        List<String> staff = Files.readAllLines(c.dataFolder().resolve("chat_bridge.log")).stream()
                .filter(l -> l.startsWith("STAFF_CMD|")).toList();
        assertEquals(List.of("STAFF_CMD|Alice|/kickplayer Bob spamming"), staff);
    }
}
