// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
	String getName();

	String getVersion();

	int getMaxPlayers();

	Player[] getOnlinePlayers();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
