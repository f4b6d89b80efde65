// Stand-in for the Minecraft server API: the kinds of entity.
package org.bukkit.entity;

public enum EntityType {
    BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ELDER_GUARDIAN, ENDERMAN, GUARDIAN, IRON_GOLEM, PIG,
    PIGLIN, PILLAGER, SHEEP, SHULKER, SKELETON, SPIDER, WITCH, WITHER_SKELETON, ZOMBIE
}
