/*
 * Sets the plugin up on enable. It first reads its settings from the config and builds a table of
 * message texts, then creates one LockManager. That same manager and message map go to nine
 * command executors and one event listener. The manager must exist before any executor or the
 * listener is built, because each of them keeps a reference to it. On disable, the manager is
 * asked to save its locks.
 */
package com.example.chestlock999;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class ChestLock999 extends JavaPlugin {
    /**
     * Shared by every command executor and the listener, and used again in onDisable, so it is set
     * once in onEnable.
     */
    private LockManager lockManager;
    /**
     * Maps a message key to its text, with {name} placeholders left in place for callers to fill
     * in.
     */
    private Map<String, String> customMessages;
    private int blockTargetRange;
    private int lockProtectionRadius;

    @Override
    public void onEnable() {
        // Bukkit writes the bundled config.yml only when no config file exists yet, so the reads
        // below see the file's values and fall back to the given defaults only for missing keys.
        saveDefaultConfig();
        
        // These settings are read only here and passed into constructors, so later edits to the
        // file have no effect until the plugin is enabled again.
        boolean defaultLockOnPlace = getConfig().getBoolean("default-lock-on-place", false);
        int maxLocksPerPlayer = getConfig().getInt("max-locks-per-player", 100);
        boolean notifyOnAttemptedAccess = getConfig().getBoolean("notify-on-attempted-access", true);
        List<String> lockableBlocks = getConfig().getStringList("lockable-blocks");
        // The range is the farthest distance in blocks that commands search along the player's
        // line of sight. The listener skips every radius check unless the radius is above zero, so
        // 0 turns that protection off.
        this.blockTargetRange = getConfig().getInt("block-target-range", 10);
        this.lockProtectionRadius = getConfig().getInt("lock-protection-radius", 2);

        // Must be built before the executors below, which receive this map.
        this.customMessages = loadCustomMessages();

        // The four place and access settings live in the manager; the range and radius are instead
        // handed straight to the commands and the listener.
        this.lockManager = new LockManager(this, defaultLockOnPlace, maxLocksPerPlayer, notifyOnAttemptedAccess, lockableBlocks);

        // Bukkit returns null from getCommand for a name that is not declared in the plugin
        // descriptor, so each of these nine names must be declared there. Six of them take the
        // range because they act on the block the player is looking at.
        getCommand("lock").setExecutor(new LockCommand(lockManager, blockTargetRange, customMessages));
        getCommand("unlock").setExecutor(new UnlockCommand(lockManager, blockTargetRange, customMessages));
        getCommand("trust").setExecutor(new TrustCommand(lockManager, customMessages));
        getCommand("untrust").setExecutor(new UntrustCommand(lockManager, customMessages));
        getCommand("lockinfo").setExecutor(new LockInfoCommand(lockManager, blockTargetRange, customMessages));
        getCommand("locklist").setExecutor(new LockListCommand(lockManager, customMessages));
        getCommand("locktransfer").setExecutor(new LockTransferCommand(lockManager, blockTargetRange, customMessages));
        getCommand("trustgroup").setExecutor(new TrustGroupCommand(lockManager, blockTargetRange, customMessages));
        getCommand("untrustgroup").setExecutor(new UntrustGroupCommand(lockManager, blockTargetRange, customMessages));

        // Registered with this plugin as owner, so Bukkit unregisters the listener when the plugin
        // is disabled.
        getServer().getPluginManager().registerEvents(new LockListener(lockManager, lockProtectionRadius, customMessages), this);
    }

    @Override
    public void onDisable() {
        // Writes the manager's locks out so they can be loaded again on the next start.
        lockManager.saveLocks();
    }

    public int getBlockTargetRange() {
        return blockTargetRange;
    }

    public int getLockProtectionRadius() {
        return lockProtectionRadius;
    }

    /**
     * Returns the same map instance the executors hold, not a copy, so changes made through it are
     * seen by all of them.
     */
    public Map<String, String> getCustomMessages() {
        return customMessages;
    }

    /**
     * Each entry is read from the custom-messages section of the config, with a built-in text used
     * when the key is absent. Placeholders such as {range} or {action} are kept as written;
     * callers replace them with String.replace before sending.
     */
    private Map<String, String> loadCustomMessages() {
        Map<String, String> messages = new HashMap<>();
        messages.put("container-locked", getConfig().getString("custom-messages.container-locked", "Container locked."));
        messages.put("container-unlocked", getConfig().getString("custom-messages.container-unlocked", "Container unlocked."));
        messages.put("container-already-locked", getConfig().getString("custom-messages.container-already-locked", "This container is already locked."));
        messages.put("not-lockable-container", getConfig().getString("custom-messages.not-lockable-container", "This is not a lockable container."));
        messages.put("max-locks-reached", getConfig().getString("custom-messages.max-locks-reached", "You have reached your maximum lock limit ({max})."));
        messages.put("not-owner", getConfig().getString("custom-messages.not-owner", "You are not the owner of this container."));
        messages.put("no-block-found-lock", getConfig().getString("custom-messages.no-block-found-lock", "No block found to lock."));
        messages.put("no-block-found-unlock", getConfig().getString("custom-messages.no-block-found-unlock", "No block found to unlock."));
        messages.put("must-look-at-block", getConfig().getString("custom-messages.must-look-at-block", "You must be looking at a block within {range} blocks to {action} it."));
        messages.put("must-look-at-container", getConfig().getString("custom-messages.must-look-at-container", "You must be looking at a lockable container within {range} blocks."));
        messages.put("container-not-locked", getConfig().getString("custom-messages.container-not-locked", "This container is not locked."));
        messages.put("error-retrieve-lock-info", getConfig().getString("custom-messages.error-retrieve-lock-info", "Error: Could not retrieve lock information."));
        messages.put("player-not-found", getConfig().getString("custom-messages.player-not-found", "Player not found."));
        messages.put("player-not-found-or-invalid", getConfig().getString("custom-messages.player-not-found-or-invalid", "Player '{player}' not found or has never played on this server."));
        messages.put("lock-transferred", getConfig().getString("custom-messages.lock-transferred", "Ownership of the locked container transferred to {player}."));
        messages.put("group-trusted", getConfig().getString("custom-messages.group-trusted", "Group '{group}' has been trusted to this lock."));
        messages.put("group-untrusted", getConfig().getString("custom-messages.group-untrusted", "Group '{group}' has been untrusted from this lock."));
        messages.put("access-denied", getConfig().getString("custom-messages.access-denied", "This block is locked."));
        messages.put("attempted-access-notification", getConfig().getString("custom-messages.attempted-access-notification", "{player} tried to interact with your locked block."));
        messages.put("cannot-break-locked", getConfig().getString("custom-messages.cannot-break-locked", "You cannot break a locked block."));
        messages.put("protection-radius-violation", getConfig().getString("custom-messages.protection-radius-violation", "You cannot {action} within {radius} blocks of a protected container."));
        messages.put("no-permission", getConfig().getString("custom-messages.no-permission", "You don't have permission to {action} this container."));
        
        return messages;
    }
}
