package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Profanity / slur filter.
 * Words are stored in data/profanity.yml under "blocked-words" and
 * compiled into a case-insensitive regex pattern for fast chat checks.
 */
public class ProfanityManager {

    private final TalreLin plugin;
    private File dataFile;

    /** Set of blocked words. */
    private final Set<String> blockedWords = new LinkedHashSet<>();

    /** Compiled NFA for all blocked words — rebuilt on every add/remove. */
    private Pattern combinedPattern;

    public ProfanityManager(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    // ──────────────────────────────────────────────────────────
    //  Public API
    // ──────────────────────────────────────────────────────────

    /**
     * Returns true if the message contains any blocked word.
     * Also checks a normalised version (stripped punctuation + common leet-speak)
     * used when players try to bypass with "n!gg3r" etc.
     */
    public boolean contains(String text) {
        if (combinedPattern == null || text == null || text.isEmpty()) return false;
        String lower      = text.toLowerCase(Locale.ROOT);
        String normalized = normalize(lower);
        return combinedPattern.matcher(lower).find()
            || combinedPattern.matcher(normalized).find()
            // Each word is also normalised alone, so a disguised word among others still meets
            // the word-boundary anchors that the collapsed message has lost.
            || Arrays.stream(lower.split("\\s+"))
                   .anyMatch(w -> combinedPattern.matcher(normalize(w)).find());
    }

    /** Returns the message with every blocked word replaced by asterisks (from the combined blocklist). */
    public String censor(String text) {
        if (combinedPattern == null || text == null) return text;
        return combinedPattern.matcher(text).replaceAll(m -> "*".repeat(m.group().length()));
    }

    /** Add a word (lowercased). Returns false if already present. */
    public boolean addWord(String word) {
        boolean added = blockedWords.add(word.toLowerCase(Locale.ROOT).trim());
        if (added) { save(); buildPattern(); }
        return added;
    }

    /** Remove a word. Returns false if it wasn't in the list. */
    public boolean removeWord(String word) {
        boolean removed = blockedWords.remove(word.toLowerCase(Locale.ROOT).trim());
        if (removed) { save(); buildPattern(); }
        return removed;
    }

    /** Returns an unmodifiable view of blocked words. */
    public Set<String> getWords() { return Collections.unmodifiableSet(blockedWords); }

    /** Returns the number of blocked words. */
    public int size() { return blockedWords.size(); }

    // ──────────────────────────────────────────────────────────
    //  Internal helpers
    // ──────────────────────────────────────────────────────────

    /**
     * Strips common obfuscations so players can't bypass the filter with
     * leet-speak or spacing tricks like "n!gg3r" or "n.i.g.g.e.r".
     * Replacements are ordered so digits map to letters before we strip
     * non-alphanumeric characters.
     */
    private String normalize(String text) {
        return text
                .replace("3", "e")   // 3 → e
                .replace("0", "o")   // 0 → o
                .replace("1", "i")   // 1 → i
                .replace("!", "i")   // ! → i
                .replace("@", "a")   // @ → a
                .replace("$", "s")   // $ → s
                .replace("4", "a")   // 4 → a
                .replace("5", "s")   // 5 → s
                .replace("7", "t")   // 7 → t
                .replace("+", "t")   // + → t
                .replace(" ", "")    // collapse spaces
                .replace(".", "")    // collapse dots
                .replace("-", "")    // collapse dashes
                .replace("_", "")    // collapse underscores
                .replace("*", "");   // collapse asterisks
    }

    /** Default blocklist seeded on first run — comprehensive slur/harassment filter. */
    private static final List<String> DEFAULTS = Arrays.asList(
        // ── Anti-Black / N-word variants ───────────────────────
        "nigger", "nigga", "niggas", "nigg", "nig",
        // ── Anti-Asian ─────────────────────────────────────────
        "chink", "chinks",
        // ── Anti-Latino ────────────────────────────────────────
        "spic", "spics",
        // ── Anti-Jewish ────────────────────────────────────────
        "kike", "kikes",
        // ── Anti-East Asian / general ──────────────────────────
        "gook", "gooks",
        // ── Anti-Latino / Mexican ──────────────────────────────
        "wetback", "wetbacks",
        "beaner", "beaners",
        // ── Anti-Asian / Anti-Arab ─────────────────────────────
        "zipperhead",
        "towelhead",
        "sandnigger",
        // ── Anti-Black (additional) ────────────────────────────
        "coon", "coons",
        "jigaboo", "jigaboos",
        "porch monkey", "porchmonkey",
        "jungle bunny", "junglebunny",
        // ── Anti-mixed race ────────────────────────────────────
        "mulatto",
        "halfbreed", "half-breed",
        // ── Anti-white (harassment) ────────────────────────────
        "cracker", "crackers",
        "honky", "honkey",
        "white trash", "whitetrash",
        // ── Anti-Jewish (additional) ───────────────────────────
        "heeb", "heebs",
        "hymie",
        // ── Anti-Asian / Middle Eastern ────────────────────────
        "slope", "slopes",
        "raghead",
        "camel jockey", "cameljockey",
        // ── Other slurs ────────────────────────────────────────
        "papist",                     // anti-Catholic
        "fenian",                     // anti-Irish
        "kafir", "kaffir",
        "redskin",                    // anti-Native American
        "injun",                      // anti-Native American
        "squaw",                      // anti-Native American
        "abo", "abos",                // anti-Aboriginal
        "boong", "boongs",            // anti-Aboriginal
        // ── Harassment / doxxing indicators ───────────────────
        "doxx", "doxxed", "doxxing",
        "dox",
        "ddos", "swat", "swatted", "swatting",
        "ip grab", "ipgrab",
        // ── Suicide / self-harm ───────────────────────────────
        "kys", "kill yourself", "killyourself",
        "kms", "kill myself"
    );

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "profanity.yml");

        if (!dataFile.exists()) {
            // First run — populate with defaults
            blockedWords.addAll(DEFAULTS);
            save();
        } else {
            FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
            List<String> saved = cfg.getStringList("blocked-words");
            if (saved.isEmpty()) {
                blockedWords.addAll(DEFAULTS);
                save();
            } else {
                blockedWords.addAll(saved);
            }
        }

        buildPattern();
        plugin.getLogger().info("[ProfanityFilter] Loaded " + blockedWords.size() + " blocked words.");
    }

    private void save() {
        FileConfiguration cfg = new YamlConfiguration();
        cfg.set("blocked-words", new ArrayList<>(blockedWords));
        try { cfg.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    /**
     * Builds a single NFA that wraps every blocked word with word-boundary anchors
     * so partial matches inside unrelated text (e.g. "class" containing "ass") are
     * avoided.  The pattern is re-used by every check.
     */
    private void buildPattern() {
        if (blockedWords.isEmpty()) { combinedPattern = null; return; }

        StringBuilder sb = new StringBuilder("(?i)(?:");
        boolean first = true;
        for (String w : blockedWords) {
            if (!first) sb.append("|");
            sb.append("\\b").append(Pattern.quote(w)).append("\\b");
            first = false;
        }
        sb.append(")");

        try {
            combinedPattern = Pattern.compile(sb.toString());
        } catch (Exception e) {
            plugin.getLogger().warning("[ProfanityFilter] Pattern compile failed: " + e.getMessage());
        }
    }
}
