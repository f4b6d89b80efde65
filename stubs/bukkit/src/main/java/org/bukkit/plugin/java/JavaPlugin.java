// Stand-in for the Minecraft server API: the base class of a plugin's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader resources;
    private FileConfiguration config;
    private boolean enabled;

    /** Set up by JavaPluginLoader before onEnable. */
    final void init(Server server, PluginDescriptionFile description, File dataFolder, ClassLoader resources) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.resources = resources;
    }

    final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            dataFolder.mkdirs();
            onEnable();
        } else {
            onDisable();
        }
    }

    public void onEnable() { }
    public void onDisable() { }

    @Override public final boolean isEnabled() { return enabled; }
    @Override public final String getName() { return description.getName(); }
    public final Server getServer() { return server; }
    public final PluginDescriptionFile getDescription() { return description; }
    public final File getDataFolder() { return dataFolder; }
    /**
     * Bukkit gives each plugin its own logger that prefixes messages with the plugin name; this
     * stub hands out the server's logger.
     */
    public Logger getLogger() { return server.getLogger(); }

    public PluginCommand getCommand(String name) {
        PluginCommand c = server.getPluginCommand(name);
        // Bukkit also tries the name prefixed with the lower-cased plugin name and a colon; this
        // stub looks only at the plain name.
        return c != null && c.getPlugin() == this ? c : null;
    }

    /** A bundled file of the plugin, or null. */
    public InputStream getResource(String name) {
        try {
            URL url = resources.getResource(name);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies a bundled file into the data folder (IllegalArgumentException when it isn't bundled). */
    public void saveResource(String name, boolean replace) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        name = name.replace('\\', '/');
        File out = new File(dataFolder, name);
        try (InputStream in = getResource(name)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + name + "' cannot be found");
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName()
                    + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /** Reads config.yml from the data folder, or the bundled one while the folder has none. */
    public void reloadConfig() {
        // Bukkit always reads the data-folder file and sets the bundled config.yml as its
        // defaults; this stub loads the bundled file as plain values, and only when no file
        // exists.
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            config = YamlConfiguration.loadConfiguration(file);
            return;
        }
        config = new YamlConfiguration();
        try (InputStream in = getResource("config.yml")) {
            if (in != null) config.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            getLogger().log(Level.SEVERE, "Cannot load bundled config.yml", e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    @Override public String toString() { return description == null ? getClass().getName() : getName(); }
}
