/*
 * Lets a player trust another player by name on every container they own, leaving the name lookup
 * and the per-lock update to LockManager.trust. Non-players and any argument count other than one
 * get a fixed reply.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrustCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final Map<String, String> customMessages;

    public TrustCommand(LockManager lockManager, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Trust covers all of the sender's locks, not one targeted block, so no range or block
            // lookup is needed.
            if (args.length == 1) {
                // Pass the player name string directly to LockManager
                lockManager.trust(player, args[0]);
            } else {
                player.sendMessage("Usage: /trust <player>");
            }
        } else {
            sender.sendMessage("This command can only be used by a player.");
        }
        return true;
    }
}
