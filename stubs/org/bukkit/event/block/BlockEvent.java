// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** A player's act on one block: the base of the place, break and damage events here. */
public abstract class BlockEvent extends Event {
    private final Block block;
    private final Player player;

    protected BlockEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
