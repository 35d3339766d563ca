// Stand-in for Bukkit's CommandSender.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    // The console has every permission.
    default boolean hasPermission(String node) {
        return true;
    }

    default void sendMessage(String message) {
        System.out.println(getName() + " reads " + message);
    }
}
