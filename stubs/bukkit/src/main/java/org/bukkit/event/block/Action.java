// Stand-in for the Minecraft server API: the kind of click in a PlayerInteractEvent.
package org.bukkit.event.block;

public enum Action { RIGHT_CLICK_BLOCK }
