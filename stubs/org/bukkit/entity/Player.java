// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	boolean isOp();

	boolean hasPermission(String permission);

	void kickPlayer(String message);
}
