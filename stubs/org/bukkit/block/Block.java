// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Location getLocation();

    Material getType();

    void setType(Material type);

    BlockState getState();
}
