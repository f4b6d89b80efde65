/*
 * Checks the /menu hub and its pickers for paying and teleport requests, the price picker in
 * /market sell, and /discord from a player and the console. Each test starts with Alice holding
 * $50 and Bob online.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /menu and its pickers, the market sell price, /discord. */
class MenuTest {

    @TempDir Path dir;
    Console c;

    @BeforeEach void start() { c = Console.start(dir); c.run("join Alice", "join Bob", "eco give Alice 50"); }

    @Test void menuShowsHubAndPaysThroughIt() {
        List<String> hub = c.run("as Alice /menu", "show Alice");
        assertTrue(hub.containsAll(List.of("== Menu ==", "slot 4: SUNFLOWER x1 \"Your Balance\" | $50.00")), hub.toString());
        for (String item : List.of("Market", "Server Shop", "Pay a Player", "Teams", "Spawn", "Home", "Random TP", "Teleport to Player"))
            assertTrue(hub.stream().anyMatch(l -> l.contains(" \"" + item + "\" ")), item);
        // Pay a Player -> Bob's head -> +10 (from 10) -> Confirm
        List<String> out = c.run("click Alice 12", "tick", "click Alice 0", "tick", "click Alice 15", "click Alice 32", "tick");
        // $50 minus the $20 payment leaves Alice $30.
        assertTrue(out.contains("[Alice] [Economy] Paid $20.00 to Bob. New balance: $30.00"), out.toString());
    }

    @Test void teleportPickerAndMarketSellPrice() {
        // Slot 22 opens the teleport picker and slot 0 picks Bob, sending a TPA request.
        List<String> out = c.run("as Alice /menu", "click Alice 22", "tick", "click Alice 0", "tick");
        assertTrue(out.contains("[Alice] [TPA] Request sent to Bob. Waiting for response..."), out.toString());
        // The same +10 step on slot 15 raises the price from $10 to $20 for the whole stack of
        // three.
        out = c.run("give Alice DIAMOND 3", "as Alice /market sell", "click Alice 0", "tick", "click Alice 15", "click Alice 32", "tick");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Alice] [Market] Listed 3x diamond for $20.00 (ID: #")), out.toString());
    }

    @Test void discordPrintsInvite() {
        List<String> out = c.run("as Alice /discord", "discord");
        assertTrue(out.containsAll(List.of("[Alice] [Discord] https://discord.gg/example",
                "[console] [Discord] https://discord.gg/example")), out.toString());
    }
}
