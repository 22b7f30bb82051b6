// Stand-in for the game server that hosts this plug-in (the real host is not rebuilt here): just
// enough of its part for the plug-in to be run by hand from the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in named by plugin.yml on the class path into a server folder, enables it, and
 * plays console lines against it: players, blocks, typed commands and events. The README lists the
 * lines.
 */
public class ConsoleServer implements Server, PluginManager {
    private final PrintStream out;
    private final StandInWorld world = new StandInWorld("world");
    private final Map<String, StandInPlayer> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final CommandSender console;
    private final JavaPlugin plugin;

    @SuppressWarnings("unchecked")
    public ConsoleServer(File folder, PrintStream out) throws IOException, ReflectiveOperationException {
        this.out = out;
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = ConsoleServer.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name), ((Map<String, Object>) description.get("commands")).keySet());
        plugin.onEnable();
    }

    /** Runs the server on the folder given (run where none is), reading lines until stop. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ConsoleServer server = new ConsoleServer(new File(args.length > 0 ? args[0] : "run"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
        server.stop();
    }

    /** Disables the plug-in, as at shutdown. */
    public void stop() {
        plugin.onDisable();
    }

    /** Plays one console line; a line it can't read is reported and skipped. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (words.length > 1 && words[1].startsWith("/")) {
                CommandSender sender = words[0].equals("console") ? console : player(words[0]);
                PluginCommand command = plugin.getCommand(words[1].substring(1));
                if (command == null) {
                    sender.sendMessage("Unknown command: " + words[1]);
                } else {
                    command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
                }
                return;
            }
            switch (words[0]) {
                case "join" -> players.computeIfAbsent(words[1], name -> new StandInPlayer(name, StandInPlayer.idOf(name), out))
                        .join(new Location(world, number(words[2]), number(words[3]), number(words[4])));
                case "quit" -> player(words[1]).quit();
                case "block" -> block(words, 1).setType(Material.valueOf(words[4]));
                case "look" -> player(words[1]).look(block(words, 2));
                case "perm" -> player(words[1]).permit(words[2]);
                case "place" -> place(player(words[1]), block(words, 2), Material.valueOf(words[5]));
                case "break" -> {
                    Block block = block(words, 2);
                    if (outcome("break", new BlockBreakEvent(block, player(words[1])))) {
                        block.setType(Material.AIR);
                    }
                }
                case "damage" -> outcome("damage", new BlockDamageEvent(block(words, 2), player(words[1])));
                case "click" -> outcome("click", new PlayerInteractEvent(player(words[1]), block(words, 2)));
                case "explode" -> explode(block(words, 1).getLocation(), number(words[4]));
                case "piston" -> piston(words[1], block(words, 2));
                default -> throw new IllegalArgumentException("unknown line");
            }
        } catch (RuntimeException e) {
            out.println("cannot read: " + line + " (" + e + ")");
        }
    }

    private static double number(String word) {
        return Double.parseDouble(word);
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    /** The block is set before the event, as on a server, and set back when it is cancelled. */
    private void place(Player player, Block block, Material type) {
        Material before = block.getType();
        block.setType(type);
        if (!outcome("place", new BlockPlaceEvent(block, player))) {
            block.setType(before);
        }
    }

    private void explode(Location center, double radius) {
        List<Block> blocks = new ArrayList<>();
        int reach = (int) Math.ceil(radius);
        for (int x = center.getBlockX() - reach; x <= center.getBlockX() + reach; x++) {
            for (int y = center.getBlockY() - reach; y <= center.getBlockY() + reach; y++) {
                for (int z = center.getBlockZ() - reach; z <= center.getBlockZ() + reach; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType() != Material.AIR && block.getLocation().distance(center) <= radius) {
                        blocks.add(block);
                    }
                }
            }
        }
        call(new EntityExplodeEvent(blocks));
        StringJoiner destroyed = new StringJoiner(", ");
        // Blocks are cleared after the event whether or not a handler cancelled it, unlike a
        // server, where a cancelled explosion breaks no blocks.
        for (Block block : blocks) {
            block.setType(Material.AIR);
            Location at = block.getLocation();
            destroyed.add(at.getBlockX() + " " + at.getBlockY() + " " + at.getBlockZ());
        }
        out.println("explode: destroyed " + (blocks.isEmpty() ? "nothing" : destroyed));
    }

    /**
     * Moves the block there one along x, +1 to extend and -1 to retract, with the blocks in its
     * way, unless the event is cancelled; all of them are in the event's list.
     */
    private void piston(String direction, Block block) {
        int step = switch (direction) {
            case "extend" -> 1;
            case "retract" -> -1;
            default -> throw new IllegalArgumentException("piston extend or retract, not " + direction);
        };
        List<Block> moved = new ArrayList<>();
        // The row is followed until it meets air, with no cap on its length, whereas a server
        // piston pushes at most twelve blocks and fails to move when more are in the way.
        for (Block each = block; each.getType() != Material.AIR; each = next(each, step)) {
            moved.add(each);
        }
        if (outcome("piston", step > 0 ? new BlockPistonExtendEvent(moved) : new BlockPistonRetractEvent(moved))) {
            for (int i = moved.size() - 1; i >= 0; i--) {
                next(moved.get(i), step).setType(moved.get(i).getType());
                moved.get(i).setType(Material.AIR);
            }
        }
    }

    private Block next(Block block, int step) {
        Location at = block.getLocation();
        return world.getBlockAt(at.getBlockX() + step, at.getBlockY(), at.getBlockZ());
    }

    private boolean outcome(String word, Event event) {
        call(event);
        out.println(word + ": " + (event.isCancelled() ? "cancelled" : "done"));
        return !event.isCancelled();
    }

    /** Hands the event to every @EventHandler method whose parameter takes it. */
    private void call(Event event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run here in listener and method order whatever their priority, and run
                // even once the event is cancelled; Bukkit orders them by EventPriority and skips
                // a handler marked ignoreCancelled when the event is already cancelled.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException e) {
                        // A handler that throws ends the whole console line here, which handle
                        // reports as unreadable; Bukkit logs the exception and goes on to the
                        // remaining handlers.
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // The owning plug-in is ignored here, while Bukkit refuses to register events for a
        // plug-in that is not enabled.
        listeners.add(listener);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return players.containsKey(name) ? players.get(name) : new StandInPlayer(name, StandInPlayer.idOf(name), out);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return new StandInPlayer(null, id, out);
    }

    @Override
    public Player getPlayer(UUID id) {
        OfflinePlayer player = getOfflinePlayer(id);
        return player.isOnline() ? (Player) player : null;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }
}
