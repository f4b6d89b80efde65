// Stand-in for the Minecraft server API: the console (java -jar ... <plugin.jar>) and the test harness over it.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.advancement.Advancement;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;

/**
 * Drives a StandinServer from text lines, read from stdin by main or handed in by a test through
 * run, after boot has loaded and enabled the plugin found through a class loader. Each line goes
 * through handle, which splits it into words and checks them with the argument helpers. It then
 * either acts on a player, world or inventory directly, or fires the matching event through the
 * plugin manager and applies the result unless a listener cancelled it. Input errors travel as Bad
 * exceptions and become notices, while any other throwable is logged as a warning, so one bad line
 * never ends the loop. After each line a shutdown request stops the server, and later lines are
 * ignored.
 */
public final class Console {
    /**
     * Matches the whole stripped line rather than the split words, so the text after the name
     * keeps its spaces for chat messages and command arguments.
     */
    private static final Pattern AS = Pattern.compile("as\\s+(\\S+)\\s+(.+)");

    /** A bad console line; its message is printed as a stand-in notice. */
    private static final class Bad extends RuntimeException {
        Bad(String message) { super(message); }
    }

    private final StandinServer server;
    /**
     * Set by boot from the loaded plugin, so it is null until a plugin has been loaded.
     */
    private Path dataFolder;

    private Console(StandinServer server) { this.server = server; }

    // ── entry points ────────────────────────────────────────────────────
    /** java -jar bukkit-standin-1.0-server.jar <plugin.jar>: runs the plugin, reading console lines from stdin. */
    public static void main(String[] args) throws Exception {
        // Exits with status 2 unless there is exactly one argument and it names an existing file.
        if (args.length != 1 || !new File(args[0]).isFile()) {
            System.err.println("usage: java -jar bukkit-standin-1.0-server.jar <plugin.jar>");
            System.exit(2);
        }
        // An autoflushing UTF-8 stream on the raw stdout descriptor, so each printed line appears
        // at once and in UTF-8 whatever the default encoding is.
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()) {
            @Override public URL getResource(String name) {
                URL own = findResource(name);
                return own != null ? own : super.getResource(name);
            }
        };
        // Code that loads through the thread's context class loader then also sees the plugin jar.
        Thread.currentThread().setContextClassLoader(loader);
        Console c = new Console(new StandinServer(out::println));
        // The data folder becomes run/plugins/<name>, relative to the working directory.
        c.boot(loader, new File("run", "plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!c.server.isStopped() && (line = in.readLine()) != null) c.handle(line);
        c.server.stop();
        System.exit(0);
    }

    /** A new server for a test: the plugin from the class path, data folder dir/plugins/<name>, enabled. */
    public static Console start(Path dir) {
        // The printer discards lines; tests read output through the server's recorded lines
        // instead, via run and all.
        Console c = new Console(new StandinServer(line -> { }));
        try {
            // The test's context class loader supplies plugin.yml and the main class from the test
            // class path.
            c.boot(Thread.currentThread().getContextClassLoader(), dir.resolve("plugins").toFile());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the plugin: " + e, e);
        }
        return c;
    }

    private void boot(ClassLoader loader, File pluginsDir) throws Exception {
        JavaPlugin plugin = server.loadPlugin(loader, pluginsDir);
        // Recorded before enabling, so dataFolder is set even if enabling then fails.
        dataFolder = plugin.getDataFolder().toPath();
        server.enablePlugin();
    }

    /** Runs console lines; returns the lines they printed. */
    public List<String> run(String... lines) {
        // Only lines added after this point are returned; with 10 lines recorded before and 3
        // printed, the result is subList(10, 13).
        int from = server.lines().size();
        for (String l : lines) handle(l);
        // Copied because subList is only a view of the server's growing list.
        return new ArrayList<>(server.lines().subList(from, server.lines().size()));
    }

    /** Every line printed since start. */
    public List<String> all() { return new ArrayList<>(server.lines()); }

    public Path dataFolder() { return dataFolder; }

    /** Disables the plugin (a restart is stop + start on the same folder). */
    public void stop() { server.stop(); }

    // ── console lines ───────────────────────────────────────────────────
    private void handle(String raw) {
        String line = raw.strip();
        // Blank lines, lines starting with # and every line after the server stopped are skipped.
        if (line.isEmpty() || line.startsWith("#") || server.isStopped()) return;
        // strip has removed leading whitespace, so w[0] is always the command word.
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "join" -> { args(w, 2, "join <name>"); server.join(w[1]); }
                case "quit" -> { args(w, 2, "quit <name>"); server.quit(player(w[1])); }
                case "op", "deop" -> {
                    args(w, 2, w[0] + " <name>");
                    // Goes through server.record instead of player, so there is no online check
                    // here, unlike most other commands.
                    server.record(w[1]).setOp(w[0].equals("op"));
                    server.notice(w[1] + (w[0].equals("op") ? " is now an operator" : " is no longer an operator"));
                }
                case "as" -> {
                    Matcher m = AS.matcher(line);
                    if (!m.matches()) throw new Bad("usage: as <name> /<command> | as <name> <text>");
                    Player p = player(m.group(1));
                    // Text starting with a slash is run as that player's command; anything else is
                    // sent as their chat.
                    if (m.group(2).startsWith("/")) server.playerCommand(p, m.group(2)); else server.chat(p, m.group(2));
                }
                case "click" -> { args(w, 3, "click <name> <rawSlot>"); click(player(w[1]), integer(w[2])); }
                case "close" -> { args(w, 2, "close <name>"); player(w[1]).closeInventory(); }
                case "show" -> { args(w, 2, "show <name>"); show(player(w[1])); }
                case "inv" -> { args(w, 2, "inv <name>"); inv(player(w[1])); }
                case "tab" -> { args(w, 2, "tab <name>"); tab(player(w[1])); }
                case "where" -> { args(w, 2, "where <name>"); where(player(w[1])); }
                case "give" -> give(w);
                case "hold" -> {
                    args(w, 3, "hold <name> <hotbarSlot>");
                    int slot = integer(w[2]);
                    // Checked here so an out-of-range slot gives a usage notice rather than
                    // setHeldItemSlot's IllegalArgumentException, which would only be logged as a
                    // warning.
                    if (slot < 0 || slot > 8) throw new Bad("hotbar slots are 0 to 8");
                    player(w[1]).getInventory().setHeldItemSlot(slot);
                }
                case "drop" -> {
                    if (w.length < 3 || w.length > 4) throw new Bad("usage: drop <name> <MATERIAL> [amount]");
                    Player p = player(w[1]);
                    // The amount defaults to 1 when the optional fourth word is absent.
                    p.getWorld().dropItem(p.getLocation(), new ItemStack(material(w[2]), w.length > 3 ? integer(w[3]) : 1));
                }
                case "tp" -> {
                    args(w, 6, "tp <name> <world> <x> <y> <z>");
                    Player p = player(w[1]);
                    Location l = p.getLocation();
                    // The player's current yaw and pitch are kept; only world and position change.
                    p.teleport(new Location(world(w[2]), number(w[3]), number(w[4]), number(w[5]), l.getYaw(), l.getPitch()));
                }
                case "move" -> { args(w, 5, "move <name> <x> <y> <z>"); move(player(w[1]), number(w[2]), number(w[3]), number(w[4])); }
                case "gamemode" -> {
                    args(w, 3, "gamemode <survival|creative|adventure|spectator> <name>");
                    GameMode mode;
                    // Locale.ROOT keeps the upper-casing independent of the machine's locale, so
                    // "creative" always becomes CREATIVE.
                    try { mode = GameMode.valueOf(w[1].toUpperCase(Locale.ROOT)); }
                    catch (IllegalArgumentException e) { throw new Bad("no game mode named " + w[1]); }
                    player(w[2]).setGameMode(mode);
                }
                case "sneak" -> {
                    args(w, 3, "sneak <name> on|off");
                    if (!w[2].equals("on") && !w[2].equals("off")) throw new Bad("sneak takes on or off");
                    player(w[1]).setSneaking(w[2].equals("on"));
                }
                case "bed" -> {
                    args(w, 5, "bed <name> <x> <y> <z>");
                    Player p = player(w[1]);
                    p.setBedSpawnLocation(new Location(p.getWorld(), number(w[2]), number(w[3]), number(w[4])));
                }
                case "setblock" -> {
                    args(w, 6, "setblock <world> <x> <y> <z> <MATERIAL>");
                    world(w[1]).getBlockAt(integer(w[2]), integer(w[3]), integer(w[4])).setType(material(w[5]));
                }
                case "block" -> {
                    args(w, 5, "block <world> <x> <y> <z>");
                    Block b = world(w[1]).getBlockAt(integer(w[2]), integer(w[3]), integer(w[4]));
                    server.print("[block] " + w[1] + " " + b.getX() + " " + b.getY() + " " + b.getZ() + " " + b.getType());
                }
                case "items" -> {
                    args(w, 2, "items <world>");
                    for (Entity e : world(w[1]).getEntities()) {
                        if (!(e instanceof Item item)) continue;
                        Location l = item.getLocation();
                        server.print("[items] " + item.getItemStack().getType() + " x" + item.getItemStack().getAmount()
                            + " at " + coords(l));
                    }
                }
                // block reads the coordinates from w[2] to w[4] and resolves them in the player's
                // current world.
                case "place" -> { args(w, 5, "place <name> <x> <y> <z>"); place(player(w[1]), block(player(w[1]), w)); }
                case "break" -> { args(w, 5, "break <name> <x> <y> <z>"); breakBlock(player(w[1]), block(player(w[1]), w)); }
                case "use" -> {
                    args(w, 5, "use <name> <x> <y> <z>");
                    Player p = player(w[1]);
                    // Only the event is fired; the block itself is not changed here.
                    server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block(p, w)));
                }
                case "hit" -> { args(w, 3, "hit <attacker> <victim>"); server.hit(player(w[1]), player(w[2])); }
                case "die" -> { args(w, 2, "die <name>"); player(w[1]).setHealth(0); }
                case "respawn" -> { args(w, 2, "respawn <name>"); server.respawn(player(w[1])); }
                case "advance" -> {
                    args(w, 3, "advance <name> <key>");
                    server.getPluginManager().callEvent(new PlayerAdvancementDoneEvent(player(w[1]),
                        new Advancement(new NamespacedKey("minecraft", w[2]))));
                }
                case "tick" -> {
                    if (w.length > 2) throw new Bad("usage: tick [n]");
                    int n = w.length > 1 ? integer(w[1]) : 1;
                    // Stops early once a shutdown is requested mid-run; a count of zero or less
                    // runs no ticks.
                    for (int i = 0; i < n && !server.isShutdownRequested(); i++) server.getScheduler().tick();
                }
                // Any unrecognised first word sends the whole line to the server as a console
                // command.
                default -> server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (Bad e) {
            server.notice(e.getMessage());
        } catch (Throwable t) {
            server.getLogger().log(Level.WARNING, "Error while running '" + line + "'", t);
        }
        // A shutdown requested by this line stops the server, so handle ignores every later line.
        if (server.isShutdownRequested()) server.stop();
    }

    private void click(Player p, int raw) {
        InventoryView view = p.getOpenInventory();
        // Out-of-range slots give a notice here, since view.getInventory would return null for
        // them.
        if (raw < 0 || raw >= view.countSlots()) throw new Bad("raw slot " + raw + " is not in the open view");
        InventoryClickEvent e = new InventoryClickEvent(view, raw);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        // as a shift-click: the stack moves into the other inventory, merging into stacks first
        Inventory from = view.getInventory(raw), top = view.getTopInventory();
        int slot = view.convertSlot(raw);
        ItemStack stack = from.getItem(slot);
        // Nothing moves when the slot is empty, or when the top inventory is held by the clicking
        // player and has five slots.
        if (stack == null || top.getHolder() == p && top.getSize() == 5) return;
        Inventory to = from == top ? view.getBottomInventory() : top;
        // With a single argument, addItem keys what did not fit under 0, or has no entry when all
        // of it fits; a stack of 64 with room for 40 leaves 24 in the source slot, and null
        // empties it.
        ItemStack left = to.addItem(stack.clone()).get(0);
        from.setItem(slot, left);
    }

    private void show(Player p) {
        InventoryView view = p.getOpenInventory();
        server.print("== " + ChatColor.stripColor(view.getTitle()) + " ==");
        Inventory top = view.getTopInventory();
        for (int i = 0; i < top.getSize(); i++) {
            ItemStack it = top.getItem(i);
            if (it == null) continue;
            ItemMeta meta = it.getItemMeta();
            // Items whose display name is blank once colours are stripped are left out of the
            // listing.
            if (meta != null && meta.hasDisplayName() && ChatColor.stripColor(meta.getDisplayName()).isBlank()) continue;
            server.print(describe(i, it));
        }
    }

    private void inv(Player p) {
        server.print("== " + p.getName() + "'s inventory ==");
        // The whole contents are listed, so indexes past the 36 storage slots show as well.
        ItemStack[] contents = p.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) if (contents[i] != null) server.print(describe(i, contents[i]));
    }

    private static String describe(int slot, ItemStack it) {
        // Produces lines such as: slot 3: DIAMOND x2 "Name" | first lore line | second lore line.
        StringBuilder sb = new StringBuilder("slot " + slot + ": " + it.getType() + " x" + it.getAmount());
        ItemMeta meta = it.getItemMeta();
        if (meta != null && meta.hasDisplayName()) sb.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
        if (meta != null && meta.hasLore()) for (String l : meta.getLore()) sb.append(" | ").append(ChatColor.stripColor(l));
        return sb.toString();
    }

    private void tab(Player p) {
        String label = p.getName() + " tab";
        server.print("[" + label + "] list name: " + ChatColor.stripColor(p.getPlayerListName()));
        server.print("[" + label + "] header: " + lines(p.getPlayerListHeader()));
        server.print("[" + label + "] footer: " + lines(p.getPlayerListFooter()));
        // The name tag shown is the colour-stripped prefix of the team holding the player's name,
        // or empty when there is no such team.
        Team team = p.getScoreboard().getEntryTeam(p.getName());
        server.print("[" + label + "] name tag: " + (team == null ? "" : ChatColor.stripColor(team.getPrefix())));
        StringJoiner sees = new StringJoiner(", "), tags = new StringJoiner(", ");
        for (Player o : server.getOnlinePlayers()) {
            // The player themself and anyone they cannot see are left out of both lists.
            if (o == p || !p.canSee(o)) continue;
            sees.add(o.getName());
            Team seen = p.getScoreboard().getEntryTeam(o.getName());
            tags.add((seen == null ? "" : ChatColor.stripColor(seen.getPrefix())) + o.getName());
        }
        server.print("[" + label + "] sees: " + sees);
        server.print("[" + label + "] name tags seen: " + tags);
    }

    /** Header/footer text on one line: outer line breaks dropped, inner ones shown as " / ". */
    private static String lines(String text) {
        if (text == null) return "";
        // Breaks at either end are dropped before inner ones are joined, so "\nA\nB\n" prints as
        // "A / B".
        return ChatColor.stripColor(text).replaceAll("^\\n+|\\n+$", "").replace("\n", " / ");
    }

    private void where(Player p) {
        server.print("[" + p.getName() + " where] " + p.getWorld().getName() + " " + coords(p.getLocation()) + " " + p.getGameMode());
    }

    private static String coords(Location l) {
        // Locale.US fixes the decimal point as '.', with one decimal each: 10.25 prints as 10.3
        // under HALF_UP rounding.
        return String.format(Locale.US, "%.1f %.1f %.1f", l.getX(), l.getY(), l.getZ());
    }

    private void give(String[] w) {
        if (w.length < 3 || w.length > 4) throw new Bad("usage: give <name> <MATERIAL> [amount]");
        Player p = player(w[1]);
        // A leftover under key 0 means the inventory had no room for that many; the amount that
        // did fit stays in the inventory.
        ItemStack left = p.getInventory().addItem(new ItemStack(material(w[2]), w.length > 3 ? integer(w[3]) : 1)).get(0);
        if (left != null) server.notice(p.getName() + "'s inventory is full: " + left.getAmount() + " not given");
    }

    private void move(Player p, double x, double y, double z) {
        // to is a clone, so from still holds the old position when the event is fired, and to
        // keeps world, yaw and pitch.
        Location from = p.getLocation(), to = from.clone();
        to.setX(x);
        to.setY(y);
        to.setZ(z);
        PlayerMoveEvent e = new PlayerMoveEvent(p, from, to);
        server.getPluginManager().callEvent(e);
        // The player only moves when no listener cancelled the event.
        if (!e.isCancelled()) p.teleport(e.getTo());
    }

    private void place(Player p, Block b) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        // An empty hand or a non-block item stops the placement before anything changes.
        if (hand.getType().isAir() || !hand.getType().isBlock()) throw new Bad(p.getName() + " holds no block");
        // The block is set before the event fires, so listeners see the new type at that position.
        b.setType(hand.getType());
        server.getPluginManager().callEvent(new BlockPlaceEvent(b, hand, p));
        // hand is the stack in the held slot, so lowering its amount changes the inventory; the
        // last item empties the slot instead.
        if (hand.getAmount() > 1) hand.setAmount(hand.getAmount() - 1); else p.getInventory().setItemInMainHand(null);
    }

    private void breakBlock(Player p, Block b) {
        // Breaking air is refused with a notice and fires no event.
        if (b.getType().isAir()) throw new Bad("there is no block at " + b.getX() + " " + b.getY() + " " + b.getZ());
        BlockBreakEvent e = new BlockBreakEvent(b, p);
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        // The type is read before the block is cleared, since the drop needs what was there.
        Material type = b.getType();
        b.setType(Material.AIR);
        // Drops at the centre of the block, and only if listeners left drops enabled and the block
        // type has an item form.
        if (e.isDropItems() && type.isItem())
            b.getWorld().dropItemNaturally(new Location(b.getWorld(), b.getX() + 0.5, b.getY() + 0.5, b.getZ() + 0.5),
                new ItemStack(type));
    }

    // ── arguments ───────────────────────────────────────────────────────
    private static void args(String[] w, int n, String usage) {
        // Word counts must match exactly, so extra words also give the usage notice.
        if (w.length != n) throw new Bad("usage: " + usage);
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) throw new Bad(name + " is not online");
        return p;
    }

    private World world(String name) {
        World world = server.getWorld(name);
        if (world == null) throw new Bad("no world named " + name);
        return world;
    }

    private Block block(Player p, String[] w) { return p.getWorld().getBlockAt(integer(w[2]), integer(w[3]), integer(w[4])); }

    private static Material material(String name) {
        Material m = Material.matchMaterial(name);
        if (m == null) throw new Bad("no material named " + name);
        return m;
    }

    private static int integer(String s) {
        // Parse failures become Bad, so bad numbers print a notice instead of a logged stack
        // trace.
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new Bad("not a whole number: " + s); }
    }

    private static double number(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new Bad("not a number: " + s); }
    }
}
