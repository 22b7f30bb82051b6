// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /** Stand-in only: what the server's plug-in loader hands over before onEnable. */
    public final void init(Server server, String name, File dataFolder, Collection<String> commandNames) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
        for (String command : commandNames) {
            commands.put(command, new PluginCommand());
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the bundled config.yml to the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The data folder's config.yml, read once; empty where there is none. */
    public FileConfiguration getConfig() {
        // Unlike Bukkit, no defaults are taken from the bundled config.yml, so a key missing from
        // the file gives the caller's default.
        if (config == null) {
            Map<?, ?> root = null;
            try (Reader reader = Files.newBufferedReader(new File(dataFolder, "config.yml").toPath())) {
                root = new Yaml().load(reader);
            } catch (IOException e) {
                logger.warning("No config.yml: " + e);
            }
            config = new FileConfiguration(root != null ? root : Map.of());
        }
        return config;
    }
}
