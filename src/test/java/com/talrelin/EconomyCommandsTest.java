/*
 * Exercises the economy through the Console: showing balances, console-only credit grants by UUID,
 * player payments and their refusals, the /eco admin subcommands, and recovery from an unreadable
 * balances.yml. Before each test a fresh Console joins Alice and Bob, both at $0.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** /bal, /grantcredits, /pay and /eco through the stand-in console. */
class EconomyCommandsTest {

    @TempDir Path dir;
    Console c;

    @BeforeEach void start() { c = Console.start(dir); c.run("join Alice", "join Bob"); }

    @Test void balShowsOwnAndNamedBalance() {
        List<String> out = c.run("eco give Alice 50", "as Alice /bal", "as Bob /bal Alice");
        assertTrue(out.containsAll(List.of("[Alice] [Economy] Balance: $50.00",
                "[Bob] [Economy] Alice's balance: $50.00")), out.toString());
    }

    @Test void grantCreditsPaysByUuidAndRefusesBadUuidAndPlayers() {
        String id = Bukkit.getPlayer("Alice").getUniqueId().toString();
        // The second grant has an unparsable UUID and fails with bad-uuid. The third is sent by
        // Alice, a player, and is refused, so her balance stays at the first grant's $250.
        List<String> out = c.run("grantcredits " + id + " 250 invite reward", "grantcredits nonsense 5",
                "as Alice /grantcredits " + id + " 5", "as Alice /bal");
        assertTrue(out.containsAll(List.of("[Alice] [Credits] +$250.00 invite reward", "[console] CREDITS_OK " + id,
                "[console] CREDITS_ERR bad-uuid", "[Alice] Console/OP only.",
                "[Alice] [Economy] Balance: $250.00")), out.toString());
    }

    @Test void payMovesMoneyToAnotherPlayer() {
        List<String> out = c.run("eco give Alice 50", "as Alice /pay Bob 20");
        assertTrue(out.containsAll(List.of("[Alice] [Economy] Paid $20.00 to Bob. New balance: $30.00",
                "[Bob] [Economy] Alice sent you $20.00. Balance: $20.00")), out.toString());
    }

    @Test void ecoGivesTakesSetsAndReloads() {
        // Taking $100 from $50 fails and changes nothing. Taking $20 leaves $30, and only that
        // take reports a deduction, which the count of 1 checks.
        List<String> out = c.run("eco give Alice 50", "eco take Alice 100", "eco take Alice 20", "as Alice /bal",
                "eco set Alice 5", "as Alice /bal", "eco reload");
        assertEquals(1, out.stream().filter(l -> l.contains("was deducted")).count(), out.toString());
        assertTrue(out.containsAll(List.of("[console] [Economy] Gave $50.00 to Alice",
                "[console] [Economy] Alice has insufficient funds. Balance: $50.00",
                "[Alice] [Economy] $20.00 was deducted from your balance.", "[Alice] [Economy] Balance: $30.00",
                "[Alice] [Economy] Your balance was set to $5.00", "[Alice] [Economy] Balance: $5.00",
                "[console] [Economy] Shop reloaded.")), out.toString());
    }

    @Test void anUnreadableBalancesFileIsKeptAsideNotSavedOver() throws Exception {
        c.run("eco give Alice 50");
        c.stop();
        Path balances = c.dataFolder().resolve("balances.yml");
        // Prepending an unclosed flow list makes the YAML unparsable.
        String broken = "oops: [\n" + Files.readString(balances);
        Files.writeString(balances, broken);
        // A new Console loads the broken file, then saves after giving Bob money. The broken text
        // must survive unchanged in balances.yml.broken rather than be overwritten.
        Console.start(dir).run("join Bob", "eco give Bob 5");
        assertEquals(broken, Files.readString(c.dataFolder().resolve("balances.yml.broken")));
    }

    @Test void payRefusesSelfZeroNaNAndShortFundsChangingNeitherBalance() {
        // Self-payment, zero, NaN and $15 against $10 are each refused. The console bal lines show
        // Alice still at $10 and Bob at $0.
        List<String> out = c.run("eco give Alice 10", "as Alice /pay Alice 5", "as Alice /pay Bob 0",
                "as Alice /pay Bob NaN", "as Alice /pay Bob 15", "bal Alice", "bal Bob");
        assertTrue(out.containsAll(List.of("[Alice] [Economy] You can't pay yourself.",
                "[Alice] [Economy] Amount must be greater than 0.", "[Alice] [Economy] Insufficient funds. Balance: $10.00",
                "[console] [Economy] Alice's balance: $10.00", "[console] [Economy] Bob's balance: $0.00")), out.toString());
    }
}
