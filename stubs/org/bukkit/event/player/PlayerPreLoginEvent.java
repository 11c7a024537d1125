// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.event.player;

import java.net.InetAddress;

import org.bukkit.event.Event;

public class PlayerPreLoginEvent extends Event {
	/**
	 * Unlike Bukkit's, this stub's Result lacks KICK_BANNED and KICK_WHITELIST.
	 */
	public enum Result {
		ALLOWED, KICK_FULL, KICK_OTHER
	}

	private final String name;
	private final InetAddress address;
	private Result result = Result.ALLOWED;
	private String message = "";

	public PlayerPreLoginEvent(String name, InetAddress address) {
		super(Type.PLAYER_PRELOGIN);
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public InetAddress getAddress() {
		return address;
	}

	public Result getResult() {
		return result;
	}

	public String getKickMessage() {
		return message;
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.message = message;
	}
}
