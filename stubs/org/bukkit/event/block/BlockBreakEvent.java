// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BlockBreakEvent extends PlayerEvent { public BlockBreakEvent(Player who) { super(Type.BLOCK_BREAK, who); } }
