// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.plugin;

public interface PluginLoader {
	void disablePlugin(Plugin plugin);
}
