/*
 * Manages the profanity word list through the profanity manager, for operators and players holding
 * talrelin.admin. The first argument picks add, remove or list. Add and remove lower-case the
 * word first. Their boolean result decides whether the sender hears that the list changed or that
 * nothing needed doing.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;

import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /filter — OP/admin command to manage the profanity filter.
 *
 * Usage:
 *   /filter add <word>
 *   /filter remove <word>
 *   /filter list
 */
public class FilterCommand implements CommandExecutor {

    private final TalreLin plugin;

    public FilterCommand(TalreLin plugin) { this.plugin = plugin; }

    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] args) {
        // A non-operator passes only as a player holding talrelin.admin; any other sender is
        // refused.
        if (!s.isOp() && !(s instanceof Player p && p.hasPermission("talrelin.admin"))) {
            s.sendMessage("§cOnly OPs and admins can manage the profanity filter."); return true;
        }

        if (args.length == 0) { s.sendMessage("§eUsage: /filter <add|remove|list> [word]"); return true; }

        switch (args[0].toLowerCase()) {
            case "add" -> {
                if (args.length < 2) { s.sendMessage("§cUsage: /filter add <word>"); return true; }
                // Lower-casing here makes "BadWord" and "badword" the same entry for both add and
                // remove. Any arguments after the word are ignored.
                String word = args[1].toLowerCase();
                if (plugin.getProfanityManager().addWord(word))
                    s.sendMessage("§a[Filter] Added \"" + word + "\" to the blocked list.");
                else
                    s.sendMessage("§e[Filter] \"" + word + "\" is already blocked.");
            }
            case "remove" -> {
                if (args.length < 2) { s.sendMessage("§cUsage: /filter remove <word>"); return true; }
                String word = args[1].toLowerCase();
                if (plugin.getProfanityManager().removeWord(word))
                    s.sendMessage("§a[Filter] Removed \"" + word + "\" from the blocked list.");
                else
                    s.sendMessage("§e[Filter] \"" + word + "\" was not in the blocked list.");
            }
            case "list" -> {
                Set<String> words = plugin.getProfanityManager().getWords();
                // The whole set goes out as one line joined with ", ", in the set's own iteration
                // order.
                s.sendMessage("§e[Filter] §f" + words.size() + " blocked words: §8" + String.join(", ", words));
            }
            default -> s.sendMessage("§cUsage: /filter <add|remove|list> [word]");
        }
        return true;
    }
}
