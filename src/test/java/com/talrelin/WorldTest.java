/*
 * Tests combat tagging, how it treats damage another listener cancels, and the anti-lag clearing
 * of ground items. All of these are timed in ticks at 20 per second.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class WorldTest {

    @TempDir Path dir;

    @Test
    void pvpTagsBothAndQuittingInCombatIsPunished() {
        Console c = Console.start(dir);
        // 300 ticks is 15 seconds, long enough for the tag to expire, so quitting afterward brings
        // no punishment.
        List<String> out = c.run("join Alice", "join Bob", "hit Alice Bob", "tick 300", "quit Bob", "join Bob");
        // The action bar counts the tag down, seen here at 14 seconds.
        assertTrue(out.contains("[Bob action bar] ⚔ In Combat — 14s"), out.toString());
        assertTrue(out.contains("[Alice action bar] Out of combat."), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("[Combat]")), out.toString());
        // This time the quit comes one second after the hit, while still tagged.
        out = c.run("hit Bob Alice", "tick 20", "quit Alice");
        assertTrue(out.contains("[Bob] [Combat] Alice combat logged and was killed. You win the fight!"), out.toString());
        assertTrue(out.contains("[Bob] [Combat] Alice disconnected during combat and was punished!"), out.toString());
    }

    @Test
    void pvpDamageThatAnotherPluginCancelsTagsNobody() {
        Console c = Console.start(dir);
        // The listener cancels every EntityDamageByEntityEvent and is registered under the
        // plugin's own instance after start.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler public void protect(EntityDamageByEntityEvent e) { e.setCancelled(true); }
        }, TalreLin.getInstance());
        List<String> out = c.run("join Alice", "join Bob", "hit Alice Bob", "tick 20", "quit Bob");
        // No combat tag, message or punishment follows damage that was cancelled.
        assertFalse(out.stream().anyMatch(l -> l.contains("Combat")), out.toString());
    }

    @Test
    void antiLagWarnsThenClearsGroundItemsEveryFifteenMinutes() {
        Console c = Console.start(dir);
        // 11999 ticks is one tick short of 10 minutes, so no warning has been sent yet.
        List<String> out = c.run("join Alice", "give Alice DIRT 5", "drop Alice DIRT 5", "tick 11999");
        assertFalse(out.stream().anyMatch(l -> l.contains("[AntiLag]")), out.toString());
        // The next tick reaches 12000, which is 10 minutes and 5 minutes before the clear. 4800
        // more reach 16800 with 1 minute left, and 600 more reach 17400 with 30 seconds left. 599
        // more reach 17999, one tick before 15 minutes, by which the 10, 3, 2 and 1 second
        // warnings have all come.
        out = c.run("tick 1", "tick 4800", "tick 600", "tick 599", "items world");
        assertEquals(List.of("[Alice] [AntiLag] Ground items will be cleared in 5 minutes!",
                "[Alice] [AntiLag] Ground items will be cleared in 1 minute!",
                "[Alice] [AntiLag] Ground items will be cleared in 30 seconds!",
                "[Alice] [AntiLag] Ground items will be cleared in 10 seconds!",
                "[Alice] [AntiLag] Ground items will be cleared in 3 seconds!",
                "[Alice] [AntiLag] Ground items will be cleared in 2 seconds!",
                "[Alice] [AntiLag] Ground items will be cleared in 1 second!"),
                out.stream().filter(l -> l.startsWith("[Alice] [AntiLag]")).toList());
        // The dropped dirt is still on the ground one tick before the clear.
        assertTrue(out.stream().anyMatch(l -> l.contains("DIRT")), out.toString());
        // Tick 18000, at 15 minutes, clears the one dropped stack.
        out = c.run("tick 1", "items world");
        assertTrue(out.contains("[Alice] [AntiLag] 1 ground item cleared."), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.contains("DIRT")), out.toString());
    }
}
