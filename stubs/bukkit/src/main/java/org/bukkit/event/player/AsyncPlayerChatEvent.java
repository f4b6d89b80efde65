// Stand-in for the Minecraft server API: a player sends a chat line.
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class AsyncPlayerChatEvent extends PlayerEvent implements Cancellable {
    private final Set<Player> recipients;
    private final String message;
    private String format = "<%1$s> %2$s";
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message, Set<Player> recipients) {
        super(player);
        this.message = message;
        this.recipients = recipients;
    }

    public String getMessage() { return message; }
    public String getFormat() { return format; }
    /**
     * Unlike Bukkit, which throws on a null or unusable format, this stub stores any.
     */
    public void setFormat(String format) { this.format = format; }
    public Set<Player> getRecipients() { return recipients; }
    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
