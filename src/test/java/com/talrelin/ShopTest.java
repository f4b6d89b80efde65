/*
 * Drives the shop through scripted Console lines. Each test opens /shop as a player, clicks raw
 * window slots, and reads back the lines that show, inv and chat produce; slot() turns a printed
 * menu into the next slot to click. Every test starts in a fresh temporary folder with the player
 * joined and holding $100. Several tests first rewrite shop.yml and run eco reload, so the menu
 * reflects the file just written.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /shop clicks: buying, the sell window, paging and sell-only items. */
class ShopTest {

    /**
     * JUnit makes a new empty directory for each test method, so no file written by one test is
     * seen by another.
     */
    @TempDir Path dir;
    Console c;

    /**
     * Every balance asserted below counts from this $100 grant; for example, a $20 purchase leaves
     * $80.
     */
    @BeforeEach void start() throws Exception { c = Console.start(dir); c.run("join Alice", "eco give Alice 100"); }
    /**
     * Runs after every test, pass or fail, so each started Console is stopped.
     */
    @AfterEach void stop() { c.stop(); }

    /** The slot of the item named {@code name} in what {@code show} printed. */
    static String slot(List<String> show, String name) {
        // Matches the quoted display name with its leading space, so the line slot 4: SUNFLOWER x1
        // "Balance" | $100.00 gives "4". orElseThrow fails the test with NoSuchElementException
        // when no line has the name. A matching line that does not start with "slot N:" comes back
        // whole.
        return show.stream().filter(l -> l.contains(" \"" + name + "\"")).findFirst().orElseThrow()
                .replaceAll("^slot (\\d+):.*", "$1");
    }

    @Test void buysAnItemAndSellsThroughTheSellWindow() {
        // The first lookup finds the category button in the main menu; the second show then lists
        // that category's items for the next lookup.
        c.run("click Alice " + slot(c.run("as Alice /shop", "show Alice"), "Ores & Minerals"));
        List<String> out = c.run("click Alice " + slot(c.run("show Alice"), "Iron Ingot"), "inv Alice");
        // One ingot at $20 takes the $100 grant to $80 and lands in inventory slot 0.
        assertTrue(out.contains("[Alice] [Shop] Bought 1x Iron Ingot for $20.00 | Balance: $80.00"), out.toString());
        assertTrue(out.contains("slot 0: IRON_INGOT x1"), out.toString());
        // Back -> Sell Items; coal (sellable) and dirt (not) laid in, Sell All, then iron left in on close
        c.run("click Alice 0", "click Alice 49", "give Alice COAL 10", "give Alice DIRT 3", "click Alice 55", "click Alice 56");
        out = c.run("click Alice 53", "click Alice 54", "close Alice", "tick 2", "inv Alice");
        // Coal sells at $1 each, so ten give $10 and a $90 balance. The ingot left in the window
        // sells for $5 on close, giving $95. The dirt is handed back and ends up in inventory slot
        // 1.
        assertTrue(out.containsAll(List.of("[Alice] [Shop] Sold 10 item(s) for $10.00 | Balance: $90.00",
                "[Alice] [Shop] dirt returned.", "[Alice] [Shop] Auto-sold 1 item(s) for $5.00 | Balance: $95.00",
                "slot 1: DIRT x3")), out.toString());
        // Neither sold stack may survive anywhere in the inventory.
        assertFalse(out.stream().anyMatch(l -> l.contains("COAL") || l.contains("IRON_INGOT")), out.toString());
    }

    @Test void pageArrowsClampAndSellOnlyItemsAreRefused() throws Exception {
        Path shop = c.dataFolder().resolve("shop.yml");
        // The star has only a sell-price, which makes it the sell-only entry; it comes first,
        // ahead of 29 stones, for 30 entries in one category.
        String big = "categories:\n  big:\n    items:\n      star: {material: NETHER_STAR, sell-price: 5, display-name: Star}\n";
        StringBuilder y = new StringBuilder(big);
        for (int i = 0; i < 29; i++) y.append("      s").append(i).append(": {material: STONE, buy-price: 1}\n");
        Files.writeString(shop, y);
        // Slot 10 opens the category from the main menu, then slot 10 again clicks the star. The
        // last inv line is only the header, so nothing was handed over.
        List<String> out = c.run("eco reload", "as Alice /shop", "click Alice 10", "click Alice 10", "show Alice", "inv Alice");
        assertTrue(out.containsAll(List.of("[Alice] [Shop] This item is sell-only.", "== ◈ big [1/2] ==",
                "slot 4: SUNFLOWER x1 \"Balance\" | $100.00", "slot 53: ARROW x1 \"▶ Next\" | Page 2/2")), out.toString());
        assertEquals("== Alice's inventory ==", out.get(out.size() - 1));
        // The first page has no Previous arrow at slot 45.
        assertFalse(out.stream().anyMatch(l -> l.startsWith("slot 45:")), out.toString());
        out = c.run("click Alice 53", "show Alice");
        assertTrue(out.containsAll(List.of("== ◈ big [2/2] ==", "slot 45: ARROW x1 \"◀ Previous\" | Page 1/2")), out.toString());
        // s28, the 30th entry, sits at slot 11 on the last page with slot 12 empty, and that page
        // shows no Next arrow at 53.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("slot 11: STONE x1 \"s28\"")), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.startsWith("slot 53:") || l.startsWith("slot 12:")), out.toString());
        // Previous back to page 1, then the shop shrinks to one page: the stale Next lands on page 1 of 1
        assertTrue(c.run("click Alice 45", "show Alice").contains("== ◈ big [1/2] =="));
        // Only the star remains, so the category fits on one page.
        Files.writeString(shop, big);
        out = c.run("eco reload", "click Alice 53", "show Alice");
        // With a single page the title carries no [n/m] marker.
        assertTrue(out.contains("== ◈ big =="), out.toString());
    }

    @Test void aLongCategoryNameIsCutButKeepsItsPageMarkerAndArrows() throws Exception {
        // The button is moved to slot 20, so click 20 opens this category; its 29 stones take two
        // pages.
        StringBuilder y = new StringBuilder("categories:\n  big:\n    shop-menu-button: "
                + "{material: CHEST, display-name: \"Redstone Contraptions & Parts\", slot: 20}\n    items:\n");
        for (int i = 0; i < 29; i++) y.append("      s").append(i).append(": {material: STONE, buy-price: 1}\n");
        Files.writeString(c.dataFolder().resolve("shop.yml"), y);
        List<String> out = c.run("eco reload", "as Alice /shop", "click Alice 20", "click Alice 53", "show Alice");
        // The 29-character name keeps only its first 18 characters while the " [2/2]" marker stays
        // whole.
        assertTrue(out.contains("== ◈ Redstone Contrapti [2/2] =="), out.toString());
    }

    @Test void aShopFileThatDoesNotParseIsKept() throws Exception {
        Path shop = c.dataFolder().resolve("shop.yml");
        // The unclosed flow sequence makes this YAML fail to parse.
        Files.writeString(shop, "categories:\n  ores: {items: [\n");
        c.run("eco reload");
        // The reload must leave the broken file exactly as written, not replace it.
        assertEquals("categories:\n  ores: {items: [\n", Files.readString(shop));
    }

    @Test void aSpawnerSellsAtItsOwnMobsPrice() throws Exception {
        // Both entries are SPAWNER items told apart only by spawner-mob; pig sells for $10 and
        // zombie for $20.
        Files.writeString(c.dataFolder().resolve("shop.yml"), "categories:\n  misc:\n    items:\n"
                + "      pig: {material: SPAWNER, spawner-mob: PIG, buy-price: 100, sell-price: 10, display-name: Pig}\n"
                + "      zombie: {material: SPAWNER, spawner-mob: ZOMBIE, buy-price: 50, sell-price: 20, display-name: Zombie}\n");
        // Slot 32 opens misc and 11 buys the zombie, its second entry, for $50. Then 49 opens the
        // sell window, 54 lays the spawner in and 53 sells.
        List<String> out = c.run("eco reload", "as Alice /shop", "click Alice 32", "click Alice 11", "as Alice /shop",
                "click Alice 49", "click Alice 54", "click Alice 53");
        // $100 - $50 + $20 = $70 shows the zombie's price was paid out, where the pig's would have
        // left $60.
        assertTrue(out.contains("[Alice] [Shop] Sold 1 item(s) for $20.00 | Balance: $70.00"), out.toString());
    }

    @Test void itemsLeftInTheSellWindowAreSoldOrGivenBackWhenThePlayerQuits() {
        // Coal and dirt go into the sell window, and the player quits with it still open instead
        // of closing it.
        List<String> out = c.run("give Alice COAL 10", "give Alice DIRT 3", "as Alice /shop", "click Alice 49",
                "click Alice 54", "click Alice 55", "quit Alice", "join Alice", "inv Alice", "as Alice /bal");
        // The ten coal sell for $10 on top of the $100 grant, giving $110, and the dirt is back in
        // inventory slot 0 after rejoining.
        assertTrue(out.containsAll(List.of("slot 0: DIRT x3", "[Alice] [Economy] Balance: $110.00")), out.toString());
    }
}
