// Stand-in for the game server that hosts this plug-in (the real host is not rebuilt here): just
// enough of its part for the plug-in to be run by hand from the console.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;

/** A world whose blocks are kept by position; a position never set is air. */
class StandInWorld implements World {
    private final String name;
    private final Map<Location, Material> blocks = new HashMap<>();

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        Location location = new Location(this, x, y, z);
        return new Block() {
            @Override
            public Location getLocation() {
                return location;
            }

            @Override
            public Material getType() {
                return blocks.getOrDefault(location, Material.AIR);
            }

            @Override
            public void setType(Material type) {
                if (type == Material.AIR) {
                    blocks.remove(location);
                } else {
                    blocks.put(location, type);
                }
            }

            @Override
            public BlockState getState() {
                // Every material from CHEST on in enum order gives a Container here; in Bukkit
                // only container blocks do.
                return getType().compareTo(Material.CHEST) >= 0 ? new Container() { } : new BlockState() { };
            }
        };
    }
}
