// Stand-in for the Minecraft server API: the order in which handlers run (LOWEST first, MONITOR last).
package org.bukkit.event;

public enum EventPriority { LOWEST, NORMAL, HIGH, HIGHEST, MONITOR }
