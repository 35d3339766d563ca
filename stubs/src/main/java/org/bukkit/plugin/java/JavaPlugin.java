// Stand-in for Bukkit's JavaPlugin and its config.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private Path configFile;
    private Map<?, ?> config;

    // The server calls this as it loads the plug-in.
    public void init(Server server, Path dataFolder) {
        this.server = server;
        this.configFile = dataFolder.resolve("config.yml");
    }

    public abstract void onEnable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public Server getServer() {
        return this.server;
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getSimpleName());
    }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (Files.notExists(this.configFile)) {
                Files.copy(in, this.configFile);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Unlike Bukkit, the jar's config.yml is not set as defaults for missing keys.
     */
    public void reloadConfig() {
        try {
            this.config = new Yaml().load(Files.readString(this.configFile));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Loads nothing, unlike Bukkit; before reloadConfig every getter gives its default.
     */
    public JavaPlugin getConfig() {
        return this;
    }

    // A dotted path walks the nested maps.
    private <T> T get(String path, T def) {
        Object node = this.config;
        for (String key : path.split("\\.")) {
            node = node instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return node == null ? def : (T) node;
    }

    public String getString(String path) {
        return get(path, null);
    }

    public String getString(String path, String def) {
        return get(path, def);
    }

    /**
     * Casts only; a non-integer value throws, where Bukkit returns the default.
     */
    public int getInt(String path, int def) {
        return get(path, def);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def);
    }
}
