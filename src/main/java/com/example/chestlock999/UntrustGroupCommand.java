/*
 * Removes a permission group name from the trusted groups of the locked container the player is
 * looking at. It makes the same ordered checks as /trustgroup: player sender, one argument, a
 * lockable container in range, locked, and owned by the sender. The first failure replies and
 * returns.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UntrustGroupCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final int range;
    private final Map<String, String> customMessages;

    public UntrustGroupCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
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
            player.sendMessage("Usage: /untrustgroup <groupname>");
            return true;
        }

        // Must match the stored name exactly to be removed, since it is compared as given.
        String groupName = args[0];
        Block targetBlock = player.getTargetBlockExact(range);
        if (targetBlock == null || !lockManager.isContainer(targetBlock)) {
            String message = customMessages.get("must-look-at-container");
            message = message.replace("{range}", String.valueOf(range));
            player.sendMessage(message);
            return true;
        }

        // Placed before the owner check because isOwner is false for unlocked containers as well.
        if (!lockManager.isLocked(targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("container-not-locked"));
            return true;
        }

        // Only the owner can manage trusted groups
        if (!lockManager.isOwner(player, targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("not-owner"));
            return true;
        }

        // After this, players who reach the container only through this group's permission lose
        // access; owners and directly trusted players keep it.
        lockManager.removeTrustedGroup(targetBlock.getLocation(), groupName);
        // The success message is sent whether or not the group was on the list, since
        // removeTrustedGroup returns nothing.
        String message = customMessages.get("group-untrusted");
        message = message.replace("{group}", groupName);
        player.sendMessage(message);
        return true;
    }
}
