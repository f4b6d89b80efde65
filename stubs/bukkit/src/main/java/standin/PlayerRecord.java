// Stand-in for the Minecraft server API: what the server keeps about a player name during one run.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerRecord implements OfflinePlayer {
    private final StandinServer server;
    private final UUID uuid;
    String name;
    boolean op, playedBefore;
    // kept from the last session, restored on the next join
    Location location;
    ItemStack[] contents;
    int heldSlot;
    GameMode gameMode = GameMode.SURVIVAL;
    Location bed;

    PlayerRecord(StandinServer server, String name, UUID uuid) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
    }

    /** The UUID an offline-mode server gives a name. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return getPlayer() != null; }
    @Override public Player getPlayer() { return server.getPlayer(uuid); }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
}
