package com.example.chestlock999;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * One container's lock: its owner, when it was made (epoch milliseconds), and the players and
 * permission groups trusted on it. Trusting the same player or group twice keeps one entry.
 */
public class Lock {
    /**
     * Final, so changing the owner means building a new Lock.
     */
    private final UUID owner;
    private final long creationDate;
    /**
     * Insertion order is kept, so iteration follows the order of trust.
     */
    private final Set<UUID> trusted = new LinkedHashSet<>();
    private final Set<String> trustedGroups = new LinkedHashSet<>();

    public Lock(UUID owner) {
        this(owner, System.currentTimeMillis());
    }

    public Lock(UUID owner, long creationDate) {
        this.owner = owner;
        this.creationDate = creationDate;
    }

    public UUID getOwner() {
        return owner;
    }

    public long getCreationDate() {
        return creationDate;
    }

    /**
     * Returns the live set, not a copy, so changes made through it change this lock.
     */
    public Set<UUID> getTrusted() {
        return trusted;
    }

    public void addTrusted(UUID player) {
        trusted.add(player);
    }

    public void removeTrusted(UUID player) {
        trusted.remove(player);
    }

    public boolean isTrusted(UUID player) {
        return trusted.contains(player);
    }

    /**
     * Also the live set, like getTrusted.
     */
    public Set<String> getTrustedGroups() {
        return trustedGroups;
    }

    public void addTrustedGroup(String group) {
        trustedGroups.add(group);
    }

    public void removeTrustedGroup(String group) {
        trustedGroups.remove(group);
    }
}
