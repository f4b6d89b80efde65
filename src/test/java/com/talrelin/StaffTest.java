/*
 * Walks the staff role through its effects: who may grant it and the prefix it adds to chat and
 * the tab list. It then covers the kick and ban commands, vanish across a restart, the staff list
 * as a menu or as text, and a console-only broadcast. Lines without "as" run from the server
 * console, so they pass the operator-only checks a plain player fails.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class StaffTest {

    @TempDir Path dir;

    @Test
    void operatorGivesRoleShownInChatAndTab() {
        Console c = Console.start(dir);
        // The first grant fails because Bob is not yet an operator; op then lets the same command
        // succeed.
        List<String> out = c.run("join Alice", "join Bob", "as Bob /giverole Alice MOD", "op Bob",
                "as Bob /giverole Alice MOD", "as Alice hi", "tab Alice");
        assertTrue(out.contains("[Bob] Only OPs can assign roles."), out.toString());
        assertTrue(out.contains("[Alice] [Vitral] You have been given the MOD role."), out.toString());
        assertTrue(out.contains("[Bob] Gave MOD role to Alice."), out.toString());
        assertTrue(out.contains("[Bob] [MOD] Alice: hi"), out.toString());
        // The tab name carries the role prefix and the player's ping, reported here as 20ms.
        assertTrue(out.contains("[Alice tab] list name: [MOD] Alice [20ms]"), out.toString());
    }

    @Test
    void kickNeedsTheKickPermission() {
        Console c = Console.start(dir);
        // The first kick fails without a role; once MOD is given, the reason is every word after
        // the name.
        List<String> out = c.run("join Alice", "join Bob", "as Bob /kickplayer Alice spam",
                "giverole Bob MOD", "as Bob /kickplayer Alice spam in chat");
        assertTrue(out.contains("[Bob] You don't have permission to kick players."), out.toString());
        assertTrue(out.contains("[Alice kicked] Reason: spam in chat"), out.toString());
        assertTrue(out.contains("[Alice kicked] Kicked per request of staff"), out.toString());
        assertTrue(out.contains("[Bob] Kicked Alice for: spam in chat"), out.toString());
    }

    @Test
    void bannedNameCannotJoinAgain() {
        Console c = Console.start(dir);
        // Ghost never joined, so the first ban finds no player.
        List<String> out = c.run("join Alice", "banplayer Ghost grief", "banplayer Alice grief at spawn", "join Alice");
        assertTrue(out.contains("[console] Player not found."), out.toString());
        assertTrue(out.contains("[Alice kicked] You have been banned from this server."), out.toString());
        assertTrue(out.contains("[console] Banned Alice for: grief at spawn"), out.toString());
        // Rejoining after the ban is refused with the stored reason, and that refusal is the last
        // line printed.
        assertEquals("[Alice kicked] grief at spawn", out.get(out.size() - 1));
    }

    @Test
    void vanishHidesFromNonStaffAcrossRejoin() {
        Console c = Console.start(dir);
        // Alice is staff by role and Carol by operator status, while Bob has neither.
        c.run("join Alice", "join Bob", "join Carol", "giverole Alice MOD", "op Carol");
        List<String> out = c.run("as Bob /vanish", "as Alice /vanish", "tab Bob", "tab Carol");
        assertTrue(out.contains("[Bob] [Vanish] You need a staff role to use this."), out.toString());
        assertTrue(out.contains("[Alice] [Vanish] You are now [VANISHED]."), out.toString());
        assertTrue(out.contains("[Carol] [Vanish] Alice is now vanished."), out.toString());
        // A non-staff player sees only the other visible player; the operator still sees the
        // vanished one.
        assertTrue(out.contains("[Bob tab] sees: Carol"), out.toString());
        assertTrue(out.contains("[Carol tab] sees: Alice, Bob"), out.toString());
        c.stop();
        c = Console.start(dir);
        // Carol is not rejoined and Alice's vanish is restored on join, so Bob's list comes back
        // empty.
        out = c.run("join Bob", "join Alice", "tick 5", "tab Bob");
        assertTrue(out.contains("[Alice] [Vanish] You are still vanished. Use /vanish to reappear."), out.toString());
        assertTrue(out.contains("[Bob tab] sees: "), out.toString());
    }

    @Test
    void staffListIsAMenuForPlayersAndTextForTheConsole() {
        Console c = Console.start(dir);
        List<String> out = c.run("join Alice", "join Bob", "giverole Alice MOD", "as Bob /stafflist",
                "as Alice /stafflist", "show Alice", "stafflist");
        assertTrue(out.contains("[Bob] [StaffList] You need a staff role to view this."), out.toString());
        assertTrue(out.contains("== Staff =="), out.toString());
        assertTrue(out.contains("slot 37: PLAYER_HEAD x1 \"[MOD] Alice\" | Online | Ping: 20ms | World: world"), out.toString());
        // The console form of the command prints text instead of opening a menu.
        assertTrue(out.contains("[console] === Staff List ==="), out.toString());
        assertTrue(out.contains("[console] [ONLINE] MOD - Alice"), out.toString());
    }

    @Test
    void sayConsoleBroadcastsFromTheConsoleOnly() {
        Console c = Console.start(dir);
        List<String> out = c.run("join Alice", "as Alice /sayconsole hi", "sayconsole hello all");
        assertTrue(out.contains("[Alice] [SayConsole] This command can only be run from the console."), out.toString());
        assertTrue(out.contains("[Alice] [Console] hello all"), out.toString());
        // The player's own attempt must never reach chat.
        assertFalse(out.contains("[Alice] [Console] hi"), out.toString());
    }
}
