// Stand-in for the Minecraft server API: permissions a plugin sets on a player.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PermissionAttachment {
    private final Plugin plugin;
    private final Player player;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Plugin plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
    }

    public Plugin getPlugin() { return plugin; }
    public Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
    public void unsetPermission(String name) { permissions.remove(name.toLowerCase()); }
    public boolean remove() { return player.removeAttachment(this); }
}
