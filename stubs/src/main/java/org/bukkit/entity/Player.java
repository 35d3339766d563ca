// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final boolean op;
    private final Map<String, Map<String, Object>> permissions;
    private Location location;
    private boolean flying;

    public Player(String name, Location location, boolean op, Map<String, Map<String, Object>> permissions) {
        this.name = name;
        this.location = location;
        this.op = op;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return this.name;
    }

    // plugin.yml's node default: true for all, op (or unset) for ops.
    @Override
    public boolean hasPermission(String node) {
        Object given = this.permissions.getOrDefault(node, Map.of()).getOrDefault("default", "op");
        return given.equals(true) || this.op && given.equals("op");
    }

    public boolean isFlying() {
        return this.flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Server getWorld() {
        return this.location.getWorld();
    }

    public UUID getUniqueId() {
        // A name-based UUID, so equal names share one; Bukkit gives the account's id.
        return UUID.nameUUIDFromBytes(this.name.getBytes());
    }

    /**
     * Sets and prints; no event fires and nothing returns, unlike Bukkit's boolean teleport.
     */
    public void teleport(Location to) {
        this.location = to;
        System.out.println(this.name + " teleported to " + to);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println(this.name + " hears " + sound);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        System.out.println(this.name + " sees " + title + " " + subtitle);
    }
}
