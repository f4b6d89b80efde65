/*
 * Lists and switches the feature switches the platform bridge reads from platform.yml, for
 * operators and players holding talrelin.admin. With no arguments each key is shown on or off;
 * "<key> <on|off>" sets one through the bridge, which saves platform.yml.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /staffsettings — OP/admin command to see and switch server features.
 *
 * Usage:
 *   /staffsettings
 *   /staffsettings <feature> <on|off>
 */
public class StaffSettingsCommand implements CommandExecutor {

    private final TalreLin plugin;

    public StaffSettingsCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] args) {
        if (!s.isOp() && !(s instanceof Player p && p.hasPermission("talrelin.admin"))) {
            s.sendMessage("§cOnly OPs and admins can change staff settings."); return true;
        }

        Map<String, Boolean> features = plugin.getPlatformBridge().features();
        if (args.length == 0) {
            features.forEach((key, on) -> s.sendMessage("§7" + key + ": " + (on ? "§aon" : "§coff")));
            return true;
        }

        if (args.length < 2 || !features.containsKey(args[0])
                || !(args[1].equals("on") || args[1].equals("off"))) {
            s.sendMessage("§eUsage: /staffsettings [<feature> <on|off>]"); return true;
        }
        plugin.getPlatformBridge().setFeature(args[0], args[1].equals("on"));
        s.sendMessage("§a[Settings] " + args[0] + " is now " + args[1] + ".");
        return true;
    }
}
