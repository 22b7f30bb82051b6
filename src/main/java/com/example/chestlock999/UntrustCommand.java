/*
 * Lets a player remove another player, by name, from the trusted list of every container they own,
 * leaving the lookup and per-lock update to LockManager.untrust. Non-players and wrong argument
 * counts get a fixed reply.
 */
package com.example.chestlock999;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UntrustCommand implements CommandExecutor {
    private final LockManager lockManager;
    private final Map<String, String> customMessages;

    public UntrustCommand(LockManager lockManager, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.customMessages = customMessages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            // Exactly one name is required; untrusting applies to all the sender's locks, so no
            // block is targeted.
            if (args.length == 1) {
                // Pass the player name string directly to LockManager
                lockManager.untrust(player, args[0]);
            } else {
                player.sendMessage("Usage: /untrust <player>");
            }
        } else {
            sender.sendMessage("This command can only be used by a player.");
        }
        return true;
    }
}
