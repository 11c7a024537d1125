// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

/** Base of a plug-in's main class; the server calls initialize, then onEnable, and onDisable at the end. */
public abstract class JavaPlugin implements Plugin {
	private PluginLoader loader;
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public void initialize(PluginLoader loader, Server server, PluginDescriptionFile description, File dataFolder) {
		this.loader = loader;
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		description.getCommands().forEach((name, details) -> commands.put(name, new PluginCommand(name, String.valueOf(details.get("usage")))));
	}

	public abstract void onEnable();

	public abstract void onDisable();

	/** Null for a command that plugin.yml does not name. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginLoader getPluginLoader() {
		return loader;
	}
}
