package com.example.chestlock999;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Writes a location to locks.json as its world's name and its x, y and z, and reads it back with
 * the world looked up by name. A world that is not loaded gives a location with a null world.
 */
public class LocationAdapter implements JsonSerializer<Location>, JsonDeserializer<Location> {
    /**
     * The location must not be null; a null world is written as a JSON null for the world name.
     */
    @Override
    public JsonElement serialize(Location location, Type type, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.addProperty("world", location.getWorld() != null ? location.getWorld().getName() : null);
        json.addProperty("x", location.getX());
        json.addProperty("y", location.getY());
        json.addProperty("z", location.getZ());
        return json;
    }

    @Override
    public Location deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        // An element that is not an object throws IllegalStateException, and a missing x, y or z
        // throws NullPointerException.
        JsonObject json = element.getAsJsonObject();
        JsonElement world = json.get("world");
        // A missing world, a null world and a name that no loaded world has all give a null world.
        return new Location(world == null || world.isJsonNull() ? null : Bukkit.getWorld(world.getAsString()),
                json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble());
    }
}
