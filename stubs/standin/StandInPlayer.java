// Stand-in for the game server that hosts this plug-in (the real host is not rebuilt here): just
// enough of its part for the plug-in to be run by hand from the console.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** A player known by name, with a UUID that the name alone decides. */
class StandInPlayer implements Player {
    private final String name;
    private final UUID id;
    private final PrintStream out;
    private final Set<String> permissions = new HashSet<>();
    private boolean online;
    /** Where the player last joined; null for one who never has. */
    private Location location;
    private Block target;

    StandInPlayer(String name, UUID id, PrintStream out) {
        this.name = name;
        this.id = id;
        this.out = out;
    }

    static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    void join(Location standing) {
        online = true;
        location = standing;
    }

    void quit() {
        online = false;
    }

    void look(Block block) {
        target = block;
    }

    void permit(String permission) {
        permissions.add(permission);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean hasPlayedBefore() {
        return location != null;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only nodes granted by a perm line count here; in Bukkit, operator status and a node's
        // default in plugin.yml also grant it.
        return permissions.contains(permission);
    }

    @Override
    public Block getTargetBlockExact(int maxDistance) {
        boolean inView = target != null && target.getType() != Material.AIR
                && target.getLocation().distance(location) <= maxDistance;
        return inView ? target : null;
    }
}
