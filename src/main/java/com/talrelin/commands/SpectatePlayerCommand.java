/*
 * Toggles spectating for a player through the plugin's spectate manager. The player needs the
 * "talrelin.spectate" permission or operator status. If they are already spectating, spectating is
 * stopped; otherwise a selection inventory built by SpectateGUI is opened. Non-player senders only
 * get an error message.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.gui.SpectateGUI;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpectatePlayerCommand implements CommandExecutor {

    private final TalreLin plugin;

    public SpectatePlayerCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player player) {
            // Either the permission node or operator status is enough; the command is refused only
            // when both are missing.
            if (!player.hasPermission("talrelin.spectate") && !player.isOp()) {
                player.sendMessage(ChatColor.RED + "You don't have permission to spectate players.");
                return true;
            }
            // Running the command again while spectating acts as the way out, and the menu is not
            // opened in that case.
            if (plugin.getSpectateManager().isSpectating(player)) {
                plugin.getSpectateManager().stopSpectating(player);
                return true;
            }
            player.openInventory(SpectateGUI.build(player));
        } else {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
        }
        return true;
    }
}
