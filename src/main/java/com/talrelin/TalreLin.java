/*
 * Main plugin class, run by Bukkit. When the plugin is enabled it stores a static reference to
 * itself and writes the default config if none exists. It then builds one object for each manager,
 * binds an executor to each command name, registers the event listeners, and starts the background
 * work. The managers and some command and listener objects are kept in fields, so other code
 * reaches the same instances through the getters or the static getInstance. It also exposes
 * feature-flag checks and values read from config. On disable it calls restoreAll on the spectate
 * manager and save on the spawner manager.
 */
package com.talrelin;

import com.talrelin.anticheat.AdvancedMovementCheck;
import com.talrelin.anticheat.ShadowDetection;
import com.talrelin.commands.AcReloadCommand;
import com.talrelin.commands.BalanceCommand;
import com.talrelin.commands.BanPlayerCommand;
import com.talrelin.commands.DailyCommand;
import com.talrelin.commands.DelinkConfirmCommand;
import com.talrelin.commands.DiscordCommand;
import com.talrelin.commands.EcoCommand;
import com.talrelin.commands.FilterCommand;
import com.talrelin.commands.GiveRoleCommand;
import com.talrelin.commands.GrantCreditsCommand;
import com.talrelin.commands.HideTagCommand;
import com.talrelin.commands.HomeCommand;
import com.talrelin.commands.KickPlayerCommand;
import com.talrelin.commands.LinkCommand;
import com.talrelin.commands.LinkConfirmCommand;
import com.talrelin.commands.MarketCommand;
import com.talrelin.commands.MenuCommand;
import com.talrelin.commands.PayCommand;
import com.talrelin.commands.PlayerDataCommand;
import com.talrelin.commands.RemoveRoleCommand;
import com.talrelin.commands.RtpCommand;
import com.talrelin.commands.SayConsoleCommand;
import com.talrelin.commands.ShopCommand;
import com.talrelin.commands.ShutdownCommand;
import com.talrelin.commands.SpawnCommand;
import com.talrelin.commands.SpectatePlayerCommand;
import com.talrelin.commands.StaffListCommand;
import com.talrelin.commands.StaffSettingsCommand;
import com.talrelin.commands.TeamCommand;
import com.talrelin.commands.TpaCommand;
import com.talrelin.commands.UnlinkCommand;
import com.talrelin.commands.VanishCommand;
import com.talrelin.commands.VitralCommand;
import com.talrelin.integration.PlatformBridge;
import com.talrelin.listeners.ChatBridgeListener;
import com.talrelin.listeners.ChatListener;
import com.talrelin.listeners.DeathListener;
import com.talrelin.listeners.GuiClickListener;
import com.talrelin.listeners.MarketListener;
import com.talrelin.listeners.MenuListener;
import com.talrelin.listeners.PlayerJoinListener;
import com.talrelin.listeners.PluginMessagesListener;
import com.talrelin.listeners.ProfanityListener;
import com.talrelin.listeners.SpawnerListener;
import com.talrelin.listeners.StaffCommandListener;
import com.talrelin.listeners.TabOverlayListener;
import com.talrelin.listeners.VeinMinerListener;
import com.talrelin.listeners.WebhookListener;
import com.talrelin.managers.AntiLagManager;
import com.talrelin.managers.CombatLogManager;
import com.talrelin.managers.DragonEggReward;
import com.talrelin.managers.EconomyManager;
import com.talrelin.managers.LinkManager;
import com.talrelin.managers.MarketManager;
import com.talrelin.managers.PlayerDataManager;
import com.talrelin.managers.ProfanityManager;
import com.talrelin.managers.RoleManager;
import com.talrelin.managers.SpawnerManager;
import com.talrelin.managers.SpectateManager;
import com.talrelin.managers.TeleportManager;
import com.talrelin.managers.TpaManager;
import com.talrelin.managers.WebhookManager;
import com.talrelin.teams.TeamGUIListener;
import com.talrelin.teams.TeamManager;

import java.time.ZoneId;

import org.bukkit.plugin.java.JavaPlugin;

public class TalreLin extends JavaPlugin {

    /**
     * Assigned at the top of onEnable. Until then it is null, and so is every value returned by
     * getInstance.
     */
    private static TalreLin instance;
    private RoleManager roleManager;
    private SpectateManager spectateManager;
    private TeleportManager teleportManager;
    private TpaManager tpaManager;
    private AntiLagManager antiLagManager;
    private WebhookManager webhookManager;
    private PlatformBridge platformBridge;
    private EconomyManager economyManager;
    private CombatLogManager combatLogManager;
    private TeamManager teamManager;

    private ProfanityManager profanityManager;

    private MarketManager marketManager;

    private SpawnerManager spawnerManager;
    /**
     * These command and listener objects are kept in fields, not created inline, because each one
     * is used in more than one place. For example, vanishCommand is the executor for "vanish", is
     * also registered as a listener, and is returned by getVanishCommand, so all three uses share
     * one object's state.
     */
    private HideTagCommand hideTagCommand;
    private VanishCommand vanishCommand;
    private MarketCommand marketCommand;
    private MarketListener marketListener;
    private MenuListener menuListener;
    private ChatListener chatListener;

    public void onEnable() {
        // Set before any constructor below runs. Any code those constructors reach that calls
        // getInstance gets this plugin instead of null.
        instance = this;
        // Copies the bundled config.yml into the data folder only if no file is there yet. It runs
        // before the managers are built, so any getConfig read in their constructors sees at least
        // the default values.
        saveDefaultConfig();

        // Construction order matters for featureOn. The bridge is not assigned until the next few
        // lines, so any featureOn call made from the constructors of roleManager through
        // antiLagManager returns true for every key.
        roleManager = new RoleManager(this);
        spectateManager = new SpectateManager(this);
        teleportManager = new TeleportManager(this);
        tpaManager = new TpaManager(this);
        antiLagManager = new AntiLagManager(this);
        platformBridge = new PlatformBridge(this);
        webhookManager = new WebhookManager(this);
        economyManager = new EconomyManager(this);
        combatLogManager = new CombatLogManager(this);

        // These fields are declared near the end of the class. Java allows fields to be declared
        // after the methods that use them.
        playerDataManager = new PlayerDataManager(this);
        linkManager = new LinkManager(this);
        teamManager = new TeamManager(this);

        profanityManager = new ProfanityManager(this);
        marketManager = new MarketManager(this);
        spawnerManager = new SpawnerManager(this);
        hideTagCommand = new HideTagCommand(this);
        vanishCommand = new VanishCommand(this);
        marketCommand = new MarketCommand(this);
        marketListener = new MarketListener(this);
        menuListener = new MenuListener(this);
        chatListener = new ChatListener(this);

        // ── Commands ──────────────────────────────────────────────────────
        getCommand("staffsettings").setExecutor(new StaffSettingsCommand(this));
        // getCommand returns null for a name that is not declared in plugin.yml. The setExecutor
        // call would then throw NullPointerException, and the rest of onEnable would not run.
        getCommand("discord").setExecutor(new DiscordCommand(this));
        getCommand("vitral").setExecutor(new VitralCommand(this));
        getCommand("giverole").setExecutor(new GiveRoleCommand(this));
        getCommand("removerole").setExecutor(new RemoveRoleCommand(this));
        getCommand("spectateplayer").setExecutor(new SpectatePlayerCommand(this));
        getCommand("kickplayer").setExecutor(new KickPlayerCommand(this));
        getCommand("banplayer").setExecutor(new BanPlayerCommand(this));
        getCommand("rtp").setExecutor(new RtpCommand(this));
        // A separate TpaCommand is created for each of the three names. Any state held in a
        // TpaCommand's own instance fields is therefore not shared among tpa, tpaccept and tpdeny.
        getCommand("tpa").setExecutor(new TpaCommand(this));
        getCommand("tpaccept").setExecutor(new TpaCommand(this));
        getCommand("tpdeny").setExecutor(new TpaCommand(this));
        getCommand("home").setExecutor(new HomeCommand(this));
        getCommand("spawn").setExecutor(new SpawnCommand(this));
        getCommand("shutdown").setExecutor(new ShutdownCommand(this));

        getCommand("sayconsole").setExecutor(new SayConsoleCommand(this));
        // These use the stored objects, so the executor is the same instance that is registered as
        // a listener further down and returned by the getters.
        getCommand("hidetag").setExecutor(hideTagCommand);
        getCommand("vanish").setExecutor(vanishCommand);
        getCommand("stafflist").setExecutor(new StaffListCommand(this));
        getCommand("shop").setExecutor(new ShopCommand(this));
        getCommand("bal").setExecutor(new BalanceCommand(this));
        getCommand("pay").setExecutor(new PayCommand(this));
        getCommand("eco").setExecutor(new EcoCommand(this));
        getCommand("team").setExecutor(new TeamCommand(this));
        getCommand("playerdata").setExecutor(new PlayerDataCommand(this));
        getCommand("link").setExecutor(new LinkCommand(this));
        getCommand("daily").setExecutor(new DailyCommand(this));
        getCommand("linkconfirm").setExecutor(new LinkConfirmCommand(this));
        getCommand("grantcredits").setExecutor(new GrantCreditsCommand(this));
        getCommand("unlink").setExecutor(new UnlinkCommand(this));
        getCommand("delinkconfirm").setExecutor(new DelinkConfirmCommand(this));
        getCommand("acreload").setExecutor(new AcReloadCommand(this));

        getCommand("filter").setExecutor(new FilterCommand(this));
        getCommand("market").setExecutor(marketCommand);
        getCommand("menu").setExecutor(new MenuCommand(this));

        // ── Listeners ─────────────────────────────────────────────────────
        getServer().getPluginManager().registerEvents(new TabOverlayListener(this), this);
        getServer().getPluginManager().registerEvents(new GuiClickListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PluginMessagesListener(this), this);
        // Registers the field instance, so getChatListener returns the very object that receives
        // the chat events.
        getServer().getPluginManager().registerEvents(chatListener, this);
        getServer().getPluginManager().registerEvents(new DeathListener(this), this);

        // These two are built only here, after every command executor has been created. Until this
        // line, getMovementCheck and getShadowDetection return null.
        movementCheck = new AdvancedMovementCheck(this);
        shadowDetection = new ShadowDetection(this);
        getServer().getPluginManager().registerEvents(movementCheck, this);
        getServer().getPluginManager().registerEvents(shadowDetection, this);

        getServer().getPluginManager().registerEvents(new WebhookListener(this), this);
        // These managers are registered as event listeners as well. The objects that receive
        // events are the same ones the getters hand out.
        getServer().getPluginManager().registerEvents(combatLogManager, this);
        getServer().getPluginManager().registerEvents(economyManager, this);
        getServer().getPluginManager().registerEvents(playerDataManager, this);
        getServer().getPluginManager().registerEvents(new StaffCommandListener(this), this);
        getServer().getPluginManager().registerEvents(new TeamGUIListener(this), this);
        getServer().getPluginManager().registerEvents(new ChatBridgeListener(this), this);

        // The vanish command object is registered as a listener too, so its command handling and
        // its event handling share one object.
        getServer().getPluginManager().registerEvents(vanishCommand, this);
        getServer().getPluginManager().registerEvents(new ProfanityListener(this), this);
        getServer().getPluginManager().registerEvents(marketListener, this);
        getServer().getPluginManager().registerEvents(menuListener, this);
        getServer().getPluginManager().registerEvents(new SpawnerListener(this), this);
        getServer().getPluginManager().registerEvents(new VeinMinerListener(this), this);

        // Start background managers.
        spawnerManager.start();
        new DragonEggReward(this).start();

        // The bridge is started last, after all commands and listeners are in place.
        platformBridge.start();
        getLogger().info("Vitral plugin enabled!");
    }

    public void onDisable() {
        // The null checks cover an onEnable that stopped before these fields were assigned. Both
        // fields are assigned before the command bindings, so a failure in getCommand still leaves
        // them set.
        if (spectateManager != null) spectateManager.restoreAll();
        if (spawnerManager != null) spawnerManager.save();

        getLogger().info("Vitral plugin disabled.");
    }

    /** True if the named feature is on; treated as on while no PlatformBridge exists. */
    public boolean featureOn(String key) { return platformBridge == null || platformBridge.feature(key); }
    /** True only if every given feature is on. */
    public boolean featuresOn(String... keys) {
        // Stops at the first key that is off. For example, with "a" off, featuresOn("a", "b")
        // returns false without checking "b". With no keys at all the loop never runs and the
        // result is true.
        for (String k : keys) if (!featureOn(k)) return false;
        return true;
    }

    /** Server name shown in player-facing messages (config "server-name"), with a safe fallback. */
    public String serverName() { return getConfig().getString("server-name", "Server"); }

    /** Configured timezone (config "timezone"), defaulting to America/New_York. */
    public ZoneId zone() {
        // ZoneId.of throws for an unknown or badly formed zone id. The catch turns any such
        // failure into the default zone. For example, a timezone of "Not/AZone" yields
        // America/New_York instead of failing.
        try { return ZoneId.of(getConfig().getString("timezone", "America/New_York")); }
        catch (Exception e) { return ZoneId.of("America/New_York"); }
    }

    /**
     * Static access for code that has no plugin reference. It returns null before onEnable has
     * run.
     */
    public static TalreLin getInstance() { return instance; }
    public RoleManager getRoleManager() { return roleManager; }
    public SpectateManager getSpectateManager() { return spectateManager; }
    public TeleportManager getTeleportManager() { return teleportManager; }
    public TpaManager getTpaManager() { return tpaManager; }
    public WebhookManager getWebhookManager() { return webhookManager; }
    public PlatformBridge getPlatformBridge() { return platformBridge; }
    public EconomyManager getEconomyManager() { return economyManager; }
    public CombatLogManager getCombatLogManager() { return combatLogManager; }
    public TeamManager getTeamManager() { return teamManager; }

    public ProfanityManager getProfanityManager() { return profanityManager; }
    public MarketManager getMarketManager() { return marketManager; }
    public SpawnerManager getSpawnerManager() { return spawnerManager; }
    public MarketCommand getMarketCommand() { return marketCommand; }
    public MarketListener getMarketListener() { return marketListener; }
    public MenuListener getMenuListener() { return menuListener; }
    public HideTagCommand getHideTagCommand() { return hideTagCommand; }
    public VanishCommand getVanishCommand() { return vanishCommand; }

    public ChatListener getChatListener() { return chatListener; }

    /**
     * Assigned in onEnable before the team manager is built. It is also registered as a listener,
     * and the getter returns that same instance.
     */
    private PlayerDataManager playerDataManager;
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }

    /**
     * Assigned right after the player data manager. The getter returns null before onEnable.
     */
    private LinkManager linkManager;
    public LinkManager getLinkManager() { return linkManager; }

    /**
     * Assigned only after the commands are bound, and then registered as a listener. This getter
     * returns null before that point.
     */
    private AdvancedMovementCheck movementCheck;
    public AdvancedMovementCheck getMovementCheck() { return movementCheck; }

    /**
     * Created and registered together with the movement check, so it follows the same
     * null-until-then rule.
     */
    private ShadowDetection shadowDetection;
    public ShadowDetection getShadowDetection() { return shadowDetection; }
}
