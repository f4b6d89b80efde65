// Stand-in for the Minecraft server API: a section of a configuration, values under dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {

    /** Keys in insertion order; a nested section is stored as a ConfigurationSection. */
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * The deep flag is ignored: only this section's own keys return, whereas Bukkit with true also
     * lists nested paths such as a.b.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }

    public Object get(String path) { return get(path, null); }

    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.getOrDefault(path, def);
        return map.get(path.substring(0, dot)) instanceof ConfigurationSection s
                ? s.get(path.substring(dot + 1), def) : def;
    }

    /** A null value removes the path; a deep path creates the sections on the way. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path); else map.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (!(map.get(head) instanceof ConfigurationSection)) {
            if (value == null) return;
            map.put(head, new ConfigurationSection());
        }
        ((ConfigurationSection) map.get(head)).set(path.substring(dot + 1), value);
    }

    public boolean contains(String path) { return get(path) != null; }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object v = get(path);
        // Only strings, numbers and booleans become text; Bukkit turns any other non-null value,
        // such as a list, into its toString.
        return v instanceof String || v instanceof Number || v instanceof Boolean ? v.toString() : def;
    }

    public int getInt(String path) { return getInt(path, 0); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }

    public long getLong(String path) { return getLong(path, 0L); }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    public double getDouble(String path) { return getDouble(path, 0.0); }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path) { return getBoolean(path, false); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    public List<?> getList(String path) { return get(path) instanceof List<?> l ? l : null; }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> l)
            for (Object o : l)
                if (o instanceof String || o instanceof Number || o instanceof Boolean) out.add(o.toString());
        return out;
    }

    public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack i ? i : null; }
}
