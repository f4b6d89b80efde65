// Stand-in for the Minecraft server API: whoever runs a command (a player or the console).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String m : messages) sendMessage(m);
    }

    String getName();
    boolean isOp();
    void setOp(boolean op);
    boolean hasPermission(String permission);
    Server getServer();
}
