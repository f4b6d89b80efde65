// Stand-in for the Minecraft server API: the item and block types.
package org.bukkit;

import java.util.Set;

public enum Material {
    AIR, VOID_AIR, LAVA,
    STONE, DIRT, GRASS_BLOCK, BEDROCK, GLASS, BRICKS, OAK_LOG, WHITE_WOOL, MAGMA_BLOCK, WET_SPONGE, TNT, CHEST, HOPPER,
    SPAWNER, DRAGON_EGG, PISTON, BARRIER, IRON_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, ANCIENT_DEBRIS,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, BLUE_STAINED_GLASS_PANE,
    GREEN_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    WHITE_BANNER, RED_BED, POPPY, SUNFLOWER, PLAYER_HEAD, WITHER_SKELETON_SKULL,
    COAL, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, DIAMOND, EMERALD, REDSTONE, GLOWSTONE_DUST,
    IRON_PICKAXE, DIAMOND_SWORD, BOW, ARROW, COMPASS,
    BREAD, CARROT, POTATO, BEEF, COOKED_BEEF, PORKCHOP, CHICKEN, MUTTON, COD,
    BLAZE_ROD, ENDER_PEARL, NETHER_STAR, SHULKER_SHELL, SLIME_BALL, ROTTEN_FLESH, BONE, STRING,
    SPIDER_EYE, GUNPOWDER, LEATHER, FEATHER, SUGAR, STICK, BOOK, WRITABLE_BOOK, GLASS_BOTTLE, LIME_DYE, RED_DYE,
    PRISMARINE_SHARD, PRISMARINE_CRYSTALS;

    private static final Set<Material> NOT_BLOCKS = Set.of(
        COAL, IRON_INGOT, GOLD_INGOT, GOLD_NUGGET, DIAMOND, EMERALD, REDSTONE, GLOWSTONE_DUST, BOW, ARROW, COMPASS,
        BREAD, CARROT, POTATO, BEEF, COOKED_BEEF, PORKCHOP, CHICKEN, MUTTON, COD,
        BLAZE_ROD, ENDER_PEARL, NETHER_STAR, SHULKER_SHELL, SLIME_BALL, ROTTEN_FLESH, BONE, STRING,
        SPIDER_EYE, GUNPOWDER, LEATHER, FEATHER, SUGAR, STICK, BOOK, WRITABLE_BOOK, GLASS_BOTTLE, LIME_DYE, RED_DYE,
        PRISMARINE_SHARD, PRISMARINE_CRYSTALS);
    private static final Set<Material> NOT_SOLID = Set.of(AIR, VOID_AIR, LAVA, POPPY, SUNFLOWER);

    public boolean isAir() { return this == AIR || this == VOID_AIR; }

    public boolean isBlock() { return !NOT_BLOCKS.contains(this) && !isTool(); }

    public boolean isSolid() { return isBlock() && !NOT_SOLID.contains(this); }

    public boolean isItem() { return this != LAVA && !isAir(); }

    public int getMaxStackSize() {
        if (isTool() || this == BOW || this == WRITABLE_BOOK) return 1;
        if (this == ENDER_PEARL || name().endsWith("_BANNER")) return 16;
        // RED_BED ends up here with 64, whereas beds stack only to 1 in Bukkit.
        return 64;
    }

    private boolean isTool() {
        String n = name();
        return n.endsWith("_PICKAXE") || n.endsWith("_SWORD");
    }

    public static Material matchMaterial(String name) {
        // Null gives null here, while Bukkit rejects it with an exception.
        if (name == null) return null;
        // Each single space becomes an underscore and other characters stay, whereas Bukkit
        // collapses whitespace runs and strips non-word characters.
        String n = name.trim().toUpperCase(java.util.Locale.ROOT).replace(' ', '_');
        if (n.startsWith("MINECRAFT:")) n = n.substring(10);
        try { return valueOf(n); } catch (IllegalArgumentException e) { return null; }
    }
}
