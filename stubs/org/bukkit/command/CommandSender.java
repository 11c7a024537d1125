// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);
}
