/*
 * Runs a chest-menu server shop and a per-player money store. Balances live in balances.yml under
 * "balances.<uuid>" and are written to disk on every change, while shop.yml is read into the
 * category list, the category-to-items map, the title lookup and the static title set. Menus are
 * built fresh each time they open. handleClick routes a click using the window title and the
 * clicked item's display name with colour codes removed, and onInventoryClose sells whatever was
 * left in the sell window. The constructor loads balances before shop items, so the balance file
 * is ready before any menu can show a balance.
 */
package com.talrelin.managers;

import com.talrelin.TalreLin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Implements Listener only so that onInventoryClose can receive close events once the class is
 * registered.
 */
public class EconomyManager implements Listener {

    private final TalreLin plugin;

    /**
     * These titles also act as identifiers, because handleClick and onInventoryClose compare the
     * window title against these exact strings.
     */
    public static final String TITLE_MAIN = "§6§lServer Shop";
    public static final String TITLE_SELL = "§a§lSell Items";
    private static final String CAT_TITLE_PREFIX = "§6§l◈ ";

    /**
     * The 28 slots are rows 1 to 4, columns 1 to 7, of the 6x9 grid. The border slots hold the
     * glass, the back arrow, the balance and the page arrows.
     */
    private static final int[] INNER_SLOTS = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
    };
    /**
     * 28 items fit on a page, so 30 items need two pages.
     */
    private static final int ITEMS_PER_PAGE = INNER_SLOTS.length;

    // Main and sell titles plus one title per category, rebuilt on every shop load.
    public static final Set<String> ALL_SHOP_TITLES = new HashSet<>();
    static {
        ALL_SHOP_TITLES.add(TITLE_MAIN);
        ALL_SHOP_TITLES.add(TITLE_SELL);
    }

    /**
     * categoryList keeps the config order and holds each button and its slot. categories maps each
     * key to its items in insertion order, and getSellPrice scans it in that order.
     */
    private final List<CategoryMeta>         categoryList = new ArrayList<>();
    private final Map<String, List<ShopItem>> categories  = new LinkedHashMap<>();

    // exact title -> catKey, built dynamically at load time
    private final Map<String, String> titleToCatKey = new LinkedHashMap<>();

    /**
     * loadBalances sets these in the constructor before any balance method can run.
     */
    private File balFile;
    private FileConfiguration balConfig;

    public EconomyManager(TalreLin plugin) {
        this.plugin = plugin;
        loadBalances();
        loadShopItems();
    }

    // BALANCE API

    public double getBalance(Player player) {
        // A player with no stored entry reads as 0.0.
        return balConfig.getDouble("balances." + player.getUniqueId(), 0.0);
    }
    public void setBalance(Player player, double amount) {
        // Negative results are clamped to 0, and each call saves the whole file at once.
        balConfig.set("balances." + player.getUniqueId(), Math.max(0, amount));
        saveBalances();
    }
    /**
     * Works as read, add, then setBalance, so the result is clamped at zero and saved.
     */
    public void addBalance(Player player, double amount) { setBalance(player, getBalance(player) + amount); }
    /**
     * Returns false and changes nothing when the player is short. For example, a balance of 10
     * with an amount of 15 returns false.
     */
    public boolean withdraw(Player player, double amount) {
        if (getBalance(player) < amount) return false;
        setBalance(player, getBalance(player) - amount); return true;
    }

    /**
     * The UUID overloads use the same keys as the Player versions, so both reach the same stored
     * balance.
     */
    public double getBalance(UUID uuid) {
        return balConfig.getDouble("balances." + uuid, 0.0);
    }
    public void setBalance(UUID uuid, double amount) {
        balConfig.set("balances." + uuid, Math.max(0, amount));
        saveBalances();
    }
    public void addBalance(UUID uuid, double amount) { setBalance(uuid, getBalance(uuid) + amount); }
    public boolean withdraw(UUID uuid, double amount) {
        double bal = getBalance(uuid);
        if (bal < amount) return false;
        setBalance(uuid, bal - amount); return true;
    }

    /**
     * Always shows two decimals with no grouping, so 1234.5 becomes "$1234.50".
     */
    public String formatMoney(double amount) { return String.format("$%.2f", amount); }

    // BUILD GUIS

    public Inventory buildMainShop(Player viewer) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_MAIN);
        // The menu is filled with panes first, so the setItem calls after it overwrite the panes.
        fill(inv, Material.BLACK_STAINED_GLASS_PANE);
        inv.setItem(4, balanceItem(viewer));
        // A slot outside 0 to 53 is skipped. If two categories use the same slot, the later one
        // replaces the earlier.
        for (CategoryMeta cm : categoryList)
            if (cm.menuSlot >= 0 && cm.menuSlot < 54) inv.setItem(cm.menuSlot, cm.menuButton);
        // handleClick checks for "Sell Items" before it checks category buttons, so a category
        // button with that name would open the sell window instead.
        inv.setItem(49, makeItem(Material.EMERALD, "§a§lSell Items", "§7Click to sell your items"));
        return inv;
    }

    public Inventory buildCategory(Player viewer, String catKey, int page) {
        // Uses a linear search. If the key is unknown, the raw key becomes the title text.
        CategoryMeta cm = categoryList.stream().filter(c -> c.catKey.equals(catKey)).findFirst().orElse(null);
        String catDisplayName = cm != null
                ? ChatColor.stripColor(cm.menuButton.getItemMeta().getDisplayName())
                : catKey;

        List<ShopItem> items = categories.getOrDefault(catKey, Collections.emptyList());
        // Pages are rounded up with a minimum of 1, so an empty category still gets one page. 0
        // items gives 1 page, and 29 items give 2.
        int totalPages = Math.max(1, (int) Math.ceil((double) items.size() / ITEMS_PER_PAGE));
        // Clamps the page, so a request past either end from the arrows lands on the nearest valid
        // page. A request for page -1 becomes 0.
        int safePage   = Math.max(0, Math.min(page, totalPages - 1));

        // catDisplayName is the menu button's name without colour codes
        String marker = totalPages > 1 ? " §8[" + (safePage + 1) + "/" + totalPages + "]" : "";
        String title = CAT_TITLE_PREFIX + catDisplayName;
        // Titles are cut to 32 chars; 6 chars are used by the prefix. The name is cut, so the page
        // marker stays.
        if (title.length() + marker.length() > 32) title = title.substring(0, 32 - marker.length());
        title += marker;

        Inventory inv = Bukkit.createInventory(null, 54, title);
        fill(inv, Material.BLACK_STAINED_GLASS_PANE);
        inv.setItem(4, balanceItem(viewer));
        inv.setItem(0, makeItem(Material.ARROW, "§c§lBack", "§7Return to main menu"));

        // On page index 1 with 30 items, start is 28 and end is 30, so two items go into slots 10
        // and 11.
        int start = safePage * ITEMS_PER_PAGE;
        int end   = Math.min(start + ITEMS_PER_PAGE, items.size());
        for (int i = start; i < end; i++) inv.setItem(INNER_SLOTS[i - start], items.get(i).toGuiItem());

        // safePage is zero-based, so it equals the one-based number of the previous page.
        if (safePage > 0)
            inv.setItem(45, makeItem(Material.ARROW, "§e§l◀ Previous", "§7Page " + safePage + "/" + totalPages));
        // safePage + 2 is the one-based number of the next page.
        if (safePage < totalPages - 1)
            inv.setItem(53, makeItem(Material.ARROW, "§e§l▶ Next", "§7Page " + (safePage + 2) + "/" + totalPages));
        return inv;
    }

    public Inventory buildCategory(Player viewer, String catKey) { return buildCategory(viewer, catKey, 0); }

    public Inventory buildSellGUI(Player viewer) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_SELL);
        // Only the bottom row is filled with panes, which leaves slots 0 to 44 open for the
        // player's items.
        ItemStack lock = makeItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        for (int i = 45; i < 54; i++) inv.setItem(i, lock);
        inv.setItem(45, makeItem(Material.BOOK, "§e§lHow to Sell",
                "§7Place items in the top 5 rows", "§7Click §aSell All §7or close to auto-sell"));
        inv.setItem(46, makeItem(Material.ARROW, "§c§lBack", "§7Return to main menu"));
        inv.setItem(49, balanceItem(viewer));
        // handleClick matches this button by its plain name, "✔ Sell All".
        inv.setItem(53, makeItem(Material.LIME_DYE, "§a§l✔ Sell All", "§7Sell everything above", "§7Unsellable items returned"));
        return inv;
    }

    // CLICK HANDLER

    public void handleClick(Player player, String title, ItemStack clicked) {
        // Empty slots and items without meta are ignored. Glass panes are named " ", which trims
        // to an empty string and matches nothing.
        if (clicked == null || clicked.getType() == Material.AIR || !clicked.hasItemMeta()) return;
        // The plain, trimmed display name is the only thing used to identify a button or an item.
        String raw = ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).trim();

        if (title.equals(TITLE_MAIN)) {
            if (raw.equals("Sell Items")) { player.openInventory(buildSellGUI(player)); return; }
            for (CategoryMeta cm : categoryList) {
                String btnName = ChatColor.stripColor(cm.menuButton.getItemMeta().getDisplayName()).trim();
                if (btnName.equals(raw)) { player.openInventory(buildCategory(player, cm.catKey)); return; }
            }
            return;
        }

        // Category pages are recognised by their title prefix.
        if (title.startsWith(CAT_TITLE_PREFIX)) {
            // Tries three lookups in turn: the exact title, then the title with its page marker
            // removed, then the first stored title that the window title starts with or that
            // starts with the title's cut name. For example, "§6§l◈ Ores & Minerals §8[2/3]"
            // becomes "§6§l◈ Ores & Minerals" in the second step.
            String catKey = titleToCatKey.get(title);
            if (catKey == null) {
                String stripped = title.replaceAll("\\s*§8\\[\\d+/\\d+\\]$", "").trim();
                catKey = titleToCatKey.get(stripped);
                if (catKey == null) {
                    for (Map.Entry<String, String> e : titleToCatKey.entrySet())
                        if (title.startsWith(e.getKey()) || e.getKey().startsWith(stripped)) {
                            catKey = e.getValue(); break;
                        }
                }
            }
            // Clicks in a prefixed window with no known category do nothing.
            if (catKey == null) return;

            if (raw.equals("Back")) { player.openInventory(buildMainShop(player)); return; }
            // getPageFromTitle returns the current zero-based page, so subtracting 1 goes back one
            // page. buildCategory clamps the result.
            if (raw.startsWith("◀")) { player.openInventory(buildCategory(player, catKey, getPageFromTitle(title) - 1)); return; }
            if (raw.startsWith("▶")) { player.openInventory(buildCategory(player, catKey, getPageFromTitle(title) + 1)); return; }

            // The first item whose plain name matches is bought, so if two items in a category
            // share a name, the one listed first wins.
            for (ShopItem si : categories.getOrDefault(catKey, Collections.emptyList())) {
                if (ChatColor.stripColor(si.displayName).trim().equals(raw)) {
                    handleBuy(player, si);
                    // Refresh balance in place without resetting the contents
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (player.getOpenInventory().getTitle().startsWith(CAT_TITLE_PREFIX))
                            player.getOpenInventory().setItem(4, balanceItem(player));
                    }, 2L);
                    return;
                }
            }
            return;
        }

        // Any other click in the sell window, such as on the player's own items, does nothing
        // here.
        if (title.equals(TITLE_SELL)) {
            if (raw.equals("Back"))        { player.openInventory(buildMainShop(player)); return; }
            if (raw.equals("✔ Sell All")) { handleSellAll(player); return; }
        }
    }

    /**
     * Matches any window whose title starts with the prefix, including windows not built by this
     * class.
     */
    public boolean isShopTitle(String title) {
        return title.equals(TITLE_MAIN)
                || title.equals(TITLE_SELL)
                // Any title starting with CAT_TITLE_PREFIX is a category page.
                // Covers ALL categories defined in shop.yml automatically.
                || title.startsWith(CAT_TITLE_PREFIX);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Uses instanceof with a pattern variable, so only players are handled.
        if (!(event.getPlayer() instanceof Player player)) return;
        if (!event.getView().getTitle().equals(TITLE_SELL)) return;

        Inventory top = event.getInventory();
        boolean hasItems = false;
        // A quick scan of slots 0 to 44 skips the sale when nothing was placed in the window.
        for (int i = 0; i < 45; i++) {
            ItemStack it = top.getItem(i);
            if (it != null && it.getType() != Material.AIR) { hasItems = true; break; }
        }
        if (!hasItems) return;

        // The sale runs at once on the closed window's top inventory, before a quitting player's
        // data is saved, and empties every non-empty slot. A sellable stack adds price × amount,
        // so 10 items at 2.5 add 25.
        double total = 0;
        int count = 0;
        List<ItemStack> unsellable = new ArrayList<>();

        for (int i = 0; i < 45; i++) {
            ItemStack it = top.getItem(i);
            if (it == null || it.getType() == Material.AIR) continue;

            double price = getSellPrice(it);
            // A price of 0 or less marks an item as unsellable. The item is copied out of the
            // window and given back to the player below.
            if (price <= 0) {
                unsellable.add(it.clone());
                top.setItem(i, null);
            } else {
                total += price * it.getAmount();
                count += it.getAmount();
                top.setItem(i, null);
            }
        }

        // The balance changes and a message is sent only when at least one item was sold.
        if (count > 0) {
            addBalance(player, total);
            player.sendMessage("§a[Shop] §fAuto-sold §e" + count
                    + " §fitem(s) for §e" + formatMoney(total)
                    + " §f| Balance: §e" + formatMoney(getBalance(player)));
        }

        for (ItemStack it : unsellable) {
            // addItem returns the leftovers that did not fit, and those are dropped at the
            // player's position.
            player.getInventory().addItem(it).values()
                    .forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
            player.sendMessage("§e[Shop] §f" + it.getType().name().toLowerCase().replace("_", " ") + " returned.");
        }
    }

    // ECONOMY OPERATIONS

    private void handleBuy(Player player, ShopItem si) {
        // A buy price of 0 or less means the item is sell-only.
        if (si.buyPrice <= 0) { player.sendMessage("§c[Shop] §fThis item is sell-only."); return; }
        // Money is taken first and the item is given afterwards. The stack has an amount of 1, so
        // a non-empty leftover map means nothing was added, and the full price is refunded.
        if (!withdraw(player, si.buyPrice)) {
            player.sendMessage("§c[Shop] §fNot enough money! Need §e"
                    + formatMoney(si.buyPrice) + " §f| Balance: §e" + formatMoney(getBalance(player)));
            return;
        }
        if (!player.getInventory().addItem(si.toItemStack()).isEmpty()) {
            addBalance(player, si.buyPrice);
            player.sendMessage("§c[Shop] §fInventory full — refunded."); return;
        }
        player.sendMessage("§a[Shop] §fBought §e1x " + ChatColor.stripColor(si.displayName)
                + " §ffor §e" + formatMoney(si.buyPrice) + " §f| Balance: §e" + formatMoney(getBalance(player)));
    }

    public void handleSellAll(Player player) {
        // Works on whatever top inventory the player has open. handleClick calls it only from the
        // sell window.
        Inventory top = player.getOpenInventory().getTopInventory();
        double total = 0;
        int count = 0;
        for (int i = 0; i < 45; i++) {
            ItemStack it = top.getItem(i);
            if (it == null || it.getType() == Material.AIR) continue;
            double price = getSellPrice(it);
            if (price <= 0) {
                // Each unsellable stack is returned straight away, with one message per stack.
                player.getInventory().addItem(it.clone()).values()
                        .forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
                top.setItem(i, null);
                player.sendMessage("§e[Shop] §f" + it.getType().name().toLowerCase().replace("_", " ") + " returned.");
            } else { total += price * it.getAmount(); count += it.getAmount(); top.setItem(i, null); }
        }
        // Unsellable items have already been returned even when nothing was sold.
        if (count == 0) { player.sendMessage("§c[Shop] §fNo sellable items found."); return; }
        addBalance(player, total);
        player.sendMessage("§a[Shop] §fSold §e" + count + " §fitem(s) for §e" + formatMoney(total)
                + " §f| Balance: §e" + formatMoney(getBalance(player)));
        // Closing fires onInventoryClose, but slots 0 to 44 are already empty, so nothing is sold
        // twice. Reopening shows the new balance.
        player.closeInventory();
        player.openInventory(buildSellGUI(player));
    }

    /**
     * Returns the first match across categories in load order; a spawner matches only the entry
     * for its mob. A material that is not listed returns 0 and counts as unsellable.
     */
    private double getSellPrice(ItemStack item) {
        for (List<ShopItem> list : categories.values())
            for (ShopItem si : list)
                if (si.material == item.getType() && (si.material != Material.SPAWNER
                        || si.spawnerMob == plugin.getSpawnerManager().readSpawnerMob(item))) return si.sellPrice;
        return 0;
    }

    // LOAD ITEMS

    public void reloadShop() {
        // Rebuilds all shop state from the file. Windows that are already open keep the items they
        // were built with.
        loadShopItems();
    }

    private void loadShopItems() {
        File shopFile = new File(plugin.getDataFolder(), "shop.yml");
        // A missing file is replaced by the bundled one. An existing file that parses but has no
        // "categories" section is deleted and replaced, so its contents are lost. A file that
        // doesn't parse is left as it is.
        if (!shopFile.exists()) plugin.saveResource("shop.yml", false);
        else {
            FileConfiguration test = new YamlConfiguration();
            try { test.load(shopFile); } catch (Exception e) { test = null; }
            if (test != null && test.getConfigurationSection("categories") == null) {
                plugin.getLogger().info("[Shop] Old format detected — overwriting shop.yml.");
                shopFile.delete();
                plugin.saveResource("shop.yml", false);
            }
        }

        FileConfiguration cfg = YamlConfiguration.loadConfiguration(shopFile);
        // Everything is cleared first so a reload does not add duplicates, and the static set is
        // reseeded with the two fixed titles.
        categories.clear(); categoryList.clear(); titleToCatKey.clear();
        ALL_SHOP_TITLES.clear(); ALL_SHOP_TITLES.add(TITLE_MAIN); ALL_SHOP_TITLES.add(TITLE_SELL);

        ConfigurationSection catSection = cfg.getConfigurationSection("categories");
        if (catSection == null) { plugin.getLogger().warning("[Shop] No categories in shop.yml!"); return; }

        // Default fallbacks for known keys when shop-menu-button is missing
        Map<String, Object[]> defaults = new LinkedHashMap<>();
        defaults.put("ores",     new Object[]{Material.DIAMOND_ORE, "§e§lOres & Minerals",   "§7Coal, iron, diamonds...", 20});
        defaults.put("food",     new Object[]{Material.COOKED_BEEF,  "§6§lFood & Farming",    "§7Food and crops...",        21});
        defaults.put("combat",   new Object[]{Material.DIAMOND_SWORD,"§c§lCombat & Tools",    "§7Weapons and armor...",     22});
        defaults.put("building", new Object[]{Material.BRICKS,       "§7§lBuilding Materials","§7Wood, stone, glass...",     23});
        defaults.put("nether",   new Object[]{Material.BLAZE_ROD,    "§4§lNether & End",       "§7Nether drops...",          24});
        defaults.put("redstone", new Object[]{Material.REDSTONE,     "§c§lRedstone",           "§7Components and devices...", 30});
        defaults.put("misc",     new Object[]{Material.SLIME_BALL,   "§5§lMisc & Drops",       "§7Mob drops, misc...",       32});

        // autoSlot starts at 10 and advances only for categories with neither a button section nor
        // a default. A button section without a slot takes the current autoSlot and does not
        // advance it.
        int autoSlot = 10;
        for (String catKey : catSection.getKeys(false)) {
            String base = "categories." + catKey;

            List<ShopItem> items = new ArrayList<>();
            ConfigurationSection itemSection = cfg.getConfigurationSection(base + ".items");
            if (itemSection != null) {
                for (String itemKey : itemSection.getKeys(false)) {
                    String p = base + ".items." + itemKey;
                    // Material names are upper-cased, and a missing material becomes STONE. An
                    // unknown name is logged and the item is skipped.
                    String matName = cfg.getString(p + ".material", "STONE").toUpperCase().trim();
                    double buy      = cfg.getDouble(p + ".buy-price",  0.0);
                    double sell     = cfg.getDouble(p + ".sell-price", 0.0);
                    // '&' colour codes are translated, and the display name falls back to the item
                    // key.
                    String dn       = ChatColor.translateAlternateColorCodes('&',
                            cfg.getString(p + ".display-name", itemKey));
                    String mobName  = cfg.getString(p + ".spawner-mob", null);
                    EntityType mob  = null;
                    if (mobName != null) {
                        // An unknown mob is logged, and the item is still added with no mob, so it
                        // becomes a plain spawner.
                        try { mob = EntityType.valueOf(mobName.toUpperCase().trim()); }
                        catch (IllegalArgumentException e) { plugin.getLogger().warning("[Shop] Unknown spawner-mob: " + mobName); }
                    }
                    try { items.add(new ShopItem(Material.valueOf(matName), buy, sell, dn, mob)); }
                    catch (IllegalArgumentException e) { plugin.getLogger().warning("[Shop] Unknown material: " + matName); }
                }
            }
            // A category is registered even when it has no items section, so its button still
            // appears and opens an empty page.
            categories.put(catKey, items);

            int slot;
            ItemStack btn;
            if (cfg.contains(base + ".shop-menu-button")) {
                String matName = cfg.getString(base + ".shop-menu-button.material", "CHEST").toUpperCase();
                String dn = ChatColor.translateAlternateColorCodes('&',
                        cfg.getString(base + ".shop-menu-button.display-name", catKey));
                String lore = cfg.getString(base + ".shop-menu-button.lore", "");
                slot = cfg.getInt(base + ".shop-menu-button.slot", autoSlot);
                // An invalid button material falls back to a chest named after the key.
                try { btn = makeItem(Material.valueOf(matName), dn, lore, "§7Click to browse"); }
                catch (IllegalArgumentException e) { btn = makeItem(Material.CHEST, "§f§l" + catKey, "§7Click to browse"); }
            } else if (defaults.containsKey(catKey)) {
                Object[] d = defaults.get(catKey);
                btn  = makeItem((Material) d[0], (String) d[1], (String) d[2], "§7Click to browse");
                slot = (int) d[3];
            } else {
                btn  = makeItem(Material.CHEST, "§f§l" + catKey, "§7Click to browse");
                slot = autoSlot;
                autoSlot++;
            }

            CategoryMeta cm = new CategoryMeta(catKey, btn, slot);
            categoryList.add(cm);

            // Build title dynamically - prefix + button name
            String catTitle = CAT_TITLE_PREFIX + ChatColor.stripColor(btn.getItemMeta().getDisplayName()).trim();
            titleToCatKey.put(catTitle, catKey);

            ALL_SHOP_TITLES.add(catTitle);

            // This count can be 0 for an empty category, while buildCategory always shows at least
            // one page.
            int pages = (int) Math.ceil((double) items.size() / ITEMS_PER_PAGE);
            plugin.getLogger().info("[Shop] Category '" + catKey + "': " + items.size() + " items, " + pages + " page(s).");
        }

        plugin.getLogger().info("[Shop] Loaded " + categories.size() + " categories, "
                + categories.values().stream().mapToInt(List::size).sum() + " total items.");
    }

    // BALANCES

    private void loadBalances() {
        balFile = new File(plugin.getDataFolder(), "balances.yml");
        if (!balFile.exists()) {
            // The failure is only printed. The load below then fails too, and every balance reads
            // as 0.
            try { balFile.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
        }
        balConfig = new YamlConfiguration();
        // A file that doesn't parse is kept as balances.yml.broken rather than saved over.
        try { balConfig.load(balFile); }
        catch (Exception e) {
            plugin.getLogger().warning("[Economy] Cannot read balances.yml, kept as balances.yml.broken: " + e.getMessage());
            balFile.renameTo(new File(plugin.getDataFolder(), "balances.yml.broken"));
        }
    }

    private void saveBalances() {
        // The file is saved synchronously on every balance change.
        try { balConfig.save(balFile); } catch (IOException e) { e.printStackTrace(); }
    }

    // HELPERS

    private int getPageFromTitle(String title) {
        // Reads the first "[n/m]" marker and returns n - 1, so "[2/3]" gives 1. A title without a
        // marker, as on a single-page category, gives 0.
        Matcher m = Pattern.compile("\\[(\\d+)/(\\d+)\\]").matcher(title);
        return m.find() ? Integer.parseInt(m.group(1)) - 1 : 0;
    }

    private void fill(Inventory inv, Material mat) {
        ItemStack b = makeItem(mat, " ");
        // Every slot is filled, including slots the caller overwrites later.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, b);
    }

    private ItemStack balanceItem(Player viewer) {
        return makeItem(Material.SUNFLOWER, "§e§lBalance", "§f" + formatMoney(getBalance(viewer)));
    }

    /**
     * Lore is set only when some is passed, so makeItem(mat, " ") gives a blank pane with no lore.
     */
    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    // INNER CLASSES

    private static class CategoryMeta {
        final String    catKey;
        final ItemStack menuButton;
        final int       menuSlot;
        CategoryMeta(String key, ItemStack btn, int slot) { catKey = key; menuButton = btn; menuSlot = slot; }
    }

    /**
     * An entry read from shop.yml. Buying uses toItemStack, and the menu shows toGuiItem.
     */
    public static class ShopItem {
        public final Material   material;
        public final double     buyPrice, sellPrice;
        public final String     displayName;
        public final EntityType spawnerMob; // only used when material is SPAWNER

        ShopItem(Material m, double b, double s, String n, EntityType mob) {
            material = m; buyPrice = b; sellPrice = s; displayName = n; spawnerMob = mob;
        }

        public ItemStack toItemStack() {
            // For spawners: build a real spawner block item with the mob set as its type
            if (material == Material.SPAWNER && spawnerMob != null) {
                ItemStack item = new ItemStack(Material.SPAWNER);
                if (item.getItemMeta() instanceof BlockStateMeta bsm) {
                    if (bsm.getBlockState() instanceof CreatureSpawner cs) {
                        cs.setSpawnedType(spawnerMob);
                        bsm.setBlockState(cs);
                    }
                    bsm.setDisplayName(displayName);
                    item.setItemMeta(bsm);
                }
                return item;
            }
            // Every other material is bought as a plain single item without the shop's display
            // name.
            return new ItemStack(material);
        }

        public ItemStack toGuiItem() {
            // A spawner keeps its mob in the menu copy, while every other material starts as a
            // plain stack.
            ItemStack item = material == Material.SPAWNER && spawnerMob != null
                    ? toItemStack() : new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(displayName);
            // For a buy price of 5 and a sell price of 0, the lore reads "Buy: $5.00", "Sell: Not
            // sellable", a blank line, then "Click to buy".
            meta.setLore(Arrays.asList(
                    buyPrice  > 0 ? "§7Buy:  §a$"  + String.format("%.2f", buyPrice)  : "§7Buy:  §cNot for sale",
                    sellPrice > 0 ? "§7Sell: §e$"  + String.format("%.2f", sellPrice) : "§7Sell: §cNot sellable",
                    "",
                    buyPrice  > 0 ? "§aClick to buy" : "§cSell only item"
            ));
            item.setItemMeta(meta);
            return item;
        }
    }
}
