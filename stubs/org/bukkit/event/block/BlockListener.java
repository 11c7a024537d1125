// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.block;

import org.bukkit.event.Listener;

/** The server calls on + the event's name, less "Event", for each event of a registered type. */
public class BlockListener implements Listener {
	public void onBlockBreak(BlockBreakEvent event) {
	}

	public void onBlockIgnite(BlockIgniteEvent event) {
	}

	public void onBlockPlace(BlockPlaceEvent event) {
	}
}
