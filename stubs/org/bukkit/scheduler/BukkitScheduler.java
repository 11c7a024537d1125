// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Delay and period are in ticks; returns the task's id. */
	int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period);
}
