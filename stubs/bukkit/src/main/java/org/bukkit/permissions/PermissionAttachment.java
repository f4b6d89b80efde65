// Stand-in for the Minecraft server API: permissions a plugin sets on a player.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(), value); }
}
