// Stand-in for the server API, which no registry here serves: only the members the plug-in and
// the console server in standin/ call.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockDamageEvent extends BlockEvent {
    public BlockDamageEvent(Block block, Player player) {
        super(block, player);
    }
}
