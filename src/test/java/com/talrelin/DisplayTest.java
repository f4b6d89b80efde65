/*
 * Checks how role tags appear in chat, the tab list and name tags. Covers /hidetag toggling, the
 * hidden state surviving a Console stop and start on the same folder, tags applied on join from
 * the stored role, and the tab header and footer. Tests inspect chat lines and the lines printed
 * by the Console's tab command.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class DisplayTest {

    @TempDir Path dir;

    @Test
    void hideTagTakesTheTagOutOfChatAndTab() {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "giverole Alice MOD");
        List<String> out = c.run("as Alice /hidetag", "as Alice hi", "tab Alice");
        assertTrue(out.contains("[Alice] [HideTag] Your role tag is now hidden."), out.toString());
        assertTrue(out.contains("[Bob] Alice: hi"), out.toString());
        // With the tag hidden, the list name is only the name plus the 20ms ping, and the name tag
        // prefix is empty.
        assertTrue(out.contains("[Alice tab] list name: Alice [20ms]"), out.toString());
        assertTrue(out.contains("[Alice tab] name tag: "), out.toString());
    }

    @Test
    void hiddenTagIsKeptOverARestartAndShowsAgainWhenToggled() {
        Console c = Console.start(dir);
        c.run("join Alice", "giverole Alice MOD", "as Alice /hidetag");
        // Restarting on the same folder checks that the hidden flag is saved to disk.
        c.stop();
        c = Console.start(dir);
        List<String> out = c.run("join Alice", "join Bob", "as Bob /hidetag", "as Alice hi", "as Alice /hidetag", "as Alice hey");
        // Bob has no role, so /hidetag refuses him.
        assertTrue(out.contains("[Bob] [HideTag] You need a staff role to use this command."), out.toString());
        assertTrue(out.contains("[Bob] Alice: hi"), out.toString());
        assertTrue(out.contains("[Alice] [HideTag] Your role tag is now visible."), out.toString());
        // Toggling again restores the [MOD] prefix in chat.
        assertTrue(out.contains("[Bob] [MOD] Alice: hey"), out.toString());
    }

    @Test
    void joinSetsNameTagAndTabNameFromTheRole() {
        Console c = Console.start(dir);
        c.run("join Alice", "giverole Alice ADMIN");
        c.stop();
        c = Console.start(dir);
        // Alice's ADMIN role was stored before the restart and is applied on join. Bob, an
        // operator with no role, chats under an [OWNER] prefix.
        List<String> out = c.run("join Alice", "join Bob", "op Bob", "tick 20", "tab Alice", "tab Bob", "as Bob hi");
        assertTrue(out.contains("[Alice tab] list name: [ADMIN] Alice [20ms]"), out.toString());
        assertTrue(out.contains("[Alice tab] name tag: [ADMIN] "), out.toString());
        assertTrue(out.contains("[Bob tab] name tags seen: [ADMIN] Alice"), out.toString());
        assertTrue(out.contains("[Alice] [OWNER] Bob: hi"), out.toString());
    }

    @Test
    void tabHeaderAndFooterShowServerVersionTimeAndDiscord() {
        Console c = Console.start(dir);
        List<String> out = c.run("join Alice", "tick 20", "tab Alice");
        // The patterns allow any length of ━ border, and any HH:MM time followed by one non-space
        // token, so the test does not depend on the clock.
        for (String re : List.of("header: ━+ /    Vitral /   Version: 1\\.21\\.4  │  Time: \\d\\d:\\d\\d \\S+ / ━+",
                "footer: ━+ /   Discord: https://discord\\.gg/example /   Run /discord to copy the link! / ━+"))
            assertTrue(out.stream().anyMatch(l -> l.matches("\\[Alice tab\\] " + re)), re + " in " + out);
    }
}
