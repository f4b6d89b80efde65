/*
 * Runs the player market. The command sends each subcommand to a paged browse menu, a personal
 * listings menu, the sell picker owned by the menu listener, or cancellation. Listings come from
 * MarketManager; this class draws them into 54-slot chest inventories and carries out cancel and
 * buy. Every menu is first filled with glass panes, then the header, navigation and listing items
 * are placed over them. The open methods and handleBuyClick are public and take the player
 * directly.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.EconomyManager;
import com.talrelin.managers.MarketManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * /market — Player-to-player marketplace.
 * Players list items for sale; anyone can browse and buy.
 * Buyer's money is deducted, item given to buyer, money credited to the seller.
 */
public class MarketCommand implements CommandExecutor {

    private final TalreLin plugin;

    /**
     * The three titles are public constants; any code that tells these menus apart by title must
     * match them exactly, colour codes included.
     */
    public static final String TITLE_BROWSE  = "§d§lPlayer Market";
    public static final String TITLE_MYLIST  = "§d§lMy Listings";
    public static final String TITLE_SELL    = "§d§lSell Item";

    // Slots used for listings (leaves border / nav rows free)
    private static final int[] ITEM_SLOTS = {
        10,11,12,13,14,15,16,
        19,20,21,22,23,24,25,
        28,29,30,31,32,33,34,
        37,38,39,40,41,42,43
    };

    public MarketCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Both feature switches must be on. This check comes before the player check, so the
        // console also gets the disabled message.
        if (!plugin.featuresOn("economy", "economyMarket")) {
            sender.sendMessage(ChatColor.RED + "The market is disabled on this server.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /market.");
            return true;
        }

        // With no argument the command browses. The subcommand is lower-cased, so SELL works too,
        // and unknown words fall through to the help text.
        String sub = args.length > 0 ? args[0].toLowerCase() : "browse";
        switch (sub) {
            case "browse", "b" -> openBrowse(player, 0);
            case "sell",   "s" -> openSell(player);
            case "my",     "mine" -> openMyListings(player);
            case "cancel"  -> {
                // Cancel needs an id; anything after it is ignored.
                if (args.length < 2) { player.sendMessage("§cUsage: /market cancel <listing-id>"); return true; }
                cancelListing(player, args[1]);
            }
            default -> {
                player.sendMessage("§e/market browse §7— view all listings");
                player.sendMessage("§e/market sell §7— list your held item for sale");
                player.sendMessage("§e/market my §7— manage your listings");
                player.sendMessage("§e/market cancel <id> §7— remove a listing");
            }
        }
        return true;
    }

    // ─────────────────────── Browse ─────────────────────────────────────────

    public void openBrowse(Player player, int page) {
        MarketManager mm = plugin.getMarketManager();
        List<MarketManager.Listing> all = new ArrayList<>(mm.getAllListings());
        // ITEM_SLOTS holds 28 slots: columns 1 to 7 of rows 1 to 4 in the 9-wide grid. So one page
        // shows 28 listings and the outer frame stays free for the header and navigation.
        int perPage = ITEM_SLOTS.length;
        // For example, 60 listings give ceil(60/28) = 3 pages. Zero listings still give 1 page, so
        // the clamp below never goes below 0.
        int totalPages = Math.max(1, (int) Math.ceil((double) all.size() / perPage));
        // Out-of-range pages are clamped rather than rejected. Page 5 of 3 pages shows index 2,
        // and a negative page shows the first page.
        int safePage = Math.max(0, Math.min(page, totalPages - 1));

        // The page counter is added to the title only when there is more than one page, so a
        // single-page market keeps the plain title.
        Inventory inv = Bukkit.createInventory(null, 54,
            TITLE_BROWSE + (totalPages > 1 ? " §8(" + (safePage+1) + "/" + totalPages + ")" : ""));

        fill(inv, Material.BLACK_STAINED_GLASS_PANE);

        // Header info
        inv.setItem(4, makeItem(Material.SUNFLOWER,
            "§e§lYour Balance",
            "§f" + plugin.getEconomyManager().formatMoney(plugin.getEconomyManager().getBalance(player))));

        // Nav
        inv.setItem(48, makeItem(Material.EMERALD, "§a§lSell an Item", "§7List an item from your inventory for sale"));
        inv.setItem(49, makeItem(Material.WRITABLE_BOOK, "§d§lMy Listings", "§7Click to manage your listings"));
        // An arrow is placed only when the neighbouring page exists. The lore is one-based, so on
        // index 1 the previous arrow reads Page 1 and the next arrow reads Page 3.
        if (safePage > 0)
            inv.setItem(45, makeItem(Material.ARROW, "§e§l◀ Previous", "§7Page " + safePage));
        if (safePage < totalPages - 1)
            inv.setItem(53, makeItem(Material.ARROW, "§e§l▶ Next", "§7Page " + (safePage + 2)));

        // Listings
        int start = safePage * perPage;
        // Continuing the example, index 2 gives start 56 and end 60, so four listings fill slots
        // 10 to 13.
        int end   = Math.min(start + perPage, all.size());
        for (int i = start; i < end; i++) {
            MarketManager.Listing l = all.get(i);
            // The stored item is cloned, so the name and lore changes below affect only the copy
            // on display, not the listing's item.
            ItemStack display = l.item.clone();
            ItemMeta meta = display.getItemMeta();
            // Items without a custom name show their material name lower-cased with spaces;
            // DIAMOND_SWORD becomes diamond sword.
            String origName = meta.hasDisplayName() ? meta.getDisplayName() : display.getType().name().toLowerCase().replace("_", " ");
            meta.setDisplayName("§f" + origName);
            List<String> lore = new ArrayList<>();
            lore.add("§7Seller: §e" + l.sellerName);
            lore.add("§7Price:  §a$" + String.format("%.2f", l.price));
            lore.add("§7ID:     §8#" + l.id);
            lore.add("");
            lore.add("§aClick to buy");
            meta.setLore(lore);
            display.setItemMeta(meta);
            // i - start is the listing's position within the current page, which picks its slot.
            inv.setItem(ITEM_SLOTS[i - start], display);
        }

        player.openInventory(inv);
    }

    // ─────────────────────── Sell ────────────────────────────────────────────

    public void openSell(Player player) {
        // Selling is handled entirely by the menu listener's selection screen.
        plugin.getMenuListener().openSellSelect(player);
    }

    // ─────────────────────── My Listings ────────────────────────────────────

    public void openMyListings(Player player) {
        List<MarketManager.Listing> mine = plugin.getMarketManager().getListingsBySeller(player.getUniqueId());
        Inventory inv = Bukkit.createInventory(null, 54, TITLE_MYLIST);
        fill(inv, Material.BLACK_STAINED_GLASS_PANE);

        inv.setItem(4, makeItem(Material.NETHER_STAR,
            "§d§lMy Listings",
            "§7" + mine.size() + " active listing(s)",
            "§7Click an item to cancel it"));
        inv.setItem(49, makeItem(Material.ARROW, "§c§lBack", "§7Return to market"));

        // Only the first 28 of a seller's listings are shown, since this menu has no paging, but
        // the header count shows the full total.
        for (int i = 0; i < Math.min(mine.size(), ITEM_SLOTS.length); i++) {
            MarketManager.Listing l = mine.get(i);
            // Unlike browse, this keeps the item's own display name and replaces only the lore.
            ItemStack display = l.item.clone();
            ItemMeta meta = display.getItemMeta();
            List<String> lore = new ArrayList<>();
            lore.add("§7Price: §a$" + String.format("%.2f", l.price));
            lore.add("§7ID:    §8#" + l.id);
            lore.add("");
            lore.add("§cClick to cancel listing");
            meta.setLore(lore);
            display.setItemMeta(meta);
            inv.setItem(ITEM_SLOTS[i], display);
        }

        player.openInventory(inv);
    }

    // ─────────────────────── Cancel / Buy ────────────────────────────────────

    public void cancelListing(Player player, String id) {
        MarketManager.Listing l = plugin.getMarketManager().getListing(id);
        // The id is looked up exactly as typed; an unknown id only produces the message.
        if (l == null) { player.sendMessage("§c[Market] Listing #" + id + " not found."); return; }
        // The seller or any operator may cancel. An operator cancelling someone else's listing
        // receives the item themselves.
        if (!l.sellerUUID.equals(player.getUniqueId()) && !player.isOp()) {
            player.sendMessage("§c[Market] That is not your listing."); return;
        }
        // The listing is removed first, then a copy of its item goes to the player who ran the
        // command.
        plugin.getMarketManager().removeListing(id);
        // Return item
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(l.item.clone());
        // addItem returns the stacks that did not fit. These are dropped at the player's feet, so
        // a full inventory does not lose them.
        for (ItemStack left : leftover.values()) player.getWorld().dropItem(player.getLocation(), left);
        player.sendMessage("§a[Market] Listing #" + id + " cancelled. Item returned.");
    }

    /** Handles a buyer clicking a listing. */
    public void handleBuyClick(Player buyer, String listingId) {
        MarketManager.Listing l = plugin.getMarketManager().getListing(listingId);
        if (l == null) { buyer.sendMessage("§c[Market] That listing no longer exists."); return; }
        // Sellers cannot buy their own listing, operators included.
        if (l.sellerUUID.equals(buyer.getUniqueId())) { buyer.sendMessage("§c[Market] You cannot buy your own listing."); return; }

        EconomyManager eco = plugin.getEconomyManager();
        // Never charge — or pay the seller — for a listing with a negative price.
        if (MarketManager.sanitizePrice(l.price) < 0) {
            buyer.sendMessage("§c[Market] This listing has an invalid price and can't be bought.");
            return;
        }
        // Money is taken before the item is given or the seller paid. If withdraw returns false,
        // nothing else changes and the listing stays up.
        if (!eco.withdraw(buyer, l.price)) {
            buyer.sendMessage("§c[Market] Not enough money! Need §e$" + String.format("%.2f", l.price) + " §c| Balance: §e" + eco.formatMoney(eco.getBalance(buyer)));
            return;
        }
        // Give item to buyer
        HashMap<Integer, ItemStack> leftover = buyer.getInventory().addItem(l.item.clone());
        // Stacks that don't fit are dropped at the buyer's location, as in cancelListing.
        for (ItemStack left : leftover.values()) buyer.getWorld().dropItem(buyer.getLocation(), left);
        // Pay seller
        eco.addBalance(l.sellerUUID, l.price);
        // The listing is removed only after the item and money have both moved.
        plugin.getMarketManager().removeListing(l.id);

        buyer.sendMessage("§a[Market] Bought §e" + l.item.getAmount() + "x " + l.item.getType().name().toLowerCase().replace("_", " ") + " §afrom §e" + l.sellerName + " §afor §e" + eco.formatMoney(l.price));
        Player seller = Bukkit.getPlayer(l.sellerUUID);
        // Bukkit.getPlayer returns null for an offline seller, who then gets no message.
        if (seller != null) {
            seller.sendMessage("§a[Market] §e" + buyer.getName() + " §abought your §e" + l.item.getType().name().toLowerCase().replace("_", " ") + " §afor §e" + eco.formatMoney(l.price) + "§a!");
        }
    }

    // ─────────────────────── Helpers ─────────────────────────────────────────

    private void fill(Inventory inv, Material mat) {
        ItemStack b = makeItem(mat, " ");
        // Every slot gets the same pane instance; later setItem calls replace single slots.
        for (int i = 0; i < inv.getSize(); i++) inv.setItem(i, b);
    }

    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Lore is set only when lines are given, so filler panes carry just the blank name.
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
