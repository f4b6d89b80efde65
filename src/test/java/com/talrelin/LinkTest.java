/*
 * Covers account linking. /link writes a LINKATTEMPT line and /unlink a DELINKATTEMPT line to the
 * bridge log, and console linkconfirm and delinkconfirm apply the outcome. A linked player gets a
 * link bonus, a /daily payment and a periodic reward for holding a dragon egg, and a reminder
 * reaches a player who is not linked. Each test joins Alice and keeps her UUID string in id for
 * the console commands.
 */
package com.talrelin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/** The Discord link: /link, /linkconfirm, /unlink, /delinkconfirm, /daily, the egg reward, the reminder. */
class LinkTest {

    @TempDir Path dir;
    Console c;
    String id;

    @BeforeEach void start() {
        c = Console.start(dir);
        c.run("join Alice");
        id = Bukkit.getPlayer("Alice").getUniqueId().toString();
    }

    @Test void linkWritesLinkAttempt() throws Exception {
        List<String> out = c.run("as Alice /link ab-12!");
        assertTrue(out.contains("[Alice] [Link] Request sent! If the code matches, your account will be linked"
                + " in a few seconds — watch chat & Discord."), out.toString());
        // The code ab-12! is logged as ab12, with the dash and exclamation mark removed, and the
        // line ends in a newline.
        assertTrue(Files.readString(c.dataFolder().resolve("chat_bridge.log")).contains("LINKATTEMPT|" + id + "|Alice|ab12\n"));
    }

    @Test void linkConfirmStoresLinkAndPaysBonus() {
        // Linking pays a $1000 bonus, shown as Alice's balance rising from $0.
        List<String> out = c.run("linkconfirm " + id + " 42 alice", "as Alice /bal");
        assertTrue(out.containsAll(List.of("[console] LINK_OK " + id, "[Alice] [Link] Your account is now linked to Discord!",
                "[Alice] [Economy] Balance: $1000.00")), out.toString());
        c.stop();
        // A restart shows the link is persisted, so /link then refuses.
        c = Console.start(dir);
        out = c.run("join Alice", "as Alice /link abc");
        assertTrue(out.contains("[Alice] [Link] Your account is already linked to Discord."), out.toString());
    }

    @Test void unlinkWritesDelinkAttempt() throws Exception {
        List<String> out = c.run("linkconfirm " + id + " 42 alice", "as Alice /unlink");
        assertTrue(out.contains("[Alice] [Unlink] Processing… (you may self-unlink up to 3 times, once a month)."
                + " Watch chat for the result."), out.toString());
        assertTrue(Files.readString(c.dataFolder().resolve("chat_bridge.log")).contains("DELINKATTEMPT|" + id + "|Alice\n"));
    }

    @Test void delinkConfirmRemovesLink() {
        // After delinkconfirm, /daily treats Alice as unlinked.
        List<String> out = c.run("linkconfirm " + id + " 42 alice", "delinkconfirm " + id, "as Alice /daily");
        assertTrue(out.containsAll(List.of("[console] DELINK_OK " + id,
                "[Alice] [Unlink] Your account is no longer linked to Discord.",
                "[Alice] [Daily] Link your Discord first! Use the Link MC Account button in our Discord server.")), out.toString());
    }

    @Test void dailyPaysLinkedPlayerOncePerCooldown() {
        // $1500 is the $1000 link bonus plus one $500 daily. The second /daily in the same run
        // gets the cooldown message.
        List<String> out = c.run("linkconfirm " + id + " 42 alice", "as Alice /daily", "as Alice /daily", "as Alice /bal");
        assertTrue(out.containsAll(List.of("[Alice] [Daily] Claimed +$500.00! See you tomorrow.",
                "[Alice] [Economy] Balance: $1500.00")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.startsWith("[Alice] [Daily] You've already claimed today. Come back in ")), out.toString());
    }

    @Test void dragonEggPaysLinkedHolderEachInterval() {
        // link-rewards.yml: $250.00 every 15 minutes, 18000 ticks.
        String paid = "[Alice] [Dragon Egg] +$250.00 for holding the Dragon Egg!";
        c.run("linkconfirm " + id + " 42 alice", "give Alice DRAGON_EGG");
        // The reward must not come after 17999 ticks; the next tick, the 18000th, pays it.
        assertFalse(c.run("tick 17999").contains(paid));
        assertTrue(c.run("tick").contains(paid));
    }

    @Test void reminderComesSixtyTicksAfterJoin() {
        String reminder = "[Alice] ⚠ You haven't verified your account yet!";
        // Alice has not linked, so the reminder appears at the 60th tick after joining and not at
        // the 59th.
        assertFalse(c.run("tick 59").contains(reminder));
        assertTrue(c.run("tick").contains(reminder));
    }
}
