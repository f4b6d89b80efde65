// Stand-in for the Minecraft server API: a YAML configuration, parsed and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** Key that marks a map in the file as an ItemStack. */
    private static final String MARKER = "==";
    private static final String ITEM = "org.bukkit.inventory.ItemStack";

    /** A missing or empty file gives an empty configuration; a file that doesn't parse is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        if (!file.exists()) return cfg;
        try { cfg.load(file); return cfg; }
        catch (Exception e) {
            // Logged at warning level with the message on one line; Bukkit logs at severe level
            // with the exception attached.
            Bukkit.getLogger().warning("Cannot load " + file + ": " + String.valueOf(e.getMessage()).replaceAll("\\s+", " "));
            return new YamlConfiguration();
        }
    }

    private static Yaml yaml() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        return new Yaml(o);
    }

    @Override
    public String saveToString() {
        return map.isEmpty() ? "" : yaml().dump(toYaml(this));
    }

    @Override
    public void loadFromString(String contents) {
        Object root = yaml().load(contents);
        // Bukkit throws InvalidConfigurationException here rather than IllegalArgumentException.
        if (root != null && !(root instanceof Map)) throw new IllegalArgumentException("top level is not a map");
        map.clear();
        if (root != null) fill(this, (Map<?, ?>) root);
    }

    // ── value <-> YAML tree ─────────────────────────────────────────

    private static Object toYaml(Object v) {
        if (v instanceof ConfigurationSection s) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : s.getKeys(false)) m.put(k, toYaml(s.get(k)));
            return m;
        }
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(toYaml(o));
            return out;
        }
        return v instanceof ItemStack i ? itemToMap(i) : v;
    }

    private static void fill(ConfigurationSection s, Map<?, ?> m) {
        for (Map.Entry<?, ?> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            if (e.getValue() instanceof Map<?, ?> sub && !sub.containsKey(MARKER)) {
                ConfigurationSection child = new ConfigurationSection();
                fill(child, sub);
                s.set(key, child);
            } else if (e.getValue() != null) {
                s.set(key, fromYaml(e.getValue()));
            }
        }
    }

    private static Object fromYaml(Object v) {
        if (v instanceof Map<?, ?> m && ITEM.equals(m.get(MARKER))) return mapToItem(m);
        if (v instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            for (Object o : l) out.add(fromYaml(o));
            return out;
        }
        return v;
    }

    // ── ItemStack <-> plain map ─────────────────────────────────────

    private static Map<String, Object> itemToMap(ItemStack item) {
        // Only type, amount, display name, lore and spawner mob are written, as a flat map;
        // Bukkit's serialised item also carries a data version and a separately marked meta map,
        // so files differ between the two.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(MARKER, ITEM);
        m.put("type", item.getType().name());
        m.put("amount", item.getAmount());
        Map<String, Object> meta = new LinkedHashMap<>();
        ItemMeta im = item.getItemMeta();
        if (im != null && im.hasDisplayName()) meta.put("display-name", im.getDisplayName());
        if (im != null && im.hasLore()) meta.put("lore", new ArrayList<>(im.getLore()));
        if (im instanceof BlockStateMeta bsm && bsm.getBlockState() instanceof CreatureSpawner cs
                && cs.getSpawnedType() != null) meta.put("spawner-mob", cs.getSpawnedType().name());
        if (!meta.isEmpty()) m.put("meta", meta);
        return m;
    }

    private static ItemStack mapToItem(Map<?, ?> m) {
        ItemStack item = new ItemStack(Material.valueOf(String.valueOf(m.get("type"))),
                m.get("amount") instanceof Number n ? n.intValue() : 1);
        if (!(m.get("meta") instanceof Map<?, ?> meta)) return item;
        ItemMeta im = item.getItemMeta();
        if (meta.get("display-name") != null) im.setDisplayName(String.valueOf(meta.get("display-name")));
        if (meta.get("lore") instanceof List<?> lore) {
            List<String> lines = new ArrayList<>();
            for (Object o : lore) lines.add(String.valueOf(o));
            im.setLore(lines);
        }
        if (meta.get("spawner-mob") != null && im instanceof BlockStateMeta bsm
                && bsm.getBlockState() instanceof CreatureSpawner cs) {
            cs.setSpawnedType(EntityType.valueOf(String.valueOf(meta.get("spawner-mob"))));
            bsm.setBlockState(cs);
        }
        item.setItemMeta(im);
        return item;
    }
}
