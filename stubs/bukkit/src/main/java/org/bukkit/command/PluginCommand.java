// Stand-in for the Minecraft server API: a command a plugin declares in plugin.yml.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;

    public PluginCommand(Plugin owner) { this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** Calls the executor; when it returns false (or there is none) the sender gets the usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean handled = executor != null && executor.onCommand(sender, this, label, args);
        if (!handled && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", label).split("\n")) sender.sendMessage(line);
        }
        return handled;
    }
}
