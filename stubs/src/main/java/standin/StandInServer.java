// Stand-in Paper server: loads plug-ins as Paper does and plays the host for them. No registry here serves Paper.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.destroystokyo.paper.event.server.AsyncTabCompleteEvent;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent.ListedPlayerInfo;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager {
    final Scheduler scheduler = new Scheduler();
    final Set<UUID> ops = new HashSet<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final Map<String, StandInBlock> blocks = new HashMap<>();
    final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }

        @Override
        public void sendMessage(Component message) {
            print("[console] " + plain(message));
        }
    };
    private final File folder;
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> seen = new HashMap<>();
    private final Map<UUID, StandInPlayer> online = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final StringBuilder output = new StringBuilder();

    /** The folder holds plugins/, with a data folder for each plug-in. */
    public StandInServer(File folder) {
        this.folder = folder;
        world("world");
        Bukkit.setServer(this);
    }

    /** Copies the given plug-in jars into run/plugins, loads every jar there, then reads console lines from stdin. */
    public static void main(String[] args) throws Exception {
        File pluginFolder = new File("run/plugins");
        Files.createDirectories(pluginFolder.toPath());
        for (String jar : args) {
            Files.copy(Path.of(jar), pluginFolder.toPath().resolve(Path.of(jar).getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        StandInServer server = new StandInServer(new File("run"));
        for (File jar : pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
            server.load(loader.findResource("plugin.yml"), loader);
        }
        Console console = new Console(server);
        System.out.print(server.takeOutput());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            System.out.print(console.run(line));
        }
        server.stop();
        System.out.print(server.takeOutput());
    }

    /** Reads plugin.yml, creates the main class through the loader, registers its commands and enables it. */
    public JavaPlugin load(URL descriptor, ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = descriptor.openStream()) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = Class.forName(String.valueOf(description.get("main")), true, loader)
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        // Only the label of each declared command is registered here, with no aliases, and only
        // onEnable is called. Paper also registers the aliases from plugin.yml and calls onLoad
        // before enabling.
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object label : declared.keySet()) {
                PluginCommand command = new PluginCommand();
                own.put(label.toString(), command);
                commands.put(label.toString(), command);
                commands.put(name.toLowerCase(Locale.ROOT) + ":" + label, command);
            }
        }
        plugin.init(name, new File(folder, "plugins/" + name), own);
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        scheduler.cancelAll();
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    void print(String line) {
        output.append(line).append(System.lineSeparator());
    }

    String takeOutput() {
        String text = output.toString();
        output.setLength(0);
        return text;
    }

    /** Runs the scheduler's tasks for this tick and counts down potion effects. */
    void tick() {
        scheduler.tick();
        online.values().forEach(StandInPlayer::tickEffects);
    }

    World world(String name) {
        return worlds.computeIfAbsent(name, key -> () -> key);
    }

    /** A player who joins again keeps the game mode and location they left with, as saved player data does. */
    StandInPlayer join(String name) {
        Player last = seen.get(name.toLowerCase(Locale.ROOT));
        // A first join always places the player at 0, 64, 0 in this stub, where Paper uses the
        // world's spawn location.
        StandInPlayer player = last == null
                ? new StandInPlayer(this, name, new Location(world("world"), 0.0D, 64.0D, 0.0D, 0.0f, 0.0f), GameMode.SURVIVAL)
                : new StandInPlayer(this, name, last.getLocation(), last.getGameMode());
        seen.put(name.toLowerCase(Locale.ROOT), player);
        online.put(player.getUniqueId(), player);
        broadcast(call(new PlayerJoinEvent(player, Component.text(name + " joined the game"))).joinMessage());
        return player;
    }

    void quit(StandInPlayer player) {
        Component message = call(new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"))).quitMessage();
        online.remove(player.getUniqueId());
        player.quit();
        broadcast(message);
    }

    /** A message for the whole server, printed once; null prints nothing. */
    void broadcast(Component message) {
        if (message != null) {
            print(plain(message));
        }
    }

    /** A player's command fires PlayerCommandPreprocessEvent first and runs unless it is cancelled. */
    void command(StandInPlayer player, String text) {
        PlayerCommandPreprocessEvent event = call(new PlayerCommandPreprocessEvent(player, text));
        if (!event.isCancelled()) {
            dispatch(player, event.getMessage().substring(1));
        }
    }

    /** Chat fires AsyncChatEvent and, unless it is cancelled, reaches every online player. */
    void chat(StandInPlayer player, String text) {
        AsyncChatEvent event = call(new AsyncChatEvent(player, Component.text(text)));
        if (!event.isCancelled()) {
            // The line is built here and sent only to online players, ignoring any renderer set on
            // the event. In Paper the console also sees chat.
            Component line = Component.text("<" + player.getName() + "> ").append(event.message());
            online.values().forEach(receiver -> receiver.sendMessage(line));
        }
    }

    /**
     * Prints the completions offered for the text: the command's TabCompleter, else online names, after AsyncTabCompleteEvent.
     * A player's command starts with a slash, the console's without one.
     */
    void tab(CommandSender sender, String text) {
        String[] words = text.split(" ", -1);
        String slash = sender == console ? "" : "/";
        PluginCommand command = words.length > 1 && text.startsWith(slash)
                ? commands.get(words[0].substring(slash.length()).toLowerCase(Locale.ROOT)) : null;
        List<String> completions = command == null || command.getTabCompleter() == null ? null : command.getTabCompleter()
                .onTabComplete(sender, command, words[0].substring(slash.length()), Arrays.copyOfRange(words, 1, words.length));
        if (completions == null) {
            String last = words[words.length - 1].toLowerCase(Locale.ROOT);
            completions = online.values().stream().map(Player::getName).filter(name -> name.toLowerCase(Locale.ROOT).startsWith(last)).toList();
        }
        // This stub fires AsyncTabCompleteEvent after the completer has run. Paper fires it first
        // and asks the completer only when no listener handled it.
        print("[" + (sender == console ? "console" : sender.getName()) + " tab] "
                + String.join(", ", call(new AsyncTabCompleteEvent(sender, completions)).getCompletions()));
    }

    /** A server list ping: the player count and the sample of names. */
    void ping() {
        List<ListedPlayerInfo> sample = new ArrayList<>();
        online.values().forEach(player -> sample.add(new ListedPlayerInfo(player.getName(), player.getUniqueId())));
        PaperServerListPingEvent event = call(new PaperServerListPingEvent(online.size(), sample));
        // The maximum shown is always getMaxPlayers(), so a listener cannot change it as it can in
        // Paper.
        print("ping: " + event.getNumPlayers() + " of " + getMaxPlayers() + " online, sample "
                + event.getListedPlayers().stream().map(ListedPlayerInfo::name).toList());
    }

    /** Runs a command line without its slash: the server's own /plugins (/pl), else a plug-in command, else "Unknown command". */
    void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equalsIgnoreCase("plugins") || words[0].equalsIgnoreCase("pl")) {
            sender.sendMessage(Component.text("Plugins (" + plugins.size() + "): "
                    + String.join(", ", plugins.stream().map(Plugin::getName).sorted(String.CASE_INSENSITIVE_ORDER).toList())));
            return;
        }
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned, and the plugin argument
        // is ignored. Paper also picks up inherited public handler methods and ties handlers to
        // their plug-in.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, handler));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Passes the event to every handler of its type, by priority, skipping cancelled events where ignoreCancelled is set. */
    <T extends Event> T call(T event) {
        for (Handler handler : handlers) {
            boolean skip = handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (!skip && handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (IllegalAccessException | InvocationTargetException exception) {
                    // A failing handler stops the event here by throwing, whereas Paper logs the
                    // error and goes on to the next handler.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method(),
                            exception.getCause() != null ? exception.getCause() : exception);
                }
            }
        }
        return event;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    /** Matches the whole name, ignoring case. */
    @Override
    public StandInPlayer getPlayerExact(String name) {
        return online.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    /** Players who joined since the server started. */
    @Override
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return seen.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public int getMaxPlayers() {
        // Always 20 in this stub, where Paper returns the configured max-players setting.
        return 20;
    }

    /** Sizes are whole rows of 9, up to 54. */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size % 9 != 0 || size < 9 || size > 54) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new StandInInventory(owner, size, title);
    }

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }
}
