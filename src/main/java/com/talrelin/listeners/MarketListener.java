/*
 * Recognises market browse pages by title prefix and the My Listings menu by exact title. It
 * cancels every click there and acts only on items with meta in the top inventory. An item whose
 * lore holds an "ID: #..." line is a listing: clicking it buys the listing when browsing or
 * cancels it in My Listings, and the same menu is then reopened to show the change. Other buttons
 * are matched by their display name with colour codes removed.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.commands.MarketCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Handles clicks in the /market browse and My Listings menus drawn by MarketCommand.
 */
public class MarketListener implements Listener {

    private final TalreLin plugin;

    /**
     * Captures current and total page from text such as "(3/7)".
     */
    private static final Pattern PAGE = Pattern.compile("\\((\\d+)/(\\d+)\\)");
    /**
     * Captures the run of non-space characters after "#"; "ID: #a1b2" gives "a1b2".
     */
    private static final Pattern ID = Pattern.compile("ID:\\s*#(\\S+)");

    public MarketListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        // A prefix match, because browse titles can carry a page marker after the fixed text.
        boolean browse = title.startsWith(MarketCommand.TITLE_BROWSE);
        if (!browse && !title.equals(MarketCommand.TITLE_MYLIST)) return;

        event.setCancelled(true);
        ItemStack clicked = event.getCurrentItem();
        boolean inTop = event.getRawSlot() >= 0 && event.getRawSlot() < event.getView().getTopInventory().getSize();
        // Items without meta have no name or lore to match, so they are ignored.
        if (!inTop || clicked == null || !clicked.hasItemMeta()) return;

        // Colours and padding are removed so the name comparisons below depend only on the text.
        String name = ChatColor.stripColor(clicked.getItemMeta().getDisplayName()).trim();
        String id = listingId(clicked);
        MarketCommand market = plugin.getMarketCommand();

        if (browse) {
            // "(n/m)" in the title is the one-based page; no marker means the only page
            Matcher m = PAGE.matcher(ChatColor.stripColor(title));
            // "(3/7)" gives page index 2; the one-based number in the title becomes the zero-based
            // index openBrowse takes.
            int page = m.find() ? Integer.parseInt(m.group(1)) - 1 : 0;
            // The same page is reopened after buying so the view reflects the purchase.
            if (id != null) { market.handleBuyClick(player, id); market.openBrowse(player, page); return; }
            if (name.equals("◀ Previous")) { market.openBrowse(player, page - 1); return; }
            if (name.equals("▶ Next")) { market.openBrowse(player, page + 1); return; }
            if (name.equals("Sell an Item")) { market.openSell(player); return; }
            if (name.equals("My Listings")) market.openMyListings(player);
            return;
        }

        // My Listings is reopened after a cancel so the removed listing disappears from the view.
        if (id != null) { market.cancelListing(player, id); market.openMyListings(player); return; }
        if (name.equals("Back")) market.openBrowse(player, 0);
    }

    /**
     * Returns the ID from the first lore line that matches, or null when there is no lore or no
     * match; null marks the item as a button.
     */
    private String listingId(ItemStack it) {
        if (!it.getItemMeta().hasLore()) return null;
        for (String line : it.getItemMeta().getLore()) {
            Matcher m = ID.matcher(ChatColor.stripColor(line));
            if (m.find()) return m.group(1);
        }
        return null;
    }
}
