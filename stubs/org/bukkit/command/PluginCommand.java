// Stand-in of the Bukkit API for building and running MiveDor here: only what MiveDor calls.
package org.bukkit.command;

/** A command of plugin.yml: runs its executor and shows the usage when there is none or it returns false. */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		if (executor == null || !executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage);
		}
	}
}
