/*
 * Tracks placed stackable spawners by block position and banks loot for them instead of spawning
 * mobs. Each spawner is a SpawnerData keyed "world:x:y:z". A repeating task calls produceAll,
 * which rolls the mob's drop table once per stacked spawner and merges the results into that
 * spawner's tray through addLoot. Players empty trays through collectAll or collectOne, and
 * inventory overflow is dropped on the ground. add, remove and collection save spawners.yml at
 * once, while production only sets the dirty flag for a slower save timer; start must be called
 * for either timer to run.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stackable mob spawners. While placed, every ~30s a spawner produces loot
 * proportional to its stack size (capped at 64). Loot is banked (durable
 * across restarts via spawners.yml) and collected by the player.
 */
public class SpawnerManager {

    /**
     * Upper bound on production cycles per spawner, however large its stack field grows.
     */
    public static final int MAX_STACK = 64;
    /**
     * Tray capacity, counted in item stacks rather than items.
     */
    public static final int MAX_LOOT_SLOTS = 45;
    public static final int PRODUCE_SECONDS = 30;

    private final TalreLin plugin;
    private File file;
    private FileConfiguration cfg;
    /**
     * Set by production or markDirty, and cleared only by a save that succeeds.
     */
    private boolean dirty = false;

    private final Map<String, SpawnerData> spawners = new HashMap<>();
    /**
     * Mob types missing from this map produce nothing, since produceAll skips them.
     */
    private final Map<EntityType, Drop[]> drops = new EnumMap<>(EntityType.class);

    public SpawnerManager(TalreLin plugin) {
        this.plugin = plugin;
        // Drop tables are filled before load so they exist before any production can run.
        buildDropTables();
        load();
    }

    // ── Data ─────────────────────────────────────────────────────────────────

    public static class SpawnerData {
        public final String world;
        public final int x, y, z;
        public UUID owner;
        public EntityType mob;
        public int stack;
        /**
         * The banked tray; addLoot never grows it past MAX_LOOT_SLOTS entries.
         */
        public final List<ItemStack> loot = new ArrayList<>();
        public SpawnerData(String world, int x, int y, int z, UUID owner, EntityType mob, int stack) {
            this.world = world; this.x = x; this.y = y; this.z = z;
            this.owner = owner; this.mob = mob; this.stack = stack;
        }
    }

    public static String keyOf(Location loc) {
        // Block coordinates give the same key for any point inside one block; world "w" at (10.7,
        // 64.0, -3.2) gives "w:10:64:-4".
        return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }

    public SpawnerData get(Location loc) { return spawners.get(keyOf(loc)); }
    public SpawnerData get(String key) { return spawners.get(key); }
    public boolean isTracked(Location loc) { return spawners.containsKey(keyOf(loc)); }

    public SpawnerData add(Location loc, UUID owner, EntityType mob) {
        SpawnerData d = new SpawnerData(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(),
                loc.getBlockZ(), owner, mob, 1);
        spawners.put(keyOf(loc), d);
        save();
        return d;
    }

    public SpawnerData remove(Location loc) {
        SpawnerData d = spawners.remove(keyOf(loc));
        if (d != null) save();
        return d;
    }

    public void markDirty() { dirty = true; }

    // ── Spawner item ──────────────────────────────────────────────────────────

    /** A mob spawner item tagged with the chosen mob, at the given amount. */
    public ItemStack makeSpawnerItem(EntityType mob, int amount) {
        // Amounts below one are raised to one.
        ItemStack item = new ItemStack(Material.SPAWNER, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        // The mob is stored in the item's spawner block state, which readSpawnerMob reads back
        // later.
        if (meta instanceof BlockStateMeta bsm) {
            BlockState bs = bsm.getBlockState();
            if (bs instanceof CreatureSpawner cs) {
                cs.setSpawnedType(mob);
                bsm.setBlockState(cs);
            }
        }
        meta.setDisplayName("§5§l" + pretty(mob) + " Spawner");
        meta.setLore(List.of("§7Place to bank " + pretty(mob) + " drops",
                "§7Right-click another to stack it"));
        item.setItemMeta(meta);
        return item;
    }

    /** Reads the mob type tagged on a spawner item, or null if not one of ours. */
    public EntityType readSpawnerMob(ItemStack it) {
        if (it == null || it.getType() != Material.SPAWNER || !it.hasItemMeta()) return null;
        ItemMeta m = it.getItemMeta();
        // The mob comes from the item's spawner block state; a spawner item without that kind of
        // metadata gives null.
        if (m instanceof BlockStateMeta bsm && bsm.getBlockState() instanceof CreatureSpawner cs)
            return cs.getSpawnedType();
        return null;
    }

    public String pretty(EntityType t) {
        // Splits the enum name on underscores and capitalizes each word, so CAVE_SPIDER becomes
        // "Cave Spider".
        String[] words = t.name().toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) if (!w.isEmpty())
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1)).append(" ");
        return sb.toString().trim();
    }

    // ── Loot bank ─────────────────────────────────────────────────────────────

    /** Adds items of a material into the spawner's tray, merging into stacks. */
    public void addLoot(SpawnerData d, Material mat, int amount) {
        int max = mat.getMaxStackSize();
        // merge into existing stacks first
        for (ItemStack is : d.loot) {
            if (amount <= 0) break;
            // With a max of 64, a tray holding 60 porkchops that receives 10 tops that stack up to
            // 64 here and leaves 6 for a new stack below.
            if (is.getType() == mat && is.getAmount() < max) {
                int can = Math.min(amount, max - is.getAmount());
                is.setAmount(is.getAmount() + can);
                amount -= can;
            }
        }
        // then open new stacks while there is room
        while (amount > 0 && d.loot.size() < MAX_LOOT_SLOTS) {
            int take = Math.min(amount, max);
            d.loot.add(new ItemStack(mat, take));
            amount -= take;
        }
    }

    public boolean lootFull(SpawnerData d) {
        return d.loot.size() >= MAX_LOOT_SLOTS;
    }

    public void giveItems(Player player, List<ItemStack> items) {
        for (ItemStack is : items) {
            // addItem returns whatever did not fit, and those stacks are dropped at the player's
            // position.
            Map<Integer, ItemStack> left = player.getInventory().addItem(is);
            for (ItemStack l : left.values())
                player.getWorld().dropItemNaturally(player.getLocation(), l);
        }
    }

    /** Gives the spawner's entire banked tray to the player and empties it. */
    public void collectAll(Player player, SpawnerData d) {
        if (d.loot.isEmpty()) {
            player.sendMessage("§e[Spawner] Nothing to collect yet.");
            return;
        }
        // The tray is copied and cleared before the items are handed over, so the spawner ends up
        // empty however much fit in the inventory.
        List<ItemStack> snapshot = new ArrayList<>(d.loot);
        d.loot.clear();
        giveItems(player, snapshot);
        player.sendMessage("§a[Spawner] Collected your banked drops.");
        save();
    }

    /** Gives a single tray slot, leaving the rest banked. */
    public void collectOne(Player player, SpawnerData d, int index) {
        // Out-of-range indices are ignored with no message and no save.
        if (index < 0 || index >= d.loot.size()) return;
        ItemStack is = d.loot.remove(index);
        giveItems(player, List.of(is));
        save();
    }

    // ── Production ────────────────────────────────────────────────────────────

    public void start() {
        // 30 seconds at 20 ticks per second gives 600 ticks, used as both the first delay and the
        // period.
        long ticks = PRODUCE_SECONDS * 20L;
        Bukkit.getScheduler().runTaskTimer(plugin, this::produceAll, ticks, ticks);
        // periodic save so banked loot survives a crash
        Bukkit.getScheduler().runTaskTimer(plugin, () -> { if (dirty) save(); }, 20L * 120, 20L * 120);
    }

    private void produceAll() {
        for (SpawnerData d : spawners.values()) {
            World w = Bukkit.getWorld(d.world);
            // Shifting block coordinates right by 4 gives chunk coordinates, so x = -17 falls in
            // chunk -2. Spawners in missing worlds or unloaded chunks produce nothing this round.
            if (w == null || !w.isChunkLoaded(d.x >> 4, d.z >> 4)) continue;
            if (lootFull(d)) continue;
            Drop[] table = drops.get(d.mob);
            if (table == null) continue;

            // A stack of 100 still runs 64 cycles, while a stack of 3 runs 3.
            int cycles = Math.min(d.stack, MAX_STACK);

            // The full check stops further cycles once the tray reaches capacity. Drops within the
            // current cycle still reach addLoot, which keeps only what fits.
            for (int s = 0; s < cycles && !lootFull(d); s++) {
                for (Drop dr : table) {
                    // A drop is skipped when the roll exceeds its chance; nextDouble stays below
                    // 1.0, so a chance of 1.0 always passes.
                    if (ThreadLocalRandom.current().nextDouble() > dr.chance) continue;
                    // The amount is uniform from min to max inclusive, so min 1 and max 3 gives 1,
                    // 2 or 3. With min 0 a roll can give 0, which adds nothing.
                    int amt = dr.min + (dr.max > dr.min
                            ? ThreadLocalRandom.current().nextInt(dr.max - dr.min + 1) : 0);
                    if (amt > 0) {
                        addLoot(d, dr.mat, amt);
                        dirty = true;
                    }
                }
            }
        }
    }

    // ── Drop tables ───────────────────────────────────────────────────────────

    private static final class Drop {
        /**
         * min and max bound the amount per successful roll, and chance is the per-cycle
         * probability of the roll succeeding.
         */
        final Material mat; final int min, max; final double chance;
        Drop(Material mat, int min, int max, double chance) {
            this.mat = mat; this.min = min; this.max = max; this.chance = chance;
        }
    }

    /**
     * A later call for the same mob replaces its table.
     */
    private void addDrops(EntityType mob, Drop... ds) { drops.put(mob, ds); }

    private void buildDropTables() {
        addDrops(EntityType.PIG, new Drop(Material.PORKCHOP, 1, 3, 1.0));
        addDrops(EntityType.COW, new Drop(Material.BEEF, 1, 3, 1.0),
                new Drop(Material.LEATHER, 0, 2, 1.0));
        addDrops(EntityType.CHICKEN, new Drop(Material.CHICKEN, 1, 1, 1.0),
                new Drop(Material.FEATHER, 0, 2, 1.0));
        addDrops(EntityType.SHEEP, new Drop(Material.MUTTON, 1, 2, 1.0),
                new Drop(Material.WHITE_WOOL, 1, 1, 1.0));
        addDrops(EntityType.ZOMBIE, new Drop(Material.ROTTEN_FLESH, 1, 3, 1.0),
                new Drop(Material.IRON_INGOT, 1, 1, 0.025),
                new Drop(Material.CARROT, 1, 1, 0.025),
                new Drop(Material.POTATO, 1, 1, 0.025));
        addDrops(EntityType.SKELETON, new Drop(Material.BONE, 1, 3, 1.0),
                new Drop(Material.ARROW, 1, 3, 1.0));
        addDrops(EntityType.SPIDER, new Drop(Material.STRING, 1, 2, 1.0),
                new Drop(Material.SPIDER_EYE, 0, 1, 0.33));
        addDrops(EntityType.CAVE_SPIDER, new Drop(Material.STRING, 1, 2, 1.0),
                new Drop(Material.SPIDER_EYE, 0, 1, 0.33));
        addDrops(EntityType.CREEPER, new Drop(Material.GUNPOWDER, 1, 2, 1.0));
        addDrops(EntityType.WITCH,
                new Drop(Material.REDSTONE, 0, 2, 0.5), new Drop(Material.GLOWSTONE_DUST, 0, 2, 0.5),
                new Drop(Material.SUGAR, 0, 2, 0.5), new Drop(Material.GUNPOWDER, 0, 2, 0.5),
                new Drop(Material.STICK, 0, 2, 0.5), new Drop(Material.GLASS_BOTTLE, 0, 2, 0.5),
                new Drop(Material.SPIDER_EYE, 0, 2, 0.5));
        addDrops(EntityType.ENDERMAN, new Drop(Material.ENDER_PEARL, 0, 1, 0.5));
        addDrops(EntityType.BLAZE, new Drop(Material.BLAZE_ROD, 0, 1, 0.5));
        addDrops(EntityType.PIGLIN, new Drop(Material.GOLD_NUGGET, 1, 2, 1.0));
        addDrops(EntityType.GUARDIAN, new Drop(Material.PRISMARINE_SHARD, 0, 2, 1.0),
                new Drop(Material.PRISMARINE_CRYSTALS, 0, 1, 0.5), new Drop(Material.COD, 0, 1, 0.4));
        addDrops(EntityType.WITHER_SKELETON, new Drop(Material.BONE, 0, 2, 1.0),
                new Drop(Material.COAL, 0, 1, 1.0),
                new Drop(Material.WITHER_SKELETON_SKULL, 1, 1, 0.025));
        addDrops(EntityType.PILLAGER, new Drop(Material.ARROW, 0, 2, 1.0));
        addDrops(EntityType.ELDER_GUARDIAN, new Drop(Material.PRISMARINE_SHARD, 1, 3, 1.0),
                new Drop(Material.PRISMARINE_CRYSTALS, 0, 2, 1.0), new Drop(Material.WET_SPONGE, 1, 1, 1.0));
        addDrops(EntityType.SHULKER, new Drop(Material.SHULKER_SHELL, 0, 1, 0.5));
        addDrops(EntityType.IRON_GOLEM, new Drop(Material.IRON_INGOT, 3, 5, 1.0),
                new Drop(Material.POPPY, 0, 2, 1.0));
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    private void load() {
        file = new File(plugin.getDataFolder(), "spawners.yml");
        cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection root = cfg.getConfigurationSection("spawners");
        if (root == null) return;
        // Each key is a keyOf string, split back into the world name and block coordinates.
        for (String key : root.getKeys(false)) {
            String base = "spawners." + key + ".";
            // A short key, bad coordinate, missing owner or unknown mob name throws, which skips
            // only that spawner and logs a warning.
            try {
                String[] parts = key.split(":");
                String world = parts[0];
                int x = Integer.parseInt(parts[1]), y = Integer.parseInt(parts[2]),
                        z = Integer.parseInt(parts[3]);
                UUID owner = UUID.fromString(cfg.getString(base + "owner"));
                EntityType mob = EntityType.valueOf(cfg.getString(base + "mob"));
                // Missing or non-positive stack values load as 1.
                int stack = Math.max(1, cfg.getInt(base + "stack", 1));
                SpawnerData d = new SpawnerData(world, x, y, z, owner, mob, stack);
                List<?> loot = cfg.getList(base + "loot");
                if (loot != null)
                    for (Object o : loot)
                        if (o instanceof ItemStack item) d.loot.add(item);
                spawners.put(key, d);
            } catch (Exception e) {
                plugin.getLogger().warning("[Spawner] Failed to load " + key + ": " + e.getMessage());
            }
        }
        plugin.getLogger().info("[Spawner] Loaded " + spawners.size() + " stackable spawners.");
    }

    public void save() {
        if (file == null) file = new File(plugin.getDataFolder(), "spawners.yml");
        // A fresh configuration is built each time, so spawners removed from the map disappear
        // from the file.
        FileConfiguration out = new YamlConfiguration();
        for (Map.Entry<String, SpawnerData> e : spawners.entrySet()) {
            String base = "spawners." + e.getKey() + ".";
            SpawnerData d = e.getValue();
            out.set(base + "owner", d.owner.toString());
            out.set(base + "mob", d.mob.name());
            out.set(base + "stack", d.stack);
            // The tray is copied into a new list before being stored.
            out.set(base + "loot", new ArrayList<ItemStack>(d.loot));
        }
        // dirty is cleared only after the write succeeds, so the periodic task retries after a
        // failed save.
        try { out.save(file); dirty = false; } catch (IOException ex) {
            plugin.getLogger().warning("[Spawner] Save failed: " + ex.getMessage());
        }
    }
}
