// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends OfflinePlayer, CommandSender {
    Block getTargetBlockExact(int maxDistance);
}
