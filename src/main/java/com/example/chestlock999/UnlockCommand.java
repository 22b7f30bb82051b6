/*
 * Removes the lock from the block the player is looking at. This command checks only that some
 * block is within range. LockManager.unlock decides the rest: it removes the lock only for the
 * owner.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UnlockCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final int range;
    private final Map<String, String> customMessages;

    public UnlockCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.range = range;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            Block targetBlock = player.getTargetBlockExact(range);
            // Null means no block within range; the shared template gets both {range} and {action}
            // filled in.
            if (targetBlock == null) {
                String message = customMessages.get("must-look-at-block");
                message = message.replace("{range}", String.valueOf(range));
                message = message.replace("{action}", "unlock");
                player.sendMessage(message);
                return true;
            }
            // isOwner is false when no lock exists, so an unlocked block or a non-container also
            // gets the not-owner reply.
            lockManager.unlock(player, targetBlock);
        } else {
            sender.sendMessage("This command can only be used by a player.");
        }
        return true;
    }
}
