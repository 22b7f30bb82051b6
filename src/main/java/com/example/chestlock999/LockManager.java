package com.example.chestlock999;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;

/**
 * Keeps every container lock in memory, keyed by block location, and persists the whole map to
 * locks.json in the plugin data folder. Owner, trust and group checks all read this one map.
 */
public class LockManager {
    private final ChestLock999 plugin;
    /**
     * Keys are Location objects, so a lookup only hits when world and coordinates equal those of a
     * stored block location; block.getLocation() gives whole-number coordinates, which keeps
     * command and event lookups consistent.
     */
    private final Map<Location, Lock> locks = new HashMap<>();
    private final Gson gson;
    private final boolean defaultLockOnPlace;
    private final int maxLocksPerPlayer;
    private final boolean notifyOnAttemptedAccess;
    private final List<String> lockableBlocks;
    private final Map<String, String> customMessages;

    public LockManager(ChestLock999 plugin, boolean defaultLockOnPlace, int maxLocksPerPlayer, boolean notifyOnAttemptedAccess, List<String> lockableBlocks) {
        this.plugin = plugin;
        this.defaultLockOnPlace = defaultLockOnPlace;
        this.maxLocksPerPlayer = maxLocksPerPlayer;
        this.notifyOnAttemptedAccess = notifyOnAttemptedAccess;
        this.lockableBlocks = lockableBlocks;
        // Messages are looked up by key with no fallback; a missing key yields null, which then
        // fails at replace() in the paths that fill in placeholders.
        this.customMessages = plugin.getCustomMessages(); // Load custom messages
        // Configure Gson pretty printing and register LocationAdapter; complex map keys make Gson
        // write the map's Location keys through LocationAdapter too, not with toString.
        this.gson = new GsonBuilder().setPrettyPrinting().enableComplexMapKeySerialization().registerTypeAdapter(Location.class, new LocationAdapter()).create();
        // Runs last so gson and every config field are set before any lock data is read.
        loadLocks();
    }

    /**
     * Locks a lockable container for the player if it is free and the player is under the
     * per-player limit. Each failure path sends its own message and leaves the map unchanged.
     */
    public void lock(Player player, Block block) {
        // Check if the block is null (e.g., player not looking at a block)
        if (block == null) {
            player.sendMessage(customMessages.get("no-block-found-lock")); // Using custom message for no block found on lock
            return;
        }

        Location location = block.getLocation();
        if (isContainer(block)) {
            if (!isLocked(location)) {
                // Check if player has exceeded the maximum allowed locks
                long ownedLocks = locks.values().stream()
                        .filter(lock -> lock.getOwner().equals(player.getUniqueId()))
                        .count();
                // With a limit of 0 or below, no player can ever create a lock; with a limit of 3,
                // the fourth attempt is refused.
                if (ownedLocks >= maxLocksPerPlayer) {
                    String message = customMessages.get("max-locks-reached");
                    message = message.replace("{max}", String.valueOf(maxLocksPerPlayer));
                    player.sendMessage(message);
                    return;
                }
                locks.put(location, new Lock(player.getUniqueId()));
                player.sendMessage(customMessages.get("container-locked"));
            } else {
                player.sendMessage(customMessages.get("container-already-locked"));
            }
        } else {
            player.sendMessage(customMessages.get("not-lockable-container"));
        }
    }

    /**
     * Only the owner can remove a lock. For a location with no lock, isOwner is false, so the
     * player gets the not-owner message rather than a separate one.
     */
    public void unlock(Player player, Block block) {
        // Check if the block is null (e.g., player not looking at a block)
        if (block == null) {
            player.sendMessage(customMessages.get("no-block-found-unlock")); // Using custom message for no block found on unlock
            return;
        }

        Location location = block.getLocation();
        if (isOwner(player, location)) {
            locks.remove(location);
            player.sendMessage(customMessages.get("container-unlocked"));
        } else {
            player.sendMessage(customMessages.get("not-owner"));
        }
    }

    /**
     * Trusts the named player on every lock the sender owns, not just one container. Names that
     * have never joined the server are rejected before any lock is touched.
     */
    public void trust(Player player, String trustedPlayerName) {
        OfflinePlayer trustedPlayer = Bukkit.getOfflinePlayer(trustedPlayerName);
        // Check if the player name is valid and has played before
        if (trustedPlayer != null && trustedPlayer.hasPlayedBefore()) { // Check if OfflinePlayer object is valid
            // Iterate over a copy of locks to avoid potential ConcurrentModificationException
            new HashSet<>(locks.values()).stream()
                    .filter(lock -> lock.getOwner().equals(player.getUniqueId()))
                    .forEach(lock -> lock.addTrusted(trustedPlayer.getUniqueId()));
            // When the sender owns no locks, the success message is still sent even though nothing
            // changed.
            player.sendMessage(trustedPlayerName + " has been trusted.");
        } else {
            String message = customMessages.get("player-not-found-or-invalid");
            message = message.replace("{player}", trustedPlayerName);
            player.sendMessage(message);
        }
    }

    /**
     * Mirror of trust: removes the named player from every lock the sender owns, with the same
     * has-played-before check.
     */
    public void untrust(Player player, String untrustedPlayerName) {
        OfflinePlayer untrustedPlayer = Bukkit.getOfflinePlayer(untrustedPlayerName);
        // Check if the player name is valid and has played before
        if (untrustedPlayer != null && untrustedPlayer.hasPlayedBefore()) { // Check if OfflinePlayer object is valid
            new HashSet<>(locks.values()).stream()
                    .filter(lock -> lock.getOwner().equals(player.getUniqueId()))
                    .forEach(lock -> lock.removeTrusted(untrustedPlayer.getUniqueId()));
            player.sendMessage(untrustedPlayerName + " has been untrusted.");
        } else {
            String message = customMessages.get("player-not-found-or-invalid");
            message = message.replace("{player}", untrustedPlayerName);
            player.sendMessage(message);
        }
    }

    /**
     * Both conditions must hold: the material name is in the configured list and the block state
     * is a Container. A listed material without an inventory is still rejected.
     */
    public boolean isContainer(Block block) {
        return lockableBlocks.contains(block.getType().name()) && block.getState() instanceof Container;
    }

    public boolean isLocked(Location location) {
        return locks.containsKey(location);
    }

    public boolean isOwner(Player player, Location location) {
        // The containsKey check guards the get, which would otherwise return null for an unlocked
        // location.
        return locks.containsKey(location) && locks.get(location).getOwner().equals(player.getUniqueId());
    }

    /**
     * Checks if a player can access a locked container at the given location.
     * Players can access if they are the owner, directly trusted, or part of a trusted permission group.
     *
     * @param player   The player attempting to access.
     * @param location The location of the container.
     * @return True if the player can access, false otherwise.
     */
    public boolean canAccess(Player player, Location location) {
        // Callers rely on this: a location with no lock is open to everyone.
        if (!isLocked(location)) {
            return true; // Unlocked containers are accessible by everyone
        }

        Lock lock = locks.get(location);

        // Check if the player is the owner or directly trusted
        if (lock.getOwner().equals(player.getUniqueId()) || lock.isTrusted(player.getUniqueId())) {
            return true;
        }

        // Check if the player belongs to any of the trusted groups
        for (String group : lock.getTrustedGroups()) {
            // Uses a basic permission check per group.
            if (player.hasPermission("chestlock999.group." + group)) {
                return true;
            }
        }

        return false; // Player is not owner, directly trusted, or in a trusted group
    }

    /**
     * Loads container lock data from the locks.json file.
     * This method is called from the constructor.
     */
    public void loadLocks() {
        File dataFile = new File(plugin.getDataFolder(), "locks.json");
        if (dataFile.exists()) {
            try (Reader reader = new FileReader(dataFile)) {
                // Attempt to parse the JSON into LockData object
                LockData lockData = gson.fromJson(reader, LockData.class);
                // Check if lockData and its locks are not null (in case JSON is empty or malformed but parses)
                if (lockData != null && lockData.getLocks() != null) {
                    // putAll merges loaded entries into the current map, so calling this again
                    // without clearing keeps existing locks and overwrites entries at the same
                    // locations.
                    locks.putAll(lockData.getLocks());
                    plugin.getLogger().info("Loaded " + locks.size() + " locks from locks.json.");
                } else {
                    plugin.getLogger().warning("locks.json exists but contains no valid lock data or is empty.");
                }
            } catch (FileNotFoundException e) {
                // This case should ideally not happen if dataFile.exists() is true, but good for robustness.
                plugin.getLogger().info("locks.json not found. No locks to load.");
            } catch (IOException e) {
                plugin.getLogger().severe("Error reading locks.json: " + e.getMessage());
                e.printStackTrace();
            } catch (JsonSyntaxException e) { // Catch specific Gson parsing errors
                plugin.getLogger().severe("Error parsing locks.json (malformed JSON): " + e.getMessage());
                // Thrown on, so the plugin does not enable without its locks and overwrite the file.
                throw e;
            }
        } else {
            plugin.getLogger().info("locks.json does not exist. No locks to load.");
        }
    }

    /**
     * Saves current container lock data to the locks.json file.
     */
    public void saveLocks() {
        File dataFile = new File(plugin.getDataFolder(), "locks.json");
        // Ensure the plugin's data folder exists before attempting to write the file.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        // FileWriter truncates the file before Gson writes to it, so an error partway through can
        // leave an incomplete locks.json.
        try (Writer writer = new FileWriter(dataFile)) {
            gson.toJson(new LockData(locks), writer);
            plugin.getLogger().info("Saved " + locks.size() + " locks to locks.json.");
        } catch (IOException e) {
            plugin.getLogger().severe("Error writing locks.json: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the Lock object at a given location.
     *
     * @param location The location to check.
     * @return The Lock object, or null if no lock exists at that location.
     */
    public Lock getLock(Location location) {
        return locks.get(location);
    }

    /**
     * Returns whether notification on attempted access is enabled.
     * @return True if notifications are enabled, false otherwise.
     */
    public boolean isNotifyOnAttemptedAccess() {
        return notifyOnAttemptedAccess;
    }

    /**
     * Returns a copy of the map containing all current container locks.
     * @return A new HashMap containing all locations and their corresponding Lock objects.
     */
    public Map<Location, Lock> getAllLocks() {
        return new HashMap<>(locks); // Return a copy to prevent external modification
    }

    /**
     * Returns whether default locking on container placement is enabled.
     * @return True if enabled, false otherwise.
     */
    public boolean isDefaultLockOnPlace() {
        return defaultLockOnPlace;
    }

    /**
     * Transfers ownership of a locked container to a new player.
     * Only the current owner can transfer ownership.
     *
     * @param player The player attempting the transfer.
     * @param location The location of the container.
     * @param newOwnerUUID The UUID of the new owner.
     */
    public void transferLock(Player player, Location location, UUID newOwnerUUID) {
        // The ownership check comes first, so a caller that is not the owner leaves the lock
        // unchanged without any message.
        if (isOwner(player, location)) {
            Lock lock = locks.get(location);
            if (lock != null) {
                // Create a new Lock object with the new owner and original creation date
                Lock newLock = new Lock(newOwnerUUID, lock.getCreationDate());

                // Copy existing trusted players and groups to the new lock
                for (UUID trustedPlayerUUID : lock.getTrusted()) {
                    newLock.addTrusted(trustedPlayerUUID);
                }
                for (String trustedGroup : lock.getTrustedGroups()) {
                    newLock.addTrustedGroup(trustedGroup);
                }
                locks.put(location, newLock); // Update the map with the new lock object
            }
        }
    }

    /**
     * Adds a group to the list of trusted groups for a specific container.
     *
     * @param location The location of the container.
     * @param groupName The name of the permission group to trust.
     */
    public void addTrustedGroup(Location location, String groupName) {
        // No ownership check is done here; the commands check ownership before calling. Unknown
        // locations are silently ignored.
        Lock lock = locks.get(location);
        if (lock != null) {
            lock.addTrustedGroup(groupName);
        }
    }

    /**
     * Removes a group from the list of trusted groups for a specific container.
     *
     * @param location The location of the container.
     * @param groupName The name of the permission group to untrust.
     */
    public void removeTrustedGroup(Location location, String groupName) {
        Lock lock = locks.get(location);
        if (lock != null) {
            lock.removeTrustedGroup(groupName);
        }
    }

    /**
     * Checks if a location lies within a radius of another location in the same world.
     *
     * @param location The location to check.
     * @param otherLocation The location of an existing protected container (or the block being interacted with).
     * @param radius The protection radius.
     * @return True if the 'location' is within the 'radius' of 'otherLocation', false otherwise.
     */
    public boolean isWithinProtectionRadius(Location location, Location otherLocation, int radius) {
        // Worlds are compared by reference. This also keeps distance() from being called across
        // worlds.
        if (location.getWorld() != otherLocation.getWorld()) { // Check if it's the same world
            return false;
        }
        double distance = location.distance(otherLocation);
        // The bound is inclusive: with radius 5, a point exactly 5 blocks away counts as inside.
        return distance <= radius;
    }

    /**
     * Checks if any locked container protects a given location.
     *
     * @param location The location to check if it's protected.
     * @param radius The protection radius.
     * @return True if the location is within the protection radius of any locked container, false otherwise.
     */
    public boolean isProtectedArea(Location location, int radius) {
        // A linear scan over all locks that returns on the first lock in range, not the nearest
        // one.
        for (Map.Entry<Location, Lock> entry : locks.entrySet()) {
            Location lockLocation = entry.getKey();
            if (isWithinProtectionRadius(lockLocation, location, radius)) { // Check if the block is within the protection radius of the locked container
                return true; // This block is protected
            }
        }
        return false; // Block is not protected by any lock
    }

    /**
     * Finds the nearest locked container location within the given radius.
     *
     * @param location The location to search from.
     * @param radius The protection radius.
     * @return The closest locked location, or null if none is within the radius.
     */
    public Location getClosestProtectedLocation(Location location, int radius) {
        Location closest = null;
        double minDistance = Double.MAX_VALUE;
        for (Map.Entry<Location, Lock> entry : locks.entrySet()) {
            Location lockLocation = entry.getKey();
            if (isWithinProtectionRadius(lockLocation, location, radius)) {
                // This recomputes the distance already taken inside isWithinProtectionRadius. Ties
                // keep the first one found, because the comparison is strict.
                double distance = location.distance(lockLocation);
                if (distance < minDistance) {
                    minDistance = distance;
                    closest = lockLocation;
                }
            }
        }
        return closest;
    }
}
