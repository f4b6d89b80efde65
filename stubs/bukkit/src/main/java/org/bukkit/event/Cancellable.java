// Stand-in for the Minecraft server API: an event that handlers may cancel.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
}
