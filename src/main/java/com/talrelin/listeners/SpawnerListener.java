/*
 * Connects world and inventory events for tracked spawners to the spawner manager, which holds
 * each spawner's data by location. Placing a recognised spawner item registers it with the placer
 * as owner. Right-clicking a tracked block either stacks a same-mob spawner from the hand or opens
 * a 54-slot loot menu. The openSpawner map records which spawner each viewer has open, so clicks
 * apply to the right data, and closing the menu removes the entry. Breaking needs the owner or an
 * operator and gives back the stacked spawner item plus the banked loot in place of normal drops.
 */
package com.talrelin.listeners;

import com.talrelin.TalreLin;
import com.talrelin.managers.SpawnerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stackable spawners in the world: placing one starts tracking it, right-clicking it with a
 * spawner of the same mob stacks it, right-clicking it otherwise opens its banked loot, and
 * breaking it (owner or operator) gives back the spawner at its stack size plus the loot.
 */
public class SpawnerListener implements Listener {

    /**
     * Click, drag and close handlers recognise the loot menu by this exact title.
     */
    public static final String TITLE_LOOT = "§5§lSpawner Loot";
    /**
     * Slot 49 is the fifth column of the bottom row, raw slots 45 to 53.
     */
    private static final int COLLECT_SLOT = 49;

    private final TalreLin plugin;

    // open loot menu (uuid -> spawner key)
    private final Map<UUID, String> openSpawner = new HashMap<>();

    public SpawnerListener(TalreLin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        SpawnerManager sm = plugin.getSpawnerManager();
        EntityType mob = sm.readSpawnerMob(event.getItemInHand());
        // A null mob means the manager does not read the item as a spawner, so ordinary block
        // placement is left alone.
        if (mob == null) return;
        // The placer's UUID becomes the owner checked in onBreak.
        sm.add(event.getBlockPlaced().getLocation(), event.getPlayer().getUniqueId(), mob);
        event.getPlayer().sendMessage("§a[Spawner] Placed a " + sm.pretty(mob) + " spawner.");
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right-clicks on a block are handled; left clicks and clicks in the air pass
        // through.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getClickedBlock() == null) return;
        SpawnerManager sm = plugin.getSpawnerManager();
        Location loc = event.getClickedBlock().getLocation();
        SpawnerManager.SpawnerData d = sm.get(loc);
        // Untracked blocks keep vanilla behaviour; tracked ones cancel it so the plugin's handling
        // replaces it.
        if (d == null) return;
        event.setCancelled(true);
        Player player = event.getPlayer();

        ItemStack hand = player.getInventory().getItemInMainHand();
        // A spawner item of the same mob stacks into the block; any other item opens the loot
        // menu.
        if (sm.readSpawnerMob(hand) == d.mob) {
            // A full stack refuses the item and leaves the hand untouched.
            if (d.stack >= SpawnerManager.MAX_STACK) {
                player.sendMessage("§c[Spawner] This spawner is at the maximum stack.");
                return;
            }
            // One item is used up; with only one in hand, the slot is cleared instead.
            if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1);
            else player.getInventory().setItemInMainHand(null);
            d.stack++;
            // The stack was changed directly on the data object, so the manager is told its data
            // changed.
            sm.markDirty();
            player.sendMessage("§a[Spawner] Stacked: x" + d.stack);
            return;
        }

        Inventory inv = Bukkit.createInventory(null, 54, TITLE_LOOT);
        draw(inv, d);
        player.openInventory(inv);
        // The key is stored after openInventory, so if a previous loot menu was open, its close
        // event clears the old entry first and this entry stays.
        openSpawner.put(player.getUniqueId(), SpawnerManager.keyOf(loc));
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!event.getView().getTitle().equals(TITLE_LOOT)) return;
        // Every click in the loot menu is cancelled, including the player's own inventory, so
        // items leave only through the manager.
        event.setCancelled(true);

        SpawnerManager sm = plugin.getSpawnerManager();
        String key = openSpawner.get(player.getUniqueId());
        SpawnerManager.SpawnerData d = key != null ? sm.get(key) : null;
        // Nothing happens if no key was stored or the spawner is no longer tracked, for example
        // because it was broken while the menu was open.
        if (d == null) return;

        int rawSlot = event.getRawSlot();
        // Loot slot numbers match list indexes because draw places loot item i in slot i.
        if (rawSlot >= 0 && rawSlot < SpawnerManager.MAX_LOOT_SLOTS) sm.collectOne(player, d, rawSlot);
        else if (rawSlot == COLLECT_SLOT) sm.collectAll(player, d);
        else return;
        // The menu is redrawn from the data, so the view matches what is left after collecting.
        draw(event.getView().getTopInventory(), d);
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        // A drag can spread items over slots without a click event, so it is cancelled as well.
        if (event.getView() != null && event.getView().getTitle().equals(TITLE_LOOT)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Removing the entry on close stops later clicks in another view from reaching this
        // spawner.
        if (event.getView().getTitle().equals(TITLE_LOOT)) openSpawner.remove(event.getPlayer().getUniqueId());
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        SpawnerManager sm = plugin.getSpawnerManager();
        Location loc = event.getBlock().getLocation();
        SpawnerManager.SpawnerData d = sm.get(loc);
        if (d == null) return;
        Player player = event.getPlayer();
        // Anyone who is neither the owner nor an operator has the break cancelled, and the block
        // stays.
        if (!player.getUniqueId().equals(d.owner) && !player.isOp()) {
            player.sendMessage("§c[Spawner] This is not your spawner.");
            event.setCancelled(true);
            return;
        }

        // The spawner stops being tracked before the items are handed out.
        sm.remove(loc);
        // The block's normal drop is suppressed; the spawner comes back through makeSpawnerItem at
        // its full stack size.
        event.setDropItems(false);
        List<ItemStack> items = new ArrayList<>();
        items.add(sm.makeSpawnerItem(d.mob, d.stack));
        items.addAll(d.loot);
        sm.giveItems(player, items);
    }

    // ================================ layout ========================================

    private void draw(Inventory inv, SpawnerManager.SpawnerData d) {
        inv.clear();
        // Loot beyond MAX_LOOT_SLOTS stays banked but is not shown, and the clones keep menu items
        // separate from the stored stacks.
        for (int i = 0; i < d.loot.size() && i < SpawnerManager.MAX_LOOT_SLOTS; i++)
            inv.setItem(i, d.loot.get(i).clone());
        ItemStack pane = makeItem(Material.BLACK_STAINED_GLASS_PANE, " ");
        // Panes fill every slot from MAX_LOOT_SLOTS to 53, and the collect button then replaces
        // slot 49.
        for (int i = SpawnerManager.MAX_LOOT_SLOTS; i < 54; i++) inv.setItem(i, pane);
        inv.setItem(COLLECT_SLOT, makeItem(Material.HOPPER, "§a§lCollect All",
                "§7" + plugin.getSpawnerManager().pretty(d.mob) + " Spawner §fx" + d.stack,
                "§7Click to take every banked drop"));
    }

    /**
     * Lore is set only when at least one line is given.
     */
    private ItemStack makeItem(Material mat, String name, String... lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore.length > 0) meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
