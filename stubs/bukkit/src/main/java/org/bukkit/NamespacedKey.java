// Stand-in for the Minecraft server API: a namespaced key such as minecraft:story/mine_stone.
package org.bukkit;

import java.util.Objects;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * Nothing is checked here; Bukkit rejects invalid namespace or key characters.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getKey() { return key; }

    @Override public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override public int hashCode() { return Objects.hash(namespace, key); }

    @Override public String toString() { return namespace + ":" + key; }
}
