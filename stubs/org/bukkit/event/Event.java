// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_PRELOGIN, PLAYER_LOGIN, PLAYER_QUIT, PLAYER_CHAT, PLAYER_BED_ENTER, PLAYER_DROP_ITEM, PLAYER_FISH,
		PLAYER_INTERACT_ENTITY, PLAYER_INTERACT, PLAYER_MOVE, PLAYER_PICKUP_ITEM, PLAYER_TOGGLE_SNEAK,
		PLAYER_TOGGLE_SPRINT, BLOCK_BREAK, BLOCK_IGNITE, BLOCK_PLACE
	}

	public enum Priority {
		Normal
	}

	private final Type type;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
