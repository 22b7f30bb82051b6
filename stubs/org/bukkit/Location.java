// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit;

import java.util.Objects;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * Ignores the worlds, unlike Bukkit, which throws IllegalArgumentException when either world
     * is null or the two differ.
     */
    public double distance(Location other) {
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location && Objects.equals(world, ((Location) other).world)
                && x == ((Location) other).x && y == ((Location) other).y && z == ((Location) other).z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
