/*
 * Shows details for the lock on the block a player is looking at. The target must be a container
 * and locked; otherwise the player gets one message and the command stops. It then prints the
 * owner, the creation time, and the trusted players and groups.
 */
package com.example.chestlock999;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockInfoCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final int range;
    private final Map<String, String> customMessages;

    public LockInfoCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.range = range;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be used by a player.");
            return true;
        }

        Player player = (Player) sender;
        Block targetBlock = player.getTargetBlockExact(range);

        // Also covers a non-container block, so that case gets the same message as looking at
        // nothing.
        if (targetBlock == null || !lockManager.isContainer(targetBlock)) {
            String message = customMessages.get("must-look-at-container");
            message = message.replace("{range}", String.valueOf(range));
            player.sendMessage(message);
            return true;
        }

        if (!lockManager.isLocked(targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("container-not-locked"));
            return true;
        }

        // A null result here means the manager reported the location as locked but returned no
        // lock for it.
        Lock lock = lockManager.getLock(targetBlock.getLocation());
        if (lock == null) {
            player.sendMessage(customMessages.get("error-retrieve-lock-info"));
            return true;
        }

        player.sendMessage("§6--- Lock Information ---");
        
        UUID ownerUUID = lock.getOwner();
        // The name is null for a UUID the server has never seen, so the raw UUID is shown instead.
        String ownerName = Bukkit.getOfflinePlayer(ownerUUID).getName();
        player.sendMessage("§eOwner: §f" + (ownerName != null ? ownerName : ownerUUID.toString()));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The creation date is used as epoch milliseconds and formatted in the server's default
        // time zone.
        String formattedDate = sdf.format(new Date(lock.getCreationDate()));
        player.sendMessage("§eLocked On: §f" + formattedDate);

        if (lock.getTrusted().isEmpty()) {
            player.sendMessage("§eTrusted Players: §fNone");
        } else {
            StringBuilder trustedPlayers = new StringBuilder();
            for (UUID uuid : lock.getTrusted()) {
                String name = Bukkit.getOfflinePlayer(uuid).getName();
                trustedPlayers.append(name != null ? name : uuid.toString()).append(", ");
            }
            // Drops the trailing ", " left by the loop. For "A, B, " (length 6) this keeps
            // characters 0 to 3, giving "A, B". This branch runs only for a non-empty set, so the
            // length is at least 2.
            player.sendMessage("§eTrusted Players: §f" + trustedPlayers.substring(0, trustedPlayers.length() - 2));
        }

        if (lock.getTrustedGroups().isEmpty()) {
            player.sendMessage("§eTrusted Groups: §fNone");
        } else {
            StringBuilder trustedGroups = new StringBuilder();
            for (String group : lock.getTrustedGroups()) {
                trustedGroups.append(group).append(", ");
            }
            // Trims the final separator the same way as the trusted player list above.
            player.sendMessage("§eTrusted Groups: §f" + trustedGroups.substring(0, trustedGroups.length() - 2));
        }
        
        player.sendMessage("§6------------------------");

        return true;
    }
}
