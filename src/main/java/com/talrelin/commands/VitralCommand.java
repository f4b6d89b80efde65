/*
 * The plugin's own command. It shows the version from plugin.yml, or, for operators and the
 * console, reloads config.yml and platform.yml.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class VitralCommand implements CommandExecutor {

    private final TalreLin plugin;

    public VitralCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 0 || !args[0].equalsIgnoreCase("reload")) {
            sender.sendMessage("§d[Vitral] §fv" + plugin.getDescription().getVersion() + " — /vitral reload");
            return true;
        }
        if (!sender.isOp()) { sender.sendMessage("§cConsole/OP only."); return true; }
        plugin.reloadConfig();
        plugin.getPlatformBridge().reload();
        sender.sendMessage("§a[Vitral] Reloaded config.yml and platform.yml.");
        return true;
    }
}
