/*
 * Handles the plugin's commands: with no arguments it prints help lines filtered by permission,
 * otherwise the first argument is tried as add, reload or whitelist, and then register and login
 * are handled by command name. A console sender leaves user null, and a null user passes every
 * permission check. The add subcommand appends to names/<name>.yml, which onPlayerLogin reads, and
 * register writes login/<name>.yml, which onPlayerLogin loads as the password. Any exception is
 * logged, copied to plugin.errorReporter and answered with false.
 */
package MiveDor;

import java.io.File;
import java.io.FileWriter;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MiveDorCommandExecutor implements CommandExecutor {
	private MiveDor plugin;
	private final Logger log = Logger.getLogger("MiveDor AMCommandExecutor");

	public MiveDorCommandExecutor(MiveDor plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender input, Command cmd, String alias, String[] args) {
		try {
			ChatColor RED = ChatColor.RED;
			ChatColor GREEN = ChatColor.GREEN;
			String senderName = input.getName();
			Player user = null;
			// The name match ignores case and the last matching online player wins; nothing
			// matches for the console.
			for (Player person : plugin.getServer().getOnlinePlayers()) {
				if (person != null && person.getName().equalsIgnoreCase(senderName)) {
					user = person;
				}
			}
			if (args.length == 0) {
				input.sendMessage(RED + "[" + plugin.pluginInfo.getName() + " V " + plugin.pluginInfo.getVersion() + "]");
				input.sendMessage(RED + "Commands:");
				if (user == null || user.isOp() || user.hasPermission("mivedor.cmd.add")) {
					input.sendMessage(RED + "- am add [name] [ip]");
				}
				if (user == null || user.isOp() || user.hasPermission("mivedor.cmd.reload")) {
					input.sendMessage(RED + "- am reload");
				}
				if (user == null || user.isOp() || user.hasPermission("mivedor.cmd.whitelist")) {
					input.sendMessage(RED + "- am whitelist");
				}
				if (user == null || user.isOp() || user.hasPermission("mivedor.login")) {
					input.sendMessage(RED + "- login [password]");
				}
				if (user == null || user.isOp() || user.hasPermission("mivedor.register")) {
					input.sendMessage(RED + "- register [password] [password]");
				}
				else {
					return true;
				}
				return true;
			}
			else {
				// First check for ON AM commands
				if (plugin.enabled) {
					// A sender lacking the permission falls past every branch here to the
					// command-name check below instead of getting a message.
					if (args[0].equals("add") && (user == null || user.isOp() || user.hasPermission("mivedor.cmd.add"))) {
						if (plugin.goodRun) {
							if (args.length < 3) {
								input.sendMessage(RED + plugin.pluginName + " Format error, /am add [name] [ip]");
								return false;
							}
							else {
								input.sendMessage(RED + plugin.pluginName + " Adding player");
								// Record the IP in the file the join reads: the original, else one of the alts
								File playerIpFile = new File(plugin.pluginPath + "names" + File.separator + args[1] + ".yml");
								String known = "\n";
								if (playerIpFile.exists()) {
									Scanner playerIp = new Scanner(playerIpFile);
									while (playerIp.hasNext()) {
										known += playerIp.nextLine().trim() + "\n";
									}
									playerIp.close();
								}
								// An IP already present as original or alt writes nothing, and the
								// command still returns true.
								if (!known.contains("\noriginal: " + args[2] + "\n") && !known.contains("\n- " + args[2] + "\n")) {
									FileWriter writer = new FileWriter(playerIpFile, true);
									// Nothing read, because the file is absent or has no tokens,
									// makes this IP the original; later ones go under alts in the
									// same four-space layout onPlayerLogin writes.
									if (known.equals("\n")) {
										writer.write("original: " + args[2] + "\n");
									}
									else {
										// Keyed on the trimmed "alts:" line, so the header is
										// written once.
										if (!known.contains("\nalts:")) {
											writer.write("alts: \n");
										}
										writer.write("    - " + args[2] + "\n");
									}
									writer.close();
								}
								return true;
							}
						}
						else {
							input.sendMessage(RED + "AM is not working, cant add a player");
							return true;
						}
					}
					else if (args[0].equals("reload") && (user == null || user.isOp() || user.hasPermission("mivedor.cmd.reload"))) {
						input.sendMessage(RED + plugin.pluginName + " Reloading config");
						// No return follows, so control reaches the command-name check below,
						// which returns false unless the command is register or login.
						plugin.loadConfig();
					}
					else if (args[0].equals("whitelist") && (user == null || user.isOp() || user.hasPermission("mivedor.cmd.whitelist"))) {
						// Flips the flag; enabling kicks every online player who is neither op nor
						// holds mivedor.whitelist, and the change is logged only when a player,
						// not the console, made it.
						plugin.whitelist = !plugin.whitelist;
						if (plugin.whitelist) {
							input.sendMessage(RED + plugin.pluginName + " Whitelist engaged, kicking players");
							if (user != null) {
								log.log(Level.SEVERE, plugin.pluginName + " Whitelist enabled by " + user.getName());
							}
							for (Player person : plugin.getServer().getOnlinePlayers()) {
								if (!person.isOp() && !person.hasPermission("mivedor.whitelist")) {
									person.kickPlayer(plugin.messageWL);
								}
							}

							return true;

						}
						else if (!plugin.whitelist) {
							input.sendMessage(RED + plugin.pluginName + " Whitelist disabled, allowing players back");
							if (user != null) {
								log.log(Level.SEVERE, plugin.pluginName + " Whitelist disabled by " + user.getName());
							}
							else {
								return true;
							}
							return true;
						}
						else {
							return true;
						}
					}
				}
				else if (args[0].equals("reload") && (user == null || user.isOp() || user.hasPermission("mivedor.cmd.reload"))) {
					// Reached only while the plugin is disabled: reload and whitelist still work
					// here, while add is not offered.
					input.sendMessage(RED + plugin.pluginName + " Reloading config");
					plugin.loadConfig();
				}
				else if (args[0].equals("whitelist") && (user == null || user.isOp() || user.hasPermission("mivedor.cmd.whitelist"))) {
					plugin.whitelist = !plugin.whitelist;
					if (plugin.whitelist) {
						input.sendMessage(RED + plugin.pluginName + " Whitelist engaged, kicking players");
						if (user != null) {
							log.log(Level.SEVERE, plugin.pluginName + " Whitelist enabled by " + user.getName());
						}
						for (Player person : plugin.getServer().getOnlinePlayers()) {
							if (!person.isOp() && !person.hasPermission("mivedor.whitelist")) {
								person.kickPlayer(plugin.messageWL);
							}
						}
						return true;

					}
					else if (!plugin.whitelist) {
						input.sendMessage(RED + plugin.pluginName + " Whitelist disabled, allowing players back");
						if (user != null) {
							log.log(Level.SEVERE, plugin.pluginName + " Whitelist disabled by " + user.getName());
						}
						else {
							return true;
						}
						return true;
					}
					else {
						return true;
					}
				}
				else {
					// Shown when neither reload nor whitelist matched while disabled; register and
					// login below still run after this message.
					if (!plugin.enabled) {
						input.sendMessage(RED + plugin.pluginName + " A-M is disabled, command not allowed");
					}
					else {
						input.sendMessage(RED + plugin.pluginName + " Check command structure and make sure AM is enabled");
					}
				}
				// Only register and login get past here; any other command returns false, which
				// Bukkit answers by showing the command's usage.
				if (cmd.getName().equalsIgnoreCase("register") || cmd.getName().equalsIgnoreCase("login")) {}
				else {
					return false;
				}

				// First check to make sure commands are used correctly
				if (cmd.getName().equalsIgnoreCase("register") && args.length != 2) {
					// Exact counts are required, so the "Not enough arguments" text also answers
					// too many arguments.
					input.sendMessage(RED + "Not enough arguments");
					input.sendMessage(RED + "/register [code] [code]");
					return false;
				}
				else if (cmd.getName().equalsIgnoreCase("login") && args.length != 1) {
					input.sendMessage(RED + "Not enough arguments");
					input.sendMessage(RED + "/login [code]");
					return false;
				}

				String type = cmd.getName();
				AMPlayer player = null;

				// The sender's AMPlayer is found by comparing names case-sensitively against the
				// Player stored in each playersOnServer slot; the last match wins.
				String nameToSearch = user.getName();
				for (AMPlayer toFind : plugin.playersOnServer) {
					if (toFind != null && nameToSearch.equals(toFind.person.getName())) {
						player = toFind;
					}
				}
				if (player == null) {
					input.sendMessage("You are not in the system");
					return false;
				}

				if (type.equalsIgnoreCase("register")) {
					// Succeeds only while the in-memory password is still "None" and both entries
					// match; the new password then becomes the only content of login/<name>.yml,
					// whose first line onPlayerLogin reads on the next join.
					boolean status = player.setPassword(args[0], args[1]);
					if (status) {
						input.sendMessage(GREEN + "You have registered successfully");
						input.sendMessage(GREEN + "Please log in now");
						File loginFile = new File(plugin.getDataFolder() + File.separator + "login" + File.separator + user.getName() + ".yml");
						loginFile.delete();
						FileWriter writer = new FileWriter(loginFile);
						writer.write(args[0]);
						writer.close();
						return true;
					}
					else {
						input.sendMessage(RED + "Registration failed");
					}
					return true;
				}
				else if (type.equalsIgnoreCase("login")) {
					// login returns false once already logged in, so a repeated /login reports
					// failure; while loggedIn is false the listeners cancel the player's actions.
					boolean status = player.login(args[0]);

					if (status) {
						input.sendMessage(GREEN + "You have logged in successfully");
					}
					else {
						input.sendMessage(RED + "Login failed");
					}
					return true;
				}
			}

			return false;
		}
		catch (Exception e) {
			// The stack trace goes to plugin.errorReporter; if that write fails too, only the
			// second error's message is logged, and false is returned either way.
			log.log(Level.SEVERE, plugin.pluginName + " Command Error");
			log.log(Level.SEVERE, e.getMessage());
			try {
				plugin.errorReporter.write("\nCommand error");
				plugin.errorReporter.write("\n" + e.getMessage() + "\n");
				for (StackTraceElement stacktrace : e.getStackTrace()) {
					plugin.errorReporter.write(stacktrace.toString() + "\n");
				}
			}
			catch (Exception error2) {
				log.log(Level.SEVERE, plugin.pluginName + " Logging Error, cannot log error");
				log.log(Level.SEVERE, error2.getMessage());
			}
			return false;
		}
	}

}
