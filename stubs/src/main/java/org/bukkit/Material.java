// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
    AIR, STONE, IRON_BLOCK, OAK_SIGN;

    public boolean isSolid() {
        return this != AIR && this != OAK_SIGN;
    }
}
