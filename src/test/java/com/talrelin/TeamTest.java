/*
 * Exercises teams through both the /team subcommands and the team menu, where chat answers fill in
 * the name and tag. Each test checks messages to the owner and members and who may do what, using
 * team info as the final proof of membership. The last test stops and restarts a Console on the
 * same folder to check that team changes survive.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class TeamTest {

    @TempDir Path dir;

    @Test
    void teamCommandsCreateInviteKickLeaveAndDisband() {
        Console c = Console.start(dir);
        // Carol is invited twice: she declines the first invite and, after Bob is kicked, accepts
        // the second. Once she leaves, the team holds only the owner before disband.
        List<String> out = c.run("join Alice", "join Bob", "join Carol", "as Alice /team create Wolves WLF e",
                "as Alice /team invite Bob", "as Bob /team accept", "as Alice /team invite Carol", "as Carol /team deny",
                "as Alice /team info", "as Alice /team kick Bob", "as Alice /team invite Carol", "as Carol /team accept",
                "as Carol /team leave", "as Alice /team disband", "as Alice /team info");
        assertTrue(out.contains("[Alice] [Team] Created team Wolves!"), out.toString());
        assertTrue(out.contains("[Bob] [Team] Alice invited you to join Wolves!"), out.toString());
        assertTrue(out.contains("[Alice] [Team] Bob joined the team!"), out.toString());
        assertTrue(out.contains("[Carol] [Team] Invite declined."), out.toString());
        // Info runs after Bob joined and Carol declined, so two members are listed.
        assertTrue(out.contains("[Alice] Members (2):"), out.toString());
        assertTrue(out.contains("[Alice]   - Alice [Owner]"), out.toString());
        assertTrue(out.contains("[Bob] [Team] You were kicked from Wolves."), out.toString());
        assertTrue(out.contains("[Carol] [Team] Left Wolves."), out.toString());
        assertTrue(out.contains("[Alice] [Team] Disbanded Wolves."), out.toString());
        // Info on the disbanded team is the last command, and it finds nothing.
        assertEquals("[Alice] [Team] Team not found.", out.get(out.size() - 1));
    }

    @Test
    void onlyTheOwnerInvitesKicksAndDisbands() {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "join Carol", "as Alice /team create Wolves WLF", "as Alice /team invite Bob",
                "as Bob /team accept");
        // Each of Bob's owner-only attempts is refused, and the owner may not leave. Bob then
        // opens the manage menu and clicks slot 28, which changes nothing.
        List<String> out = c.run("as Bob /team invite Carol", "as Bob /team kick Alice", "as Bob /team disband",
                "as Alice /team leave", "as Bob /team gui", "click Bob 49", "click Bob 28",
                "show Bob", "as Alice /team info");
        assertTrue(out.contains("[Bob] [Team] Only the owner can invite."), out.toString());
        assertTrue(out.contains("[Bob] [Team] Only the owner can kick members."), out.toString());
        assertTrue(out.contains("[Bob] [Team] Only the team owner can disband."), out.toString());
        assertTrue(out.contains("[Alice] [Team] You are the owner. Use /team disband to delete the team."), out.toString());
        assertTrue(out.contains("== Manage Team: Wolves =="), out.toString());
        // A member's manage menu lists neither owner action.
        assertFalse(out.stream().anyMatch(l -> l.contains("Remove Member") || l.contains("Disband Team")), out.toString());
        // Membership is unchanged after all the refused attempts.
        assertTrue(out.contains("[Alice] Members (2):"), out.toString());
    }

    @Test
    void teamMenuCreatesInvitesRemovesLeavesAndDisbands() {
        Console c = Console.start(dir);
        // Slot 49 in the menu of a player without a team starts creation. The name, the tag and
        // "e" are typed as chat, with a tick after each.
        List<String> out = c.run("join Alice", "join Bob", "join Carol", "as Alice /team gui", "click Alice 49",
                "as Alice Wolves", "tick", "as Alice WLF", "tick", "as Alice e", "tick");
        assertTrue(out.contains("[Alice] [Team] Type your team name (max 20 chars):"), out.toString());
        assertTrue(out.contains("[Alice] [Team] Created team Wolves!"), out.toString());
        // The typed answers are taken as input and not broadcast to other players.
        assertFalse(out.contains("[Bob] Alice: Wolves"), out.toString());
        // The invite target "Bob" and the reply "accept" are also typed in chat. Later, 29 in the
        // manage menu removes a member, and slot 48 means leave for Carol but disband for Alice.
        out = c.run("click Alice 49", "click Alice 20", "as Alice Bob", "tick", "as Bob accept", "tick",
                "as Alice /team invite Carol", "as Carol /team accept", "as Alice /team gui", "click Alice 49",
                "click Alice 29", "as Carol /team gui", "click Carol 48", "as Alice /team gui", "click Alice 48",
                "as Alice /team info");
        assertTrue(out.contains("[Bob] [Team] You were invited to Wolves! Type accept to join."), out.toString());
        assertTrue(out.contains("[Alice] [Team] Bob joined the team."), out.toString());
        assertTrue(out.contains("[Bob] [Team] You were removed from Wolves."), out.toString());
        assertTrue(out.contains("[Carol] [Team] You left Wolves."), out.toString());
        assertTrue(out.contains("[Alice] [Team] Disbanded Wolves."), out.toString());
        // The menu-driven disband also leaves nothing for info to find.
        assertEquals("[Alice] [Team] Team not found.", out.get(out.size() - 1));
    }

    @Test
    void offlineMembersAreKickedOrRemovedAndADottedNameSurvivesARestart() {
        Console c = Console.start(dir);
        // The team name contains a dot, which is Bukkit's default configuration path separator.
        // Both members go offline before they are removed.
        c.run("join Alice", "join Bob", "join Carol", "as Alice /team create Mr.Bean MB", "as Alice /team invite Bob",
                "as Bob /team accept", "as Alice /team invite Carol", "as Carol /team accept", "quit Bob", "quit Carol");
        // The kick command and the menu's slot 29 both work on offline members.
        List<String> out = c.run("as Alice /team kick Bob", "as Alice /team gui", "click Alice 49", "click Alice 29");
        assertTrue(out.contains("[Alice] [Team] Kicked Bob from the team."), out.toString());
        assertTrue(out.contains("[Alice] [Team] Removed member."), out.toString());
        c.stop();
        // Only the owner remains after the restart.
        out = Console.start(dir).run("join Alice", "as Alice /team info Mr.Bean");
        assertTrue(out.contains("[Alice] Members (1):"), out.toString());
    }
}
