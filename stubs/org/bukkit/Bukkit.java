// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static facade over the running server. */
public final class Bukkit {
	private static Server server;

	public static void setServer(Server running) {
		server = running;
	}

	public static String getName() {
		return server.getName();
	}

	public static String getVersion() {
		return server.getVersion();
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
