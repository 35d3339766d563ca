// Stand-in for Bukkit's Location.
package org.bukkit;

import org.bukkit.block.Block;

// Immutable: add makes a new location and clone gives this one.
public record Location(Server getWorld, double x, double getY, double z, float getYaw, float getPitch) {

    public int getBlockX() {
        return (int) Math.floor(this.x);
    }

    public int getBlockY() {
        return (int) Math.floor(this.getY);
    }

    public int getBlockZ() {
        return (int) Math.floor(this.z);
    }

    public Location add(double dx, double dy, double dz) {
        return new Location(this.getWorld, this.x + dx, this.getY + dy, this.z + dz, this.getYaw, this.getPitch);
    }

    public Location clone() {
        return this;
    }

    public Block getBlock() {
        return this.getWorld.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    @Override
    public String toString() {
        // Bukkit prints Location{world=...}; this prints only x y z, as the tests match.
        return this.x + " " + this.getY + " " + this.z;
    }
}
