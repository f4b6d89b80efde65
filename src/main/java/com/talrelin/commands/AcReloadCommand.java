/*
 * Handles a reload command that only operators may run. It asks the plugin's movement check to
 * reload and then its shadow detection, tells the sender it is done, and logs the name of whoever
 * triggered it.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AcReloadCommand implements CommandExecutor {
    private final TalreLin plugin;
    public AcReloadCommand(TalreLin plugin){this.plugin=plugin;}

    @Override
    public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
        if(!sender.isOp()){sender.sendMessage("§cConsole/OP only.");return true;}
        plugin.getMovementCheck().reload();
        plugin.getShadowDetection().reload();
        sender.sendMessage("§a[AntiCheat] Reloaded anticheat.yml.");
        plugin.getLogger().info("[AntiCheat] Config reloaded via /acreload by "+sender.getName());
        return true;
    }
}
