/*
 * Drives /market through clicks in its menus: listing via the sell menu, buying from browse and
 * cancelling from My Listings. Also covers refusing own or badly priced listings, the ten-listing
 * cap, and paging. The sell helper produces the fixed sequence of Console lines that lists an
 * item, and the tests reuse it.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /market: listing, buying from browse, cancelling from My Listings, the price and listing rules, paging. */
class MarketTest {

    @TempDir Path dir;

    /** Console lines that list the first item of {@code p} at the default price ($10) through /market sell. */
    static String[] sell(String p, String material) {
        // Slot 0 picks the item and slot 32 confirms at the default price, with a tick after each
        // click before the next menu is used.
        return new String[] {"give " + p + " " + material, "as " + p + " /market sell", "click " + p + " 0", "tick", "click " + p + " 32", "tick"};
    }

    @Test void listBuyAndCancel() {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "eco give Bob 50");
        List<String> out = c.run(sell("Alice", "DIAMOND"));
        // In browse, slot 10 holds the first listing, which Bob buys with $10 of his $50.
        out.addAll(c.run("inv Alice", "as Bob /market browse", "click Bob 10", "inv Bob"));
        assertTrue(out.containsAll(List.of("[Alice] [Market] Listed 1x diamond for $10.00 (ID: #0001)",
                "[Bob] [Market] Bought 1x diamond from Alice for $10.00", "[Alice] [Market] Bob bought your diamond for $10.00!",
                "slot 0: DIAMOND x1")), out.toString());
        // DIAMOND in capitals appears only in inventory lines, so a single match means the diamond
        // is in Bob's slot 0 and gone from Alice.
        assertEquals(1, out.stream().filter(l -> l.contains("DIAMOND")).count(), out.toString());
        // Own listing can't be bought; cancelled from My Listings it comes back
        c.run(sell("Alice", "GOLD_INGOT"));
        // Alice's balance stays at $10 after she tries her own listing. Cancelling the slot-10
        // entry in My Listings returns the gold ingot.
        out = c.run("as Alice /market browse", "click Alice 10", "show Alice", "as Alice /market my", "click Alice 10", "inv Alice");
        assertTrue(out.containsAll(List.of("[Alice] [Market] You cannot buy your own listing.",
                "slot 4: SUNFLOWER x1 \"Your Balance\" | $10.00", "[Alice] [Market] Listing #0002 cancelled. Item returned.",
                "slot 0: GOLD_INGOT x1")), out.toString());
    }

    @Test void badStoredPriceIsNotBought() throws Exception {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "eco give Bob 50");
        c.run(sell("Alice", "DIAMOND"));
        c.stop();
        Path market = dir.resolve("plugins/Vitral/market.yml");
        // Every stored price is set to -5.0 while the server is stopped.
        Files.writeString(market, Files.readString(market).replaceAll("price: .*", "price: -5.0"));
        c = Console.start(dir);
        // The bad listing stays in slot 10 and Bob's $50 is untouched.
        List<String> out = c.run("join Alice", "join Bob", "as Bob /market browse", "click Bob 10", "show Bob");
        assertTrue(out.containsAll(List.of("[Bob] [Market] This listing has an invalid price and can't be bought.",
                "slot 4: SUNFLOWER x1 \"Your Balance\" | $50.00")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("slot 10: DIAMOND x1")), out.toString());
    }

    @Test void tenListingCapAndPaging() {
        Console c = Console.start(dir);
        c.run("join Alice", "join Bob", "join Carol");
        // Ten STONE listings each for Alice, Bob and Carol, 30 in all, fill every player's cap.
        for (int i = 0; i < 10; i++) for (String p : List.of("Alice", "Bob", "Carol")) c.run(sell(p, "STONE"));
        // Alice's eleventh listing is refused and the diamond stays in her slot 0.
        List<String> out = c.run(sell("Alice", "DIAMOND"));
        // Browse shows page 1 of 2. Clicking slot 53 leads to the page titled (2/2), whose slot 45
        // holds the Previous arrow.
        out.addAll(c.run("inv Alice", "as Bob /market browse", "show Bob", "click Bob 53", "show Bob"));
        assertTrue(out.containsAll(List.of("[Alice] [Market] You already have the maximum of 10 active listings.",
                "slot 0: DIAMOND x1", "== Player Market (1/2) ==", "== Player Market (2/2) ==")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("slot 11: STONE x1 \"stone\" | Seller: Carol")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("slot 45: ARROW x1 \"◀ Previous\"")), out.toString());
    }
}
