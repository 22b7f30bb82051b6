/*
 * Enforces locks through seven Bukkit event handlers, all using the shared LockManager. Placing,
 * breaking and damaging blocks are also checked against the manager's protected-area test with the
 * configured radius. Explosions and pistons are stopped from affecting locked blocks. Interactions
 * are blocked for players without access, and the owner may be notified. A handler acts by
 * cancelling the event or trimming its block list, and it sends the player a message from the
 * shared map.
 */
package com.example.chestlock999;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class LockListener implements Listener {
    private final LockManager lockManager;
    private final int protectionRadius;
    private final Map<String, String> customMessages;

    public LockListener(LockManager lockManager, int protectionRadius, Map<String, String> customMessages) {
        this.lockManager = lockManager;
        this.protectionRadius = protectionRadius;
        this.customMessages = customMessages;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // The radius check comes before auto-locking, so a cancelled placement never creates a
        // lock.
        if (protectionRadius > 0 && lockManager.isProtectedArea(event.getBlock().getLocation(), protectionRadius)) {
            event.setCancelled(true);
            String message = customMessages.get("protection-radius-violation");
            message = message.replace("{action}", "place");
            message = message.replace("{radius}", String.valueOf(protectionRadius));
            event.getPlayer().sendMessage(message);
            return;
        }

        // Locks a newly placed container for its placer only when the default-lock-on-place
        // setting is on.
        if (lockManager.isDefaultLockOnPlace() && lockManager.isContainer(event.getBlock())) {
            lockManager.lock(event.getPlayer(), event.getBlock());
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Only the owner passes this check; trusted players cannot break the block.
        if (lockManager.isLocked(event.getBlock().getLocation())) {
            if (!lockManager.isOwner(event.getPlayer(), event.getBlock().getLocation())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(customMessages.get("cannot-break-locked"));
                return;
            }
        }

        // An owner who passed the check above is still subject to this radius check.
        if (protectionRadius > 0 && lockManager.isProtectedArea(event.getBlock().getLocation(), protectionRadius)) {
            event.setCancelled(true);
            String message = customMessages.get("protection-radius-violation");
            message = message.replace("{action}", "break");
            message = message.replace("{radius}", String.valueOf(protectionRadius));
            event.getPlayer().sendMessage(message);
            return;
        }
    }

    @EventHandler
    public void onBlockDamage(BlockDamageEvent event) {
        // Cancelling the damage event stops the block from being hit in the first place.
        if (protectionRadius > 0 && lockManager.isProtectedArea(event.getBlock().getLocation(), protectionRadius)) {
            event.setCancelled(true);
            String message = customMessages.get("protection-radius-violation");
            message = message.replace("{action}", "damage");
            message = message.replace("{radius}", String.valueOf(protectionRadius));
            event.getPlayer().sendMessage(message);
            return;
        }
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Only locked blocks are removed from the blast list, so the rest of the explosion still
        // destroys the other blocks.
        event.blockList().removeIf(block -> lockManager.isLocked(block.getLocation()));
    }

    @EventHandler
    public void onPistonExtend(BlockPistonExtendEvent event) {
        // A single locked block among those the piston moves cancels the whole move; the loop
        // stops at the first one found.
        for (Block block : event.getBlocks()) {
            if (lockManager.isLocked(block.getLocation())) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onPistonRetract(BlockPistonRetractEvent event) {
        // Same rule for a retracting piston and the blocks it pulls back.
        for (Block block : event.getBlocks()) {
            if (lockManager.isLocked(block.getLocation())) {
                event.setCancelled(true);
                return;
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The clicked block is null for clicks in the air, and only locked blocks go on to the
        // access check.
        if (event.getClickedBlock() != null && lockManager.isLocked(event.getClickedBlock().getLocation())) {
            if (!lockManager.canAccess(event.getPlayer(), event.getClickedBlock().getLocation())) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(customMessages.get("access-denied"));
                
                if (lockManager.isNotifyOnAttemptedAccess()) {
                    // isLocked was true just above, so getLock is expected to return a lock here.
                    UUID ownerUUID = lockManager.getLock(event.getClickedBlock().getLocation()).getOwner();
                    Player owner = Bukkit.getPlayer(ownerUUID);
                    // Bukkit.getPlayer finds only players who are online, so an offline owner gets
                    // no notification.
                    if (owner != null && owner.isOnline()) {
                        String message = customMessages.get("attempted-access-notification");
                        message = message.replace("{player}", event.getPlayer().getName());
                        owner.sendMessage(message);
                    }
                }
            }
        }
    }
}
