// Stand-in for the Minecraft server API: a loaded plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
    PluginDescriptionFile getDescription();
    boolean isEnabled();
}
