// Stand-in for the Minecraft server API: the hand or armour slot an action uses.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD }
