/*
 * Keeps a per-player toggle that hides the staff role tag, held as a set of UUIDs and persisted to
 * hidetags.yml. The set is loaded once at construction and read by isHidden. Each toggle rewrites
 * the file in full and then refreshes the chat display so the change shows at once.
 */
package com.talrelin.commands;

import com.talrelin.TalreLin;
import com.talrelin.managers.RoleManager;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class HideTagCommand implements CommandExecutor {

    private final TalreLin plugin;
    /**
     * The command toggle and isHidden share this set. The file stores the same UUIDs as strings
     * under "hidden".
     */
    private final Set<UUID> hiddenTags = new HashSet<>();
    private File dataFile;

    public HideTagCommand(TalreLin plugin) {
        this.plugin = plugin;
        load();
    }

    private void load() {
        // The path is set before the existence check, so save() has a target even when no file
        // existed at startup.
        dataFile = new File(plugin.getDataFolder(), "hidetags.yml");
        if (!dataFile.exists()) return;
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        List<?> list = cfg.getList("hidden");
        if (list == null) return;
        for (Object obj : list) {
            // An entry that does not parse as a UUID is skipped on its own rather than stopping
            // the load.
            try { hiddenTags.add(UUID.fromString(obj.toString())); }
            catch (Exception ignored) {}
        }
    }

    private void save() {
        FileConfiguration cfg = new YamlConfiguration();
        cfg.set("hidden", hiddenTags.stream().map(UUID::toString).toList());
        try { cfg.save(dataFile); } catch (IOException e) { e.printStackTrace(); }
    }

    public boolean isHidden(Player player) {
        return hiddenTags.contains(player.getUniqueId());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cOnly players can use /hidetag.");
            return true;
        }

        RoleManager.Role role = plugin.getRoleManager().getRole(player);
        // Operators may toggle without a role; a player with NONE who is not an operator is
        // refused.
        if (role == RoleManager.Role.NONE && !player.isOp()) {
            player.sendMessage("§c[HideTag] You need a staff role to use this command.");
            return true;
        }

        UUID id = player.getUniqueId();
        if (hiddenTags.contains(id)) {
            hiddenTags.remove(id);
            save();
            player.sendMessage("§a[HideTag] Your role tag is now §lvisible§a.");
        } else {
            hiddenTags.add(id);
            save();
            player.sendMessage("§a[HideTag] Your role tag is now §lhidden§a.");
        }

        // Refresh display
        plugin.getChatListener().refreshPlayerDisplay(player);
        return true;
    }
}
