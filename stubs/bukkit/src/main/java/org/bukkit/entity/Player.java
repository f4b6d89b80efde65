// Stand-in for the Minecraft server API: an online player (one object per join).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

import standin.PlayerRecord;
import standin.StandinServer;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    /** Chat components sent to the player. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) { sendMessage(ChatMessageType.CHAT, components); }

        public void sendMessage(ChatMessageType type, BaseComponent... components) {
            if (!online) return;
            String label = type == ChatMessageType.ACTION_BAR ? getName() + " action bar" : getName();
            server.out(label, BaseComponent.toLegacyText(components));
        }
    }

    private final StandinServer server;
    private final PlayerRecord record;
    private final Spigot spigot = new Spigot();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final Set<UUID> hidden = new HashSet<>();
    private String displayName, listName, listHeader, listFooter;
    private Scoreboard scoreboard;
    private Location bed;
    private double health = 20;
    private boolean dead, sneaking, online = true;

    public Player(StandinServer server, PlayerRecord record, Location location) {
        super(record.getUniqueId(), location);
        this.server = server;
        this.record = record;
        this.scoreboard = server.getScoreboardManager().getMainScoreboard();
    }

    // ── identity, permissions ───────────────────────────────────────────
    @Override public String getName() { return record.getName(); }
    @Override public boolean isOp() { return record.isOp(); }
    @Override public boolean hasPlayedBefore() { return record.hasPlayedBefore(); }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }

    /** The newest attachment that sets the permission decides; otherwise operators have it. */
    public boolean hasPermission(String permission) {
        String key = permission.toLowerCase();
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean v = attachments.get(i).getPermissions().get(key);
            if (v != null) return v;
        }
        return isOp();
    }

    /**
     * The plugin argument is ignored, so unlike Bukkit, attachments are not removed when their
     * plugin is disabled.
     */
    public PermissionAttachment addAttachment(Plugin plugin, String permission, boolean value) {
        PermissionAttachment a = new PermissionAttachment();
        a.setPermission(permission, value);
        attachments.add(a);
        return a;
    }

    // ── messages, commands ──────────────────────────────────────────────
    @Override public void sendMessage(String message) {
        if (online) server.out(getName(), message);
    }

    public Spigot spigot() { return spigot; }
    public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    public void kickPlayer(String message) { if (online) server.kick(this, message); }
    /**
     * A fixed value in this stub, unlike Bukkit, which reports the connection's measured latency.
     */
    public int getPing() { return 20; }

    // ── names and tab list ──────────────────────────────────────────────
    public String getDisplayName() { return displayName != null ? displayName : getName(); }
    public void setDisplayName(String name) { this.displayName = name; }
    public String getPlayerListName() { return listName != null ? listName : getName(); }
    public void setPlayerListName(String name) { this.listName = name; }
    public String getPlayerListHeader() { return listHeader; }
    public String getPlayerListFooter() { return listFooter; }

    public void setPlayerListHeaderFooter(String header, String footer) {
        this.listHeader = header;
        this.listFooter = footer;
    }

    public Scoreboard getScoreboard() { return scoreboard; }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) throw new IllegalArgumentException("Scoreboard cannot be null");
        this.scoreboard = scoreboard;
    }

    /**
     * Unlike Bukkit, hiding is not tracked per plugin, so one showPlayer call undoes hides made by
     * any plugin.
     */
    public void hidePlayer(Plugin plugin, Player other) { hidden.add(other.getUniqueId()); }
    public void showPlayer(Plugin plugin, Player other) { hidden.remove(other.getUniqueId()); }
    public boolean canSee(Player other) { return !hidden.contains(other.getUniqueId()); }

    // ── state ───────────────────────────────────────────────────────────
    public void setSpectatorTarget(Entity entity) {
        // Only checks the game mode and never sets a target, unlike Bukkit, which makes the player
        // spectate the entity.
        if (getGameMode() != GameMode.SPECTATOR) throw new IllegalArgumentException("Player must be in spectator mode");
    }

    public Location getBedSpawnLocation() { return bed == null ? null : bed.clone(); }
    public Location getRespawnLocation() { return getBedSpawnLocation(); }
    public void setBedSpawnLocation(Location location) { bed = location == null ? null : location.clone(); }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    /**
     * Always false in this stub, unlike Bukkit, which reports whether the player may fly.
     */
    public boolean getAllowFlight() { return false; }
    public double getHealth() { return health; }
    public boolean isDead() { return dead; }

    /** 0 is a death (PlayerDeathEvent); a dead player stays dead until respawned. */
    public void setHealth(double health) {
        if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
        if (dead) return;
        this.health = health;
        if (health == 0) {
            dead = true;
            server.died(this);
        }
    }

    /** Used by the server on respawn. */
    public void revive(Location at) {
        dead = false;
        health = 20;
        teleport(at);
    }

    /** Used by the server when the player quits: drops attachments, no more messages. */
    public void goOffline() {
        online = false;
        attachments.clear();
    }

    @Override public boolean equals(Object o) { return o instanceof Player p && p.getUniqueId().equals(getUniqueId()); }
    @Override public int hashCode() { return getUniqueId().hashCode(); }
    @Override public String toString() { return "Player{name=" + getName() + "}"; }
}
