// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
