// Stand-in for the Minecraft server API: creates a plugin from its plugin.yml and enables/disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() { }

    /** Reads plugin.yml through the class loader and creates the main class; data folder pluginsDir/<name>. */
    public static JavaPlugin load(Server server, ClassLoader loader, File pluginsDir) throws Exception {
        URL yml = loader.getResource("plugin.yml");
        if (yml == null) throw new IllegalArgumentException("No plugin.yml found");
        PluginDescriptionFile desc;
        try (InputStream in = yml.openStream()) { desc = new PluginDescriptionFile(in); }
        Class<?> main = Class.forName(desc.getMain(), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.init(server, desc, new File(pluginsDir, desc.getName()), loader);
        return plugin;
    }

    public static void enable(JavaPlugin plugin) { plugin.setEnabled(true); }

    public static void disable(JavaPlugin plugin) { plugin.setEnabled(false); }
}
