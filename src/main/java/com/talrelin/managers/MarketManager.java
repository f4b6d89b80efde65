/*
 * Holds player sale listings in an insertion-ordered map keyed by zero-padded IDs and mirrors them
 * to market.yml. The constructor loads the file once, and every create or remove then rewrites the
 * whole file, including the next-id counter, so IDs keep counting up across restarts.
 * createListing stores the price as given; range checks live in the static sanitizePrice and the
 * two limit constants.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

/**
 * Manages the player marketplace — items listed for sale by players.
 * Stores listings in market.yml, preserving a human-readable YAML format.
 */
public class MarketManager {

    private final TalreLin plugin;
    private File dataFile;

    /** Hard ceiling on a listing price. */
    public static final double MAX_PRICE = 1_000_000_000.0;
    /** Max active listings one player may hold at once. */
    public static final int MAX_LISTINGS_PER_PLAYER = 10;

    /**
     * Validate & normalize a user-entered price. Returns the price rounded to
     * 2 decimals if it is a sane, positive, finite amount within MAX_PRICE,
     * otherwise -1.
     */
    public static double sanitizePrice(double price) {
        // NaN and infinities fail isFinite first; zero, negatives and anything above 1e9 give -1.
        // Otherwise the price is rounded to cents, e.g. 19.999 becomes round(1999.9) = 2000, so
        // 20.0; inputs under 0.005 pass the check but round to 0.0.
        if (!Double.isFinite(price) || price <= 0 || price > MAX_PRICE) return -1;
        return Math.round(price * 100.0) / 100.0;
    }

    // listingId -> Listing
    private final Map<String, Listing> listings = new LinkedHashMap<>();
    /**
     * Next numeric ID to hand out; saved as "next-id" so it survives restarts.
     */
    private int nextId = 1;

    /**
     * Every field except createdAt is final; createdAt stays writable so load can restore the
     * stored time.
     */
    public static class Listing {
        public final String    id;
        public final UUID      sellerUUID;
        public final String    sellerName;
        public final ItemStack item;
        public final double    price;
        public long            createdAt;

        public Listing(String id, UUID sellerUUID, String sellerName, ItemStack item, double price) {
            this.id         = id;
            this.sellerUUID = sellerUUID;
            this.sellerName = sellerName;
            // Cloned so later changes to the caller's stack do not alter the listed item.
            this.item       = item.clone();
            this.price      = price;
            this.createdAt  = System.currentTimeMillis();
        }
    }

    public MarketManager(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    // ──────────────────────────────────────────────────────────
    //  API
    // ──────────────────────────────────────────────────────────

    public Collection<Listing> getAllListings() {
        // Read-only view backed by the live map, so it reflects later creates and removes.
        return Collections.unmodifiableCollection(listings.values());
    }

    /**
     * Both lookups by seller scan every listing linearly.
     */
    public List<Listing> getListingsBySeller(UUID uuid) {
        List<Listing> result = new ArrayList<>();
        for (Listing l : listings.values()) {
            if (l.sellerUUID.equals(uuid)) result.add(l);
        }
        return result;
    }

    public int countListingsBySeller(UUID uuid) {
        int c = 0;
        for (Listing l : listings.values()) {
            if (l.sellerUUID.equals(uuid)) c++;
        }
        return c;
    }

    public Listing getListing(String id) {
        return listings.get(id);
    }

    /** Create a new listing. Returns the listing ID. */
    public String createListing(UUID sellerUUID, String sellerName, ItemStack item, double price) {
        // Post-increment uses the current value and then advances it: 7 gives "0007", and past
        // 9999 the width grows, e.g. 12345 gives "12345".
        String id = String.format("%04d", nextId++);
        Listing listing = new Listing(id, sellerUUID, sellerName, item, price);
        listings.put(id, listing);
        save();
        return id;
    }

    /** Remove a listing (returns true if found). */
    public boolean removeListing(String id) {
        // The file is only rewritten when an entry was actually removed.
        if (listings.remove(id) != null) {
            save();
            return true;
        }
        return false;
    }

    // ──────────────────────────────────────────────────────────
    //  Persistence (YAML)
    // ──────────────────────────────────────────────────────────

    private void load() {
        dataFile = new File(plugin.getDataFolder(), "market.yml");
        // No file means an empty market with nextId at 1; dataFile is already set, so the first
        // save creates it.
        if (!dataFile.exists()) return;

        FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        nextId = cfg.getInt("next-id", 1);

        if (cfg.getConfigurationSection("listings") == null) return;

        for (String id : cfg.getConfigurationSection("listings").getKeys(false)) {
            String path = "listings." + id + ".";
            try {
                // A missing or malformed seller-uuid makes UUID.fromString throw, so the catch
                // below logs and skips that entry.
                UUID    seller = UUID.fromString(cfg.getString(path + "seller-uuid", ""));
                String  name   = cfg.getString(path + "seller-name", "Unknown");
                ItemStack item  = cfg.getItemStack(path + "item");
                double  price  = cfg.getDouble(path + "price", 0);
                // Entries without a readable item are skipped without a log line.
                if (item == null) continue;

                Listing l = new Listing(id, seller, name, item, price);
                // The constructor stamps the current time; this restores the saved time and keeps
                // the new stamp only if none was stored.
                l.createdAt = cfg.getLong(path + "created-at", l.createdAt);
                listings.put(id, l);
            } catch (Exception e) {
                plugin.getLogger().warning("[Market] Failed to load listing " + id + ": " + e.getMessage());
            }
        }

        plugin.getLogger().info("[Market] Loaded " + listings.size() + " listings.");
    }

    private void save() {
        // load always sets dataFile, so this only matters if save runs before load.
        if (dataFile == null) {
            dataFile = new File(plugin.getDataFolder(), "market.yml");
        }
        // Built from scratch each time, so removed listings disappear from the file.
        FileConfiguration cfg = new YamlConfiguration();
        cfg.set("next-id", nextId);

        for (Listing l : listings.values()) {
            String path = "listings." + l.id + ".";
            cfg.set(path + "seller-uuid", l.sellerUUID.toString());
            cfg.set(path + "seller-name", l.sellerName);
            // The ItemStack is written through Bukkit's configuration serialization and read back
            // with getItemStack in load.
            cfg.set(path + "item",        l.item);
            cfg.set(path + "price",       l.price);
            cfg.set(path + "created-at",  l.createdAt);
        }

        try {
            cfg.save(dataFile);
        } catch (IOException e) {
            // On failure the change stays in memory and is only written by a later successful
            // save.
            e.printStackTrace();
        }
    }
}
