/*
 * Handles the lock command. It finds the block the player is looking at within the configured
 * range and hands it to the shared LockManager.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final int range;
    private final Map<String, String> customMessages;

    public LockCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.range = range;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Returns null when no block lies within range along the player's line of sight.
            Block targetBlock = player.getTargetBlockExact(range);
            if (targetBlock != null) {
                // Every check on whether this block may be locked is left to the manager; this
                // class sends no message on this path.
                lockManager.lock(player, targetBlock);
            } else {
                String message = customMessages.get("must-look-at-block");
                // With a range of 10, this yields "…within 10 blocks to lock it." in the default
                // text.
                message = message.replace("{range}", String.valueOf(range));
                message = message.replace("{action}", "lock");
                player.sendMessage(message);
            }
        } else {
            sender.sendMessage("This command can only be used by a player.");
        }
        // Always true, so Bukkit never prints the command's usage text, even for a console sender.
        return true;
    }
}
