/*
 * Prints stored data for one player, looked up by name or UUID text, as prefixed lines meant for
 * parsing. Operators and any sender that is not a player may run it. The optional second argument
 * picks one field; no argument or an unrecognised word prints the full record. Values come from
 * the map PlayerDataManager returns, while the inventory text comes from a separate call.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.PlayerDataManager;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Console/OP command that prints stored player data from PlayerDataManager.
 *
 * Output formats (one prefix keyword so callers can parse quickly):
 *   PLAYERDATA name=... uuid=... x=... y=... z=... world=... balance=... lastSeen=... ...
 *   COORDS x=100 y=64 z=200 world=world
 *   SPAWN x=50 y=70 z=50
 *   BALANCE 1234.56
 *   UUID xxxx-xxxx-xxxx-xxxx
 *   LASTSEEN <last seen value>
 *   INVENTORY <text inventory listing>
 *   PLAYERDATA_NOT_FOUND:<name>
 */
public class PlayerDataCommand implements CommandExecutor {

    private final TalreLin plugin;

    public PlayerDataCommand(TalreLin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Allow console always; allow players only if OP
        if (sender instanceof Player && !sender.isOp()) {
            sender.sendMessage("§cYou don't have permission to use that command.");
            return true;
        }

        // Only the target is required; with one argument the field defaults to all.
        if (args.length == 0) {
            sender.sendMessage("Usage: /playerdata <name|uuid> [coords|spawn|bal|inv|uuid|lastseen]");
            return true;
        }

        PlayerDataManager pdm = plugin.getPlayerDataManager();
        String target = args[0];
        // The field word is lower-cased, so BAL and bal both match; a word like foo reaches the
        // default branch.
        String field = args.length > 1 ? args[1].toLowerCase() : "all";

        Map<String, Object> data = pdm.getPlayerData(target);
        // A null map means there is no stored record. The target follows the colon with no space,
        // so the reply splits cleanly.
        if (data == null) {
            sender.sendMessage("PLAYERDATA_NOT_FOUND:" + target);
            return true;
        }

        switch (field) {
            case "coords":
                // A missing key prints as the text null through string concatenation, so callers
                // may see that value.
                sender.sendMessage("COORDS x=" + data.get("x")
                        + " y=" + data.get("y")
                        + " z=" + data.get("z")
                        + " world=" + data.get("world"));
                break;
            case "spawn":
                // A missing spawnX is reported as the literal world_spawn. Only spawnX is tested,
                // so the y and z values are read whenever spawnX is present.
                if (data.get("spawnX") == null) {
                    sender.sendMessage("SPAWN world_spawn");
                } else {
                    sender.sendMessage("SPAWN x=" + data.get("spawnX")
                            + " y=" + data.get("spawnY")
                            + " z=" + data.get("spawnZ"));
                }
                break;
            case "bal":
                // The cast unboxes the stored value, so the map must hold a Double under balance.
                // It prints with two decimals; 1234.5 becomes 1234.50.
                sender.sendMessage("BALANCE " + String.format("%.2f", (double) data.get("balance")));
                break;
            case "uuid":
                sender.sendMessage("UUID " + data.get("uuid"));
                break;
            case "lastseen":
                sender.sendMessage("LASTSEEN " + data.get("lastSeen"));
                break;
            case "inv":
                // Returns text inventory listing
                String inv = pdm.getInventoryText(target);
                // Unlike the other replies, INVENTORY is followed by a line break, so the listing
                // starts on its own line.
                sender.sendMessage("INVENTORY\n" + (inv != null ? inv : "(no data)"));
                break;
            default:
                // "all" — full single-line record
                sender.sendMessage("PLAYERDATA"
                        + " name=" + data.get("name")
                        + " uuid=" + data.get("uuid")
                        + " x=" + data.get("x")
                        + " y=" + data.get("y")
                        + " z=" + data.get("z")
                        + " world=" + data.get("world")
                        + " balance=" + String.format("%.2f", (double) data.get("balance"))
                        + " lastSeen=" + data.get("lastSeen")
                        + (data.get("spawnX") != null
                                ? " spawnX=" + data.get("spawnX")
                                  + " spawnY=" + data.get("spawnY")
                                  + " spawnZ=" + data.get("spawnZ")
                                : " spawn=world_spawn"));
                break;
        }

        return true;
    }
}
