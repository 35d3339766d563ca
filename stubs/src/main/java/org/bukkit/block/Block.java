// Stand-in for Bukkit's Block.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public record Block(Location getLocation, Material getType, String[] lines) {

    public Object getState() {
        // Non-signs give the block itself, not Bukkit's BlockState.
        return this.getType == Material.OAK_SIGN ? (Sign) i -> i < this.lines.length ? this.lines[i] : "" : this;
    }
}
