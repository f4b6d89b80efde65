/*
 * Checks that joins, chat, deaths, kicks and leaves reach chat_bridge.log as pipe-separated lines
 * starting with the event type and player name. Also checks that editing platform.yml turns off
 * payments and death broadcasts. Console output shows what the server announced.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class PlatformBridgeTest {

    @TempDir Path dir;

    @Test
    void bridgeLogsEventsAndAppliesPlatformSettings() throws Exception {
        Console c = Console.start(dir);
        List<String> out = c.run("join Alice", "join Bob", "as Alice hello", "die Alice", "respawn Alice",
                "kickplayer Bob spam");
        assertTrue(out.contains("[console] Alice joined the server"), out.toString());
        assertTrue(out.contains("[console] Welcome to the server, Alice!"), out.toString());
        assertTrue(out.contains("[console] Alice died"), out.toString());

        Path yml = c.dataFolder().resolve("platform.yml");
        // Only the file is edited and no reload command is run, so the plugin must pick up the
        // change during the 100 ticks.
        Files.writeString(yml, Files.readString(yml).replace("economy: true", "economy: false")
                .replace("deaths:\n  enabled: true", "deaths:\n  enabled: false"));
        out = c.run("tick 100", "die Alice", "as Alice /pay Bob 1", "quit Alice");
        assertTrue(out.contains("[Alice] Payments are disabled on this server."), out.toString());
        assertFalse(out.contains("[console] Alice died"), out.toString());

        String log = Files.readString(c.dataFolder().resolve("chat_bridge.log"));
        // The kick entry has a literal backslash and n between the reason and the By part, which
        // keeps it on one log line.
        for (String line : List.of("JOIN|Alice|", "CHAT|Alice|hello\n", "DEATH|Alice|Alice died\n",
                "KICK|Bob|Reason: spam\\nBy: ", "LEAVE|Alice|"))
            assertTrue(log.contains(line), log);
    }
}
