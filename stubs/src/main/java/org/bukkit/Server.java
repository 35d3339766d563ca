// Stand-in for the Minecraft server, its world and plug-in manager.
package org.bukkit;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<Method, Listener> handlers = new HashMap<>();
    private final Map<Location, Block> blocks = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(Path.of(args[0]));
        for (Scanner in = new Scanner(System.in); in.hasNextLine();) {
            server.run(in.nextLine());
        }
    }

    // The data folder is named after the plug-in, beside the jar.
    public void load(Path jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, getClass().getClassLoader());
        this.description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        this.plugin = (JavaPlugin) loader.loadClass((String) this.description.get("main")).getConstructor().newInstance();
        this.plugin.init(this, Files.createDirectories(jar.resolveSibling((String) this.description.get("name"))));
        this.plugin.onEnable();
    }

    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored and handlers sit in a HashMap, so they run in no set order,
     * and the EventHandler priorities Bukkit has do not exist here.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) {
                this.handlers.put(m, listener);
            }
        }
    }

    /**
     * Runs every handler whose parameter accepts the event; Bukkit's ignoreCancelled skipping has
     * no counterpart here.
     */
    public void callEvent(Object event) throws Exception {
        for (Method m : this.handlers.keySet()) {
            if (m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(this.handlers.get(m), event);
            }
        }
    }

    public Block getBlockAt(int x, int y, int z) {
        Location at = new Location(this, x, y, z, 0, 0);
        return this.blocks.getOrDefault(at, new Block(at, Material.AIR, null));
    }

    public int getMaxHeight() {
        // Fixed at 320, where Bukkit reports each world's own limit.
        return 320;
    }

    /**
     * Only prints; no particle appears and offsets and speed are ignored, unlike Bukkit.
     */
    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double speed) {
        System.out.println(count + " " + particle + " at " + at);
    }

    private Location at(String[] w, int i) {
        return new Location(this, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]), 0, 0);
    }

    public void run(String line) throws Exception {
        String[] words = line.split(" ", 6);
        Player player = this.players.get(words[words.length > 1 ? 1 : 0]);
        switch (words[0]) {
            case "block" -> {
                Location at = at(words, 1);
                this.blocks.put(at, new Block(at, Material.valueOf(words[4]), words.length > 5 ? words[5].split("\\|") : new String[0]));
            }
            case "join" -> this.players.put(words[1], new Player(words[1], at(words, 2), line.endsWith(" op"),
                    (Map) this.description.get("permissions")));
            case "move" -> {
                Location from = player.getLocation();
                player.setLocation(at(words, 2));
                callEvent(new PlayerMoveEvent(player, from, player.getLocation()));
                System.out.println(words[1] + " is at " + player.getLocation());
            }
            case "sneak" -> callEvent(new PlayerToggleSneakEvent(player, true));
            case "fly" -> player.setFlying(!player.isFlying());
            case "fall" -> {
                EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL);
                callEvent(event);
                System.out.println(words[1] + " fall damage cancelled: " + event.isCancelled());
            }
            default -> {
                String[] command = line.substring(line.indexOf('/') + 1).split(" ");
                CommandSender sender = line.startsWith("/") ? () -> "CONSOLE" : this.players.get(words[0]);
                if (sender != null) {
                    this.plugin.onCommand(sender, new Command(command[0]), command[0], Arrays.copyOfRange(command, 1, command.length));
                }
            }
        }
    }
}
