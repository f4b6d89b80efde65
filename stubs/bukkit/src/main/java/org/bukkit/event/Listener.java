// Stand-in for the Minecraft server API: a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener { }
