// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    Player getPlayer(UUID id);

    World getWorld(String name);
}
