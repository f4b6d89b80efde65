/*
 * Builds inventory menus for a hub, a player picker for paying or sending teleport requests, an
 * item picker for market listings, and a shared step adjuster for a pay amount or sale price, then
 * turns clicks in them into commands or market calls. A menu is recognised only by its exact view
 * title, and the clicked item's color-stripped display name selects the action. Each player's
 * choices are kept between screens in the UUID-keyed maps: the pickers fill target, slot and type,
 * the adjuster edits amount or price, and confirmPay or confirmSell removes them. Opening, closing
 * and running commands are deferred to the next tick through later.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.EconomyManager;
import com.talrelin.managers.MarketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class MenuListener implements Listener {

    private final TalreLin plugin;

    // titles
    public static final String TITLE_HUB = "§b§lMenu";
    /**
     * The titles also work as screen identifiers, because isMenuTitle and onClick compare the view
     * title with equals, so editing a title's text changes which branch handles its clicks.
     */
    public static final String TITLE_PAY_PICK = "§a§lPay — Select Player";
    public static final String TITLE_PAY_AMOUNT = "§a§lPay — Amount";
    public static final String TITLE_TPA_PICK = "§d§lTeleport — Select Player";
    public static final String TITLE_SELL_PICK = "§6§lSell — Select Item";
    public static final String TITLE_SELL_PRICE = "§6§lSell — Set Price";

    /**
     * Lower bound applied by clamp, so an amount or price can never be stepped below 1.00.
     */
    private static final double MIN_VALUE = 1.0;

    // pending pay state (uuid -> target / amount)
    private final Map<UUID, String> payTarget = new HashMap<>();
    /**
     * Starts at 10.0 on the first open through putIfAbsent and is only removed by confirmPay, so
     * after Cancel the next adjuster opens at the last amount.
     */
    private final Map<UUID, Double> payAmount = new HashMap<>();

    // pending sell state
    private final Map<UUID, Integer> sellSlot = new HashMap<>();        // real inventory slot
    /**
     * Material seen when the item was picked; confirmSell compares it with the slot's current item
     * to notice that the stack was moved or replaced.
     */
    private final Map<UUID, Material> sellType = new HashMap<>();
    private final Map<UUID, Double> sellPrice = new HashMap<>();
    /**
     * Indexed by top-inventory raw slot 0..44; -1 marks a GUI slot that has no item behind it.
     */
    private final Map<UUID, int[]> sellMapping = new HashMap<>();       // gui slot -> inv slot

    public MenuListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    // ================================= hub ==========================================

    public void openHub(Player player) {
        // Buttons sit in slots 4, 10 to 16 and 22, and handleHubClick matches their color-stripped
        // names, so renaming a button here means renaming its switch case too.
        Inventory inv = Bukkit.createInventory(null, 27, TITLE_HUB);
        fill(inv, Material.GRAY_STAINED_GLASS_PANE);

        EconomyManager eco = plugin.getEconomyManager();
        // The balance is read once when the menu opens and does not update while it stays open.
        inv.setItem(4, makeItem(Material.SUNFLOWER, "§e§lYour Balance",
                "§f" + eco.formatMoney(eco.getBalance(player))));

        inv.setItem(10, makeItem(Material.EMERALD, "§a§lMarket", "§7Browse, buy & sell with players"));
        inv.setItem(11, makeItem(Material.GOLD_INGOT, "§6§lServer Shop", "§7Buy & sell items with the server"));
        inv.setItem(12, makeItem(Material.GOLD_NUGGET, "§e§lPay a Player", "§7Send money to someone"));
        inv.setItem(13, makeItem(Material.WHITE_BANNER, "§b§lTeams", "§7Create or manage your team"));
        inv.setItem(14, makeItem(Material.COMPASS, "§a§lSpawn", "§7Teleport to world spawn"));
        inv.setItem(15, makeItem(Material.RED_BED, "§d§lHome", "§7Teleport to your bed/respawn"));
        inv.setItem(16, makeItem(Material.ENDER_PEARL, "§5§lRandom TP", "§7Teleport to a random location"));
        inv.setItem(22, makeItem(Material.PLAYER_HEAD, "§d§lTeleport to Player", "§7Send a /tpa request"));

        player.openInventory(inv);
    }

    // ============================ pickers ===========================================

    private void openPlayerPicker(Player player, String title) {
        Inventory inv = Bukkit.createInventory(null, 54, title);
        fill(inv, Material.BLACK_STAINED_GLASS_PANE);

        int slot = 0;
        // The viewer is skipped and heads fill slots 0..44 in iteration order, so at most 45 other
        // players are listed; slot 49 is kept for Back.
        for (Player other : Bukkit.getOnlinePlayers()) {
            if (other.equals(player)) continue;
            if (slot >= 45) break;
            inv.setItem(slot++, playerHead(other, "§7Click to select"));
        }
        // slot still 0 means no head was placed, which happens when nobody else is online.
        if (slot == 0) {
            inv.setItem(22, makeItem(Material.BARRIER, "§cNo other players online",
                    "§7There's nobody to choose right now."));
        }
        inv.setItem(49, makeItem(Material.ARROW, "§c§lBack", "§7Return to the menu"));

        player.openInventory(inv);
    }

    public void openPaySelect(Player player) {
        openPlayerPicker(player, TITLE_PAY_PICK);
    }

    public void openTpaSelect(Player player) {
        openPlayerPicker(player, TITLE_TPA_PICK);
    }

    /**
     * The target is overwritten on every open, while the amount is only seeded when none is
     * stored.
     */
    public void openPayAmount(Player player, String targetName) {
        payTarget.put(player.getUniqueId(), targetName);
        payAmount.putIfAbsent(player.getUniqueId(), 10.0);

        Inventory inv = adjusterBase(TITLE_PAY_AMOUNT);
        // Slot 13 sits between the minus buttons in 9..12 and the plus buttons in 14..17 laid out
        // by adjusterBase.
        inv.setItem(13, payDisplay(targetName, payAmount.get(player.getUniqueId())));
        player.openInventory(inv);
    }

    public void openSellSelect(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_SELL_PICK);
        fill(inv, Material.BLACK_STAINED_GLASS_PANE);

        // Each index here is stored as the real slot and later passed back to getItem, so it must
        // name the same slot there.
        ItemStack[] contents = player.getInventory().getStorageContents();
        int[] mapping = new int[45];
        Arrays.fill(mapping, -1);
        int gui = 0;
        // Empty slots are skipped and items pack to the front; with items only in real slots 0 and
        // 5, mapping becomes [0, 5, -1, ...] and GUI slots 0 and 1 show them.
        for (int realSlot = 0; realSlot < contents.length && gui < 45; realSlot++) {
            ItemStack it = contents[realSlot];
            if (it == null || it.getType() == Material.AIR) continue;
            // The lore is changed on a clone, so the player's own item keeps its lore.
            ItemStack display = it.clone();
            ItemMeta meta = display.getItemMeta();
            List<String> lore = new ArrayList<>(meta.hasLore() ? meta.getLore() : new ArrayList<>());
            lore.add("");
            lore.add("§aClick to list this for sale");
            meta.setLore(lore);
            display.setItemMeta(meta);
            inv.setItem(gui, display);
            mapping[gui] = realSlot;
            gui++;
        }
        // Stored even when no item was found, replacing any mapping from an earlier open.
        sellMapping.put(player.getUniqueId(), mapping);
        if (gui == 0) {
            inv.setItem(22, makeItem(Material.BARRIER, "§cNothing to sell", "§7Your inventory is empty."));
        }
        inv.setItem(49, makeItem(Material.ARROW, "§c§lBack", "§7Return to the market"));
        player.openInventory(inv);
    }

    private void openSellPrice(Player player, int realSlot, Material type) {
        sellSlot.put(player.getUniqueId(), realSlot);
        sellType.put(player.getUniqueId(), type);
        sellPrice.putIfAbsent(player.getUniqueId(), 10.0);

        // The item is read live from the slot for the display rather than from the picker's copy.
        ItemStack held = player.getInventory().getItem(realSlot);
        Inventory inv = adjusterBase(TITLE_SELL_PRICE);
        inv.setItem(13, sellDisplay(held, sellPrice.get(player.getUniqueId())));
        player.openInventory(inv);
    }

    // ============================== click handling ==================================

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        if (!isMenuTitle(title)) return;

        // Cancelled before any other check, so no item can be taken or placed anywhere in the
        // view, including the player's own inventory, while a menu is open.
        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        // Raw slots below the top inventory's size belong to the menu; clicks outside the window
        // give a negative raw slot and count as not in the top.
        boolean inTop = event.getRawSlot() >= 0 && event.getRawSlot() < event.getView().getTopInventory().getSize();
        int rawSlot = event.getRawSlot();

        if (title.equals(TITLE_HUB)) {
            if (!inTop || clicked == null || !clicked.hasItemMeta()) return;
            handleHubClick(player, name(clicked));
            return;
        }

        if (title.equals(TITLE_PAY_PICK) || title.equals(TITLE_TPA_PICK)) {
            if (!inTop || clicked == null || !clicked.hasItemMeta()) return;
            String n = name(clicked);
            if (n.equals("Back")) {
                // Through later, the new menu opens on the next tick instead of inside this click
                // event.
                later(player, this::openHub);
                return;
            }
            if (clicked.getType() != Material.PLAYER_HEAD) return;
            // The player name comes back from the head's display name set by playerHead, with the
            // color code stripped.
            String targetName = ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).trim();
            if (title.equals(TITLE_PAY_PICK)) {
                later(player, p -> openPayAmount(p, targetName));
            } else {
                later(player, p -> {
                    p.closeInventory();
                    p.performCommand("tpa " + targetName);
                });
            }
            return;
        }

        if (title.equals(TITLE_SELL_PICK)) {
            if (!inTop || clicked == null || !clicked.hasItemMeta()) return;
            // Back in the sell picker goes to the market command instead of the hub.
            if (name(clicked).equals("Back")) {
                later(player, p -> p.performCommand("market"));
                return;
            }
            int[] mapping = sellMapping.get(player.getUniqueId());
            // inTop keeps rawSlot non-negative, and the length check rejects slots 45..53, which
            // have no mapping entry.
            if (mapping == null || rawSlot >= mapping.length || mapping[rawSlot] < 0) return;
            int realSlot = mapping[rawSlot];
            // validate the slot still has an item
            ItemStack actual = player.getInventory().getItem(realSlot);
            // The inventory may have changed since the picker opened, so the real slot is checked
            // again before the price screen.
            if (actual == null || actual.getType() == Material.AIR) {
                player.sendMessage("§c[Market] That item is no longer there.");
                return;
            }
            // The type is captured now so confirmSell can compare it with the slot's contents at
            // confirm time.
            final Material type = actual.getType();
            later(player, p -> openSellPrice(p, realSlot, type));
            return;
        }

        if (title.equals(TITLE_PAY_AMOUNT)) {
            if (!inTop || clicked == null || !clicked.hasItemMeta()) return;
            handleAmountClick(player, name(clicked), false);
            return;
        }

        if (title.equals(TITLE_SELL_PRICE)) {
            if (!inTop || clicked == null || !clicked.hasItemMeta()) return;
            handleAmountClick(player, name(clicked), true);
            return;
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // Dragging could spread items across menu slots, so drags are cancelled for the same
        // titles as clicks.
        if (event.getView() != null && isMenuTitle(event.getView().getTitle())) {
            event.setCancelled(true);
        }
    }

    private void handleHubClick(Player player, String n) {
        switch (n) {
            case "Market" -> later(player, p -> p.performCommand("market"));
            case "Server Shop" -> later(player, p -> p.performCommand("shop"));
            case "Pay a Player" -> later(player, this::openPaySelect);
            case "Teams" -> later(player, p -> p.performCommand("team gui"));
            // Spawn, Home and Random TP close the menu before running their command; the other
            // cases run the command without closing it first.
            case "Spawn" -> later(player, p -> { p.closeInventory(); p.performCommand("spawn"); });
            case "Home" -> later(player, p -> { p.closeInventory(); p.performCommand("home"); });
            case "Random TP" -> later(player, p -> { p.closeInventory(); p.performCommand("rtp"); });
            case "Teleport to Player" -> later(player, this::openTpaSelect);
            default -> { }
        }
    }

    private void handleAmountClick(Player player, String n, boolean isSell) {
        UUID id = player.getUniqueId();
        // Pay and sell share this handler and only differ by which map holds the value.
        Map<UUID, Double> store = isSell ? sellPrice : payAmount;

        // Cancel leaves the stored value and the other pending entries in place.
        if (n.equals("Cancel")) {
            if (isSell) { later(player, p -> p.performCommand("market")); }
            else later(player, this::openHub);
            return;
        }
        if (n.equals("Confirm")) {
            if (isSell) confirmSell(player); else confirmPay(player);
            return;
        }

        // Filler panes and the display item return null here, so clicks on them change nothing.
        Double delta = stepDelta(n);
        if (delta == null) return;
        double current = store.getOrDefault(id, 10.0);
        // From 10.0, clicking -100 gives -90, which clamp raises to 1.0; from 999,999,500,
        // clicking +1000 is capped at 1,000,000,000.
        double next = clamp(current + delta);
        store.put(id, next);

        // The display in slot 13 is replaced in place instead of reopening the menu, so the view
        // stays open across clicks.
        Inventory top = player.getOpenInventory().getTopInventory();
        if (isSell) {
            ItemStack held = player.getInventory().getItem(sellSlot.getOrDefault(id, -1));
            top.setItem(13, sellDisplay(held, next));
        } else {
            top.setItem(13, payDisplay(payTarget.getOrDefault(id, "?"), next));
        }
    }

    private void confirmPay(Player player) {
        UUID id = player.getUniqueId();
        // Both entries are removed before acting, so a second Confirm finds them missing and only
        // closes the menu.
        String target = payTarget.remove(id);
        Double amount = payAmount.remove(id);
        if (target == null || amount == null) {
            later(player, HumanEntity::closeInventory);
            return;
        }
        later(player, p -> {
            p.closeInventory();
            // Locale.US with two decimals keeps a dot separator whatever the server locale: 12.5
            // becomes "pay name 12.50".
            p.performCommand("pay " + target + " " + String.format(Locale.US, "%.2f", amount));
        });
    }

    private void confirmSell(Player player) {
        UUID id = player.getUniqueId();
        // All four sell entries are removed up front, so every exit below ends this listing flow
        // and the next price screen starts from 10.0.
        Integer realSlot = sellSlot.remove(id);
        Material expected = sellType.remove(id);
        Double price = sellPrice.remove(id);
        sellMapping.remove(id);
        if (realSlot == null || expected == null || price == null) {
            later(player, HumanEntity::closeInventory);
            return;
        }

        double clean = MarketManager.sanitizePrice(price);
        // A negative result from sanitizePrice is treated here as a rejected price.
        if (clean < 0) {
            player.sendMessage("§c[Market] Invalid price.");
            later(player, HumanEntity::closeInventory);
            return;
        }
        MarketManager mm = plugin.getMarketManager();
        // The limit is checked before the item is taken out of the inventory, so a refused listing
        // leaves the inventory untouched.
        if (mm.countListingsBySeller(id) >= MarketManager.MAX_LISTINGS_PER_PLAYER) {
            player.sendMessage("§c[Market] You already have the maximum of 10 active listings.");
            later(player, HumanEntity::closeInventory);
            return;
        }

        ItemStack actual = player.getInventory().getItem(realSlot);
        if (actual == null || actual.getType() != expected) {
            player.sendMessage("§c[Market] That item moved — listing cancelled.");
            later(player, HumanEntity::closeInventory);
            return;
        }

        // The clone becomes the listed stack and its amount is read before the slot is cleared.
        ItemStack toList = actual.clone();
        int amt = toList.getAmount();
        // The slot is cleared before createListing is called.
        player.getInventory().setItem(realSlot, null);

        String listingId = mm.createListing(id, player.getName(), toList, clean);
        // The material name is lowercased with underscores turned into spaces, so OAK_LOG prints
        // as "oak log".
        player.sendMessage("§a[Market] Listed §e" + amt + "x "
                + toList.getType().name().toLowerCase().replace("_", " ")
                + " §afor §e$" + String.format(Locale.US, "%.2f", clean)
                + " §a(ID: #" + listingId + ")");
        later(player, p -> p.performCommand("market"));
    }

    // ================================ displays ======================================

    private ItemStack payDisplay(String target, double amount) {
        return makeItem(Material.GOLD_NUGGET, "§e§lPay §f" + target,
                "§7Amount: §a$" + String.format(Locale.US, "%.2f", amount),
                "",
                "§7Use the buttons to set the amount,",
                "§7then click §aConfirm§7.");
    }

    private ItemStack sellDisplay(ItemStack item, double price) {
        // With no item, the display falls back to a barrier labelled x0.
        Material mat = item != null ? item.getType() : Material.BARRIER;
        int amt = item != null ? item.getAmount() : 0;
        return makeItem(mat, "§f§l" + mat.name().toLowerCase().replace("_", " ") + " §7x" + amt,
                "§7Price: §a$" + String.format(Locale.US, "%.2f", price),
                "",
                "§7Use the buttons to set the price,",
                "§7then click §aConfirm§7.");
    }

    // ================================ layout ========================================

    private Inventory adjusterBase(String title) {
        // Four rows of 9: slots 9..12 subtract, 13 is left for the value display, 14..17 add,
        // Cancel is at 30 and Confirm at 32.
        Inventory inv = Bukkit.createInventory(null, 36, title);
        fill(inv, Material.GRAY_STAINED_GLASS_PANE);
        // After color stripping, the step names must match the cases in stepDelta exactly.
        inv.setItem(9, step(Material.RED_STAINED_GLASS_PANE, "§c-1000"));
        inv.setItem(10, step(Material.RED_STAINED_GLASS_PANE, "§c-100"));
        inv.setItem(11, step(Material.RED_STAINED_GLASS_PANE, "§c-10"));
        inv.setItem(12, step(Material.RED_STAINED_GLASS_PANE, "§c-1"));
        inv.setItem(14, step(Material.LIME_STAINED_GLASS_PANE, "§a+1"));
        inv.setItem(15, step(Material.LIME_STAINED_GLASS_PANE, "§a+10"));
        inv.setItem(16, step(Material.LIME_STAINED_GLASS_PANE, "§a+100"));
        inv.setItem(17, step(Material.LIME_STAINED_GLASS_PANE, "§a+1000"));
        inv.setItem(30, makeItem(Material.BARRIER, "§c§lCancel"));
        inv.setItem(32, makeItem(Material.LIME_DYE, "§a§lConfirm"));
        return inv;
    }

    private Double stepDelta(String n) {
        return switch (n) {
            case "-1000" -> -1000.0;
            case "-100" -> -100.0;
            case "-10" -> -10.0;
            case "-1" -> -1.0;
            case "+1" -> 1.0;
            case "+10" -> 10.0;
            case "+100" -> 100.0;
            case "+1000" -> 1000.0;
            default -> null;
        };
    }

    /**
     * The value is bounded to 1.00..1,000,000,000 first, then rounded to two decimals by scaling
     * to cents and back.
     */
    private double clamp(double v) {
        if (v < MIN_VALUE) v = MIN_VALUE;
        if (v > 1_000_000_000) v = 1_000_000_000;
        return Math.round(v * 100.0) / 100.0;
    }

    private boolean isMenuTitle(String title) {
        return title.equals(TITLE_HUB) || title.equals(TITLE_PAY_PICK) || title.equals(TITLE_PAY_AMOUNT)
                || title.equals(TITLE_TPA_PICK) || title.equals(TITLE_SELL_PICK) || title.equals(TITLE_SELL_PRICE);
    }

    private String name(ItemStack it) {
        // Items without a display name give an empty string, and filler panes named " " also
        // become empty after trim, so neither matches any button.
        if (it == null || !it.hasItemMeta() || !it.getItemMeta().hasDisplayName()) return "";
        return ChatColor.stripColor(it.getItemMeta().getDisplayName()).trim();
    }

    /**
     * Runs the action on the next server tick after the click event has been handled, and skips it
     * if the player left in between.
     */
    private void later(Player player, Consumer<Player> action) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (player.isOnline()) action.accept(player);
        });
    }

    private ItemStack playerHead(OfflinePlayer target, String... extraLore) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setOwningPlayer(target);
        // The picker later recovers the player's name by stripping this color prefix.
        meta.setDisplayName("§e" + target.getName());
        if (extraLore.length > 0) meta.setLore(Arrays.asList(extraLore));
        head.setItemMeta(meta);
        return head;
    }

    private void fill(Inventory inv, Material mat) {
        // One pane item is built and set into every slot, so buttons placed afterwards overwrite
        // it.
        ItemStack b = makeItem(mat, " ");
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, b);
    }

    private ItemStack step(Material mat, String name) {
        return makeItem(mat, name);
    }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
