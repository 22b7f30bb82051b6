/*
 * Lists the locks owned by the player who runs the command. It scans every lock the manager holds
 * and prints the coordinates, world and creation time of each one whose owner UUID matches the
 * player.
 */
package com.example.chestlock999;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockListCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final Map<String, String> customMessages;

    public LockListCommand(LockManager lockManager, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by a player.");
            return true;
        }

        Player player = (Player) sender;
        UUID playerUUID = player.getUniqueId();
        // Filtering is done here over the whole map, so the cost grows with the number of locks on
        // the server, not with the player's own.
        Map<Location, Lock> allLocks = lockManager.getAllLocks();

        // This checks locks of all players. A non-empty map with none owned by this player falls
        // through to the foundLocks message below instead.
        if (allLocks.isEmpty()) {
            player.sendMessage("§cThere are no locked containers on the server.");
            return true;
        }

        player.sendMessage("§6--- Your Locked Containers ---");
        boolean foundLocks = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // The lines come out in whatever order the returned map iterates.
        for (Map.Entry<Location, Lock> entry : allLocks.entrySet()) {
            Lock lock = entry.getValue();
            if (lock.getOwner().equals(playerUUID)) {
                foundLocks = true;
                Location loc = entry.getKey();
                // A location whose world is not loaded has a null world, so "Unknown" is printed
                // instead.
                String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "Unknown";
                String formattedDate = sdf.format(new Date(lock.getCreationDate()));
                player.sendMessage("§e- " + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + " (" + worldName + ") - Locked on: " + formattedDate);
            }
        }

        // Set only inside the owner match, so it stays false when every lock belongs to someone
        // else.
        if (!foundLocks) {
            player.sendMessage("§fYou do not own any locked containers.");
        }
        
        player.sendMessage("§6----------------------------");

        return true;
    }
}
