/*
 * Sorts each player's inventory click by the view title and decides whether to cancel it. Shop
 * menus go to the economy manager, the staff list is made read-only, and spectate heads start
 * spectating the head's owner. A click counts as inTop when its raw slot lies inside the top
 * inventory. Negative raw slots, used for clicks outside the window, and slots in the player's own
 * inventory are not inTop.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.commands.StaffListCommand;
import com.talrelin.gui.SpectateGUI;
import com.talrelin.managers.EconomyManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Routes clicks in the shop, staff list and spectate menus.
 */
public class GuiClickListener implements Listener {

    private final TalreLin plugin;

    public GuiClickListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();
        ItemStack clicked = event.getCurrentItem();
        int rawSlot = event.getRawSlot();
        // In a 54-slot menu, raw slots 0 to 53 are the menu and 54 and up are the player's own
        // inventory.
        boolean inTop = rawSlot >= 0 && rawSlot < event.getView().getTopInventory().getSize();

        EconomyManager eco = plugin.getEconomyManager();
        if (eco.isShopTitle(title)) {
            // The sell window's top 5 rows and the player's own inventory stay free to move items
            if (title.equals(EconomyManager.TITLE_SELL) && (!inTop || rawSlot < 45)) return;
            event.setCancelled(true);
            // Clicks in the player's own inventory stay cancelled but are not passed to the shop.
            if (inTop) eco.handleClick(player, title, clicked);
            return;
        }

        if (title.equals(StaffListCommand.GUI_TITLE)) {
            event.setCancelled(true);
            return;
        }

        if (title.equals(SpectateGUI.TITLE)) {
            event.setCancelled(true);
            if (!inTop || clicked == null || clicked.getType() != Material.PLAYER_HEAD) return;
            if (!(clicked.getItemMeta() instanceof SkullMeta sm) || sm.getOwningPlayer() == null) return;
            // The lookup by UUID finds only online players, so a player who left after the menu
            // was built gives null.
            Player target = Bukkit.getPlayer(sm.getOwningPlayer().getUniqueId());
            // The menu closes whether or not the target is still online.
            player.closeInventory();
            if (target != null) plugin.getSpectateManager().startSpectating(player, target);
            else player.sendMessage("§c[Staff] That player is no longer online.");
        }
    }
}
