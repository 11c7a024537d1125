// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.command;

public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
