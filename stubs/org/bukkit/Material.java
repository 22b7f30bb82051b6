// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GLASS, CRAFTING_TABLE, ENDER_CHEST,
    // Stand-in only: from CHEST on, every material is a container, whose block state the console
    // server makes a Container.
    CHEST, TRAPPED_CHEST, BARREL, SHULKER_BOX, FURNACE, BLAST_FURNACE, SMOKER, HOPPER, DISPENSER,
    DROPPER, BREWING_STAND
}
