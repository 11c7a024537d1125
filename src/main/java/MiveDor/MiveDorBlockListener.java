/*
 * Cancels block breaking, ignition and placement for a player whose AMPlayer, as returned by
 * plugin.searcher.findMatch, is not logged in, so nothing in the world changes before the player
 * authenticates.
 */
package MiveDor;

import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockPlaceEvent;

public class MiveDorBlockListener extends BlockListener {

	MiveDor plugin;
	Searcher searcher;

	public MiveDorBlockListener(MiveDor plugin) {
		this.plugin = plugin;
	}

	/**
	 * Each handler reads loggedIn on the returned record; only true leaves the event uncancelled
	 * by this listener.
	 */
	@Override
	public void onBlockBreak(BlockBreakEvent event) {
		AMPlayer user = plugin.searcher.findMatch(event.getPlayer());
		if (!user.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onBlockIgnite(BlockIgniteEvent event) {
		AMPlayer user = plugin.searcher.findMatch(event.getPlayer());
		if (!user.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onBlockPlace(BlockPlaceEvent event) {
		AMPlayer user = plugin.searcher.findMatch(event.getPlayer());
		if (!user.loggedIn) {
			event.setCancelled(true);
		}
	}

}
