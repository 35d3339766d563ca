/*
 * Moves players up and down between blocks of a configured material. A small upward move while
 * standing on one sends the player to the nearest matching block above with room to stand, and
 * starting to sneak sends them to the nearest one below. Both movement handlers use the same
 * safety check and teleport path. Each teleport stores a three-second fall-damage deadline for
 * that player in a map, which the damage handler checks. A teleport can also show a title taken
 * from a nearby sign.
 */
package com.mirerex.elevatorlite;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ElevatorLite extends JavaPlugin implements Listener {

    /**
     * Material name compared case-insensitively with each block's type name, so "iron_block"
     * matches IRON_BLOCK.
     */
    private String elevatorBlock;
    /**
     * Number of block levels scanned in each direction from the player's feet.
     */
    private int maxDistance;
    private boolean playSound;
    private String soundEffect;
    private boolean showParticles;
    private String particleEffect;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadConfigVals();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("ElevatorLite enabled!");
    }

    private void loadConfigVals() {
        // Rereads the file from disk first, so the reload command picks up edits instead of the
        // cached copy.
        reloadConfig();
        this.elevatorBlock = getConfig().getString("elevator-block", "IRON_BLOCK");
        this.maxDistance = getConfig().getInt("max-distance", 64);
        this.playSound = getConfig().getBoolean("play-sound", true);
        this.soundEffect = getConfig().getString("sound-effect", "ENTITY_ENDERMAN_TELEPORT");
        this.showParticles = getConfig().getBoolean("show-particles", true);
        this.particleEffect = getConfig().getString("particle-effect", "PORTAL");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("elevatorlite")) {
            if (!sender.hasPermission("elevatorlite.reload")) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.no-permission")));
                return true;
            }
            loadConfigVals();
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("messages.reloaded")));
            return true;
        }
        return false;
    }

    @EventHandler
    public void onPlayerJump(PlayerMoveEvent event) {
        Player p = event.getPlayer();
        if (p.isFlying() || !p.hasPermission("elevatorlite.use")) {
            return;
        }

        Location to = event.getTo();
        Location from = event.getFrom();

        double yDiff = to.getY() - from.getY();
        // Only a rise strictly between 0 and 1 counts as a jump; for example, 64.0 to 64.42 gives
        // 0.42 and passes, while an exact one-block step does not.
        if (yDiff > 0 && yDiff < 1.0) {

            // Block directly below the feet, so a player standing at y 64.0 checks block 63.
            Block under = from.getWorld().getBlockAt(from.getBlockX(), (int) Math.floor(from.getY()) - 1, from.getBlockZ());
            if (under.getType().name().equalsIgnoreCase(this.elevatorBlock)) {

                // Scans from one level above the feet to maxDistance above, stopping below the
                // world's max height; with feet at 64 and a distance of 64, levels 65 to 128 are
                // checked. Matching blocks without headroom are skipped, and the first safe one
                // wins.
                for (int y = from.getBlockY() + 1; y <= from.getBlockY() + this.maxDistance && y < from.getWorld().getMaxHeight(); y++) {
                    Block check = from.getWorld().getBlockAt(from.getBlockX(), y, from.getBlockZ());
                    if (check.getType().name().equalsIgnoreCase(this.elevatorBlock)) {

                        if (isSafe(check.getLocation())) {
                            teleportPlayer(p, check.getLocation());
                            return;
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onPlayerSneak(PlayerToggleSneakEvent event) {
        Player p = event.getPlayer();
        if (!event.isSneaking() || p.isFlying() || !p.hasPermission("elevatorlite.use")) {
            return;
        }

        Location loc = p.getLocation();
        Block under = loc.getWorld().getBlockAt(loc.getBlockX(), (int) Math.floor(loc.getY()) - 1, loc.getBlockZ());

        if (under.getType().name().equalsIgnoreCase(this.elevatorBlock)) {
            // Starts two below the feet to skip the block being stood on. With feet at 64 and a
            // distance of 64, levels 62 down to 1 are checked, since y > 0 excludes level 0.
            for (int y = loc.getBlockY() - 2; y >= loc.getBlockY() - this.maxDistance && y > 0; y--) {
                Block check = loc.getWorld().getBlockAt(loc.getBlockX(), y, loc.getBlockZ());
                if (check.getType().name().equalsIgnoreCase(this.elevatorBlock)) {
                    if (isSafe(check.getLocation())) {
                        teleportPlayer(p, check.getLocation());
                        return;
                    }
                }
            }
        }
    }

    /**
     * A target is usable only when the two blocks above it, the player's feet and head space, are
     * both non-solid.
     */
    private boolean isSafe(Location blockLoc) {
        Block b1 = blockLoc.getWorld().getBlockAt(blockLoc.getBlockX(), blockLoc.getBlockY() + 1, blockLoc.getBlockZ());
        Block b2 = blockLoc.getWorld().getBlockAt(blockLoc.getBlockX(), blockLoc.getBlockY() + 2, blockLoc.getBlockZ());

        return !b1.getType().isSolid() && !b2.getType().isSolid();
    }

    /**
     * Maps each player's UUID to a millisecond deadline; an entry is removed only when a
     * fall-damage event arrives after it expires.
     */
    private final Map<UUID, Long> fallImmunity = new HashMap<>();

    private void teleportPlayer(Player p, Location blockLoc) {

        // Centers the player on top of the block and keeps their current yaw and pitch.
        Location target = new Location(blockLoc.getWorld(),
                blockLoc.getBlockX() + 0.5,
                blockLoc.getBlockY() + 1.0,
                blockLoc.getBlockZ() + 0.5,
                p.getLocation().getYaw(),
                p.getLocation().getPitch());

        p.teleport(target);

        fallImmunity.put(p.getUniqueId(), System.currentTimeMillis() + 3000);

        if (this.playSound) {
            // An unknown name makes valueOf throw, which is caught, so the sound is skipped and
            // the teleport still completes.
            try {
                Sound s = Sound.valueOf(this.soundEffect);
                p.playSound(target, s, 1.0f, 1.0f);
            } catch (Exception ignored) {
            }
        }

        if (this.showParticles) {
            try {
                Particle pt = Particle.valueOf(this.particleEffect);
                // Spawns 20 particles spread 0.5 blocks on each axis, one block above the landing
                // spot.
                p.getWorld().spawnParticle(pt, target.clone().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
            } catch (Exception ignored) {
            }
        }

        // Read from the live config on each teleport rather than from a cached field.
        if (getConfig().getBoolean("floor-titles", true)) {
            checkAndSendFloorTitle(p, blockLoc);
        }
    }

    private void checkAndSendFloorTitle(Player p, Location elevatorLoc) {
        // The four horizontal neighbours at each of the two levels above the elevator block, where
        // the player now stands; array order decides which sign wins.
        Block[] around = {
                elevatorLoc.clone().add(1, 1, 0).getBlock(),
                elevatorLoc.clone().add(-1, 1, 0).getBlock(),
                elevatorLoc.clone().add(0, 1, 1).getBlock(),
                elevatorLoc.clone().add(0, 1, -1).getBlock(),
                elevatorLoc.clone().add(1, 2, 0).getBlock(),
                elevatorLoc.clone().add(-1, 2, 0).getBlock(),
                elevatorLoc.clone().add(0, 2, 1).getBlock(),
                elevatorLoc.clone().add(0, 2, -1).getBlock()
        };

        for (Block b : around) {
            if (b.getState() instanceof Sign) {
                Sign sign = (Sign) b.getState();
                // Colour codes are stripped before matching. Lines two and three are joined with a
                // space and trimmed, so a blank third line leaves only the second.
                if (ChatColor.stripColor(sign.getLine(0)).equalsIgnoreCase("[Floor]")) {
                    String floorName = (sign.getLine(1) + " " + sign.getLine(2));
                    // Timings are in ticks: fade in 10, stay 40, fade out 10.
                    p.sendTitle(ChatColor.GOLD + "Floor:", ChatColor.YELLOW + floorName.trim(), 10, 40, 10);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL && event.getEntity() instanceof Player) {
            Player p = (Player) event.getEntity();

            if (fallImmunity.containsKey(p.getUniqueId())) {
                // Teleported at time t, the player is immune until t+3000; a fall after that
                // deadline deals damage and removes the entry.
                if (System.currentTimeMillis() < fallImmunity.get(p.getUniqueId())) {
                    event.setCancelled(true);
                } else {
                    fallImmunity.remove(p.getUniqueId());
                }
            }
        }
    }
}
