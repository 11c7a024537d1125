// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Shared base of the events of a player: the player, and whether a listener cancelled it. */
public abstract class PlayerEvent extends Event {
	private final Player player;
	private boolean cancelled;

	protected PlayerEvent(Type type, Player player) {
		super(type);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
