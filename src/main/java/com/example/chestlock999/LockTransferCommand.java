/*
 * Handles the player command that hands the locked container the player is looking at over to
 * another player. Checks run in a fixed order: the sender is a player, there is exactly one
 * argument, the named player has joined before, the block in range is a lockable container, it is
 * locked, and the sender owns it. The first check that fails sends a message and stops. Only after
 * all pass does LockManager.transferLock swap in a new Lock for the target's UUID that keeps the
 * creation date, trusted players and trusted groups. Every path returns true, so Bukkit never
 * prints its own usage text.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LockTransferCommand implements CommandExecutor {
    private final LockManager lockManager;
    /**
     * Maximum distance in blocks for getTargetBlockExact; it also fills the {range} placeholder in
     * the error message.
     */
    private final int range;
    /**
     * Message templates looked up by key; placeholders such as {player} or {range} are replaced
     * before sending.
     */
    private final Map<String, String> customMessages;

    public LockTransferCommand(LockManager lockManager, int range, Map<String, String> customMessages) {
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
            player.sendMessage("Usage: /locktransfer <player>");
            return true;
        }

        String targetPlayerName = args[0];
        OfflinePlayer targetPlayer = Bukkit.getOfflinePlayer(targetPlayerName); // Get OfflinePlayer object

        // Only players who have joined this server before can receive a lock
        if (targetPlayer == null || !targetPlayer.hasPlayedBefore()) {
            String message = customMessages.get("player-not-found-or-invalid");
            message = message.replace("{player}", targetPlayerName);
            player.sendMessage(message);
            return true;
        }

        // Returns null when no block lies within range blocks of the player's line of sight.
        Block targetBlock = player.getTargetBlockExact(range);
        if (targetBlock == null || !lockManager.isContainer(targetBlock)) {
            String message = customMessages.get("must-look-at-container");
            message = message.replace("{range}", String.valueOf(range));
            player.sendMessage(message);
            return true;
        }

        // Checked before ownership because isOwner is also false for an unlocked container, so
        // this order gives the clearer message.
        if (!lockManager.isLocked(targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("container-not-locked"));
            return true;
        }

        if (!lockManager.isOwner(player, targetBlock.getLocation())) {
            player.sendMessage(customMessages.get("not-owner"));
            return true;
        }

        // This changes only LockManager's in-memory map; locks.json reflects it after the next
        // saveLocks.
        lockManager.transferLock(player, targetBlock.getLocation(), targetPlayer.getUniqueId());
        String message = customMessages.get("lock-transferred");
        message = message.replace("{player}", targetPlayerName);
        player.sendMessage(message);
        return true;
    }
}
