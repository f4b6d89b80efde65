// Stand-in for the Minecraft server API: a plugin's plugin.yml (name, version, main class, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream in) {
        Object o = new Yaml().load(in);
        if (!(o instanceof Map<?, ?>)) throw new IllegalArgumentException("plugin.yml is not a map");
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) o;
        this.map = m;
        // Bukkit throws its checked InvalidDescriptionException and also demands a version; this
        // stub throws IllegalArgumentException and checks only name and main.
        if (getName() == null || getMain() == null) throw new IllegalArgumentException("plugin.yml needs a name and a main");
    }

    public String getName() { return str("name"); }
    public String getVersion() { return str("version"); }
    public String getMain() { return str("main"); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> cmds) {
            for (Map.Entry<?, ?> e : cmds.entrySet())
                out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map<?, ?> m
                    ? (Map<String, Object>) m : new LinkedHashMap<>());
        }
        return out;
    }

    private String str(String key) { return map.get(key) == null ? null : String.valueOf(map.get(key)); }
}
