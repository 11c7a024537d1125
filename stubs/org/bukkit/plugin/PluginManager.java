// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	Plugin[] getPlugins();

	void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin);

	void callEvent(Event event);
}
