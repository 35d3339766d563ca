// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
    GOLD, YELLOW;

    @Override
    public String toString() {
        return this == GOLD ? "\u00a76" : "\u00a7e";
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        // Uppercase codes stay untranslated here, unlike Bukkit.
        return text.replaceAll(alt + "(?=[0-9a-fk-or])", "\u00a7");
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
