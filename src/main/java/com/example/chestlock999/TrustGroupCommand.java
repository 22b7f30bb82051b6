/*
 * Adds a permission group name to the trusted groups of the locked container the player is looking
 * at. Checks run in order: the sender is a player, there is exactly one argument, a lockable
 * container is in range, it is locked, and the sender owns it. The first failure sends a message
 * and returns. LockManager.canAccess later admits anyone who holds the permission
 * "chestlock999.group." followed by this name.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrustGroupCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final int range;
    private final Map<String, String> customMessages;

    public TrustGroupCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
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

        if (args.length != 1) {
            player.sendMessage("Usage: /trustgroup <groupname>");
            return true;
        }

        // Stored as typed; the name becomes part of a permission string, so matching depends on
        // its exact spelling.
        String groupName = args[0];
        Block targetBlock = player.getTargetBlockExact(range);
        if (targetBlock == null || !lockManager.isContainer(targetBlock)) {
            String message = customMessages.get("must-look-at-container");
            message = message.replace("{range}", String.valueOf(range));
            player.sendMessage(message);
            return true;
        }

        // Checked before ownership because isOwner is false for unlocked containers too, so this
        // gives the more precise message.
        if (!lockManager.isLocked(targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("container-not-locked"));
            return true;
        }

        // Only the owner can manage trusted groups
        if (!lockManager.isOwner(player, targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("not-owner"));
            return true;
        }

        // Only this one container is affected, unlike /trust, which touches every lock the sender
        // owns.
        lockManager.addTrustedGroup(targetBlock.getLocation(), groupName);
        String message = customMessages.get("group-trusted");
        message = message.replace("{group}", groupName);
        player.sendMessage(message);
        return true;
    }
}
