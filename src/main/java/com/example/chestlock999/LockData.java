package com.example.chestlock999;

import java.util.Map;

import org.bukkit.Location;

/**
 * The shape of locks.json: every lock, keyed by its block location.
 */
public class LockData {
    private final Map<Location, Lock> locks;

    /**
     * The map is held and returned as given, not copied.
     */
    public LockData(Map<Location, Lock> locks) {
        this.locks = locks;
    }

    public Map<Location, Lock> getLocks() {
        return locks;
    }
}
