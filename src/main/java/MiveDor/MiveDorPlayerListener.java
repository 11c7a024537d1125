/*
 * Gates joins and then freezes players who have not logged in. onPlayerPreLogin stores the name
 * and IP in storage, and onPlayerLogin must find that entry or the join fails with "Login buffer
 * failure"; it then checks the whitelist, the name's IP history in names/<name>.yml and the IP's
 * name list in IP/<ip>.yml. A passing player gets an AMPlayer in the first free
 * plugin.playersOnServer slot, with the password from login/<name>.yml, and onPlayerQuit empties
 * that slot. The other handlers cancel events while the record from plugin.searcher.findMatch is
 * not logged in.
 */
package MiveDor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPreLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;

class MiveDorPlayerListener extends PlayerListener {

	public MiveDor plugin;
	private final Logger log = Logger.getLogger("MiveDor AMPlayerListener");

	public MiveDorPlayerListener(MiveDor plugin) {
		this.plugin = plugin;
	}

	/**
	 * Pending joins as {name, ip} pairs, ten at a time; a row is free when its name is null, and
	 * onPlayerLogin clears the row it uses.
	 */
	String[][] storage = new String[10][2];

	@Override
	public void onPlayerPreLogin(PlayerPreLoginEvent event) {
		try {
			String incoming = event.getName();
			for (Player player : plugin.getServer().getOnlinePlayers()) {
				// A duplicate name is disallowed here, but the buffer is still searched; the name
				// is stored only if the result is still ALLOWED.
				if (incoming.equalsIgnoreCase(player.getName())) {
					event.disallow(PlayerPreLoginEvent.Result.KICK_OTHER, "Player already in server");
				}
			}

			boolean found = false;
			int count = 0;
			// The first free row wins; with all ten rows pending, the join is refused as full.
			while (count < storage.length && !found) {
				if (storage[count][0] == null) {
					found = true;
				}
				else {
					count++;
				}
			}
			if (!found) {
				event.disallow(PlayerPreLoginEvent.Result.KICK_FULL, "Login buffer full");
			}
			else if (event.getResult() == PlayerPreLoginEvent.Result.ALLOWED) {
				storage[count][0] = event.getName();
				storage[count][1] = event.getAddress().toString().substring(1);
			}
		}
		catch (Exception e) {
			log.log(Level.SEVERE, plugin.pluginName + " PlayerPreLogin Error");
			log.log(Level.SEVERE, e.getMessage());
			try {
				plugin.errorReporter.write("\nPlayerPreLogin error");
				plugin.errorReporter.write("\n" + e.getMessage() + "\n");
				for (StackTraceElement stacktrace : e.getStackTrace()) {
					plugin.errorReporter.write(stacktrace.toString() + "\n");
				}
			}
			catch (Exception error2) {
				log.log(Level.SEVERE, plugin.pluginName + " Logging Error, cannot log error");
				log.log(Level.SEVERE, error2.getMessage());
			}
		}
	}

	@Override
	public void onPlayerQuit(PlayerQuitEvent event) {
		try {
			Player player = event.getPlayer();
			// Matching ignores case and clears every slot with this name, so a later join can
			// reuse the slot.
			for (int i = 0; i < plugin.playersOnServer.length; i++) {
				if (player != null && plugin.playersOnServer[i] != null && player.getName().equalsIgnoreCase(plugin.playersOnServer[i].getName())) {
					plugin.playersOnServer[i] = null;
				}
			}
		}
		catch (Exception e) {
			log.log(Level.SEVERE, plugin.pluginName + " PlayerQuit Error");
			log.log(Level.SEVERE, e.getMessage());
			try {
				plugin.errorReporter.write("\nPlayerQuit error");
				plugin.errorReporter.write("\n" + e.getMessage() + "\n");
				for (StackTraceElement stacktrace : e.getStackTrace()) {
					plugin.errorReporter.write(stacktrace.toString() + "\n");
				}
			}
			catch (Exception error2) {
				log.log(Level.SEVERE, plugin.pluginName + " Logging Error, cannot log error");
				log.log(Level.SEVERE, error2.getMessage());
			}
		}
	}

	@Override
	public void onPlayerLogin(PlayerLoginEvent event) {
		try {
			Player user = event.getPlayer();
			// First get the IP Address of the player
			String ip = "0.0.0.0";
			for (int i = 0; i < storage.length; i++) {
				if (storage[i][0] != null && storage[i][0].equalsIgnoreCase(user.getName())) {
					ip = storage[i][1];
					storage[i][0] = null;
					storage[i][1] = null;
				}
			}
			if (ip.equalsIgnoreCase("0.0.0.0")) {
				user.kickPlayer("Login buffer failure");
				event.disallow(PlayerLoginEvent.Result.KICK_FULL, "Login buffer failure");
			}

			else {

				// Next, if its set, check if the player has the whitelist permission
				if (plugin.whitelist && user != null && !user.isOp() && !user.hasPermission("mivedor.whitelist")) {
					// User is not authorized for this server
					user.kickPlayer(plugin.messageWL);
					event.disallow(PlayerLoginEvent.Result.KICK_WHITELIST, plugin.messageWL);
				}

				else {

					// Get the player's IP file, and set one up if needed.
					File playerIpFile = new File(plugin.pluginPath + "names" + File.separator + user.getName() + ".yml");
					// On a name's first join the current IP becomes the original, so the alt check
					// below is skipped for it.
					if (!playerIpFile.exists()) {
						FileWriter writer = new FileWriter(playerIpFile);
						writer.write("original: ");
						writer.write(ip + "\n");
						writer.close();
					}

					Scanner playerIp = new Scanner(playerIpFile);
					ArrayList<String> IPsUsed = new ArrayList<String>();
					while (playerIp.hasNext()) {
						IPsUsed.add(playerIp.nextLine());
					}
					playerIp.close();
					String original = "0.0.0.0";
					ArrayList<String> alts = new ArrayList<String>();
					for (int i = 0; i < IPsUsed.size(); i++) {
						String line = IPsUsed.get(i);
						line = line.trim();
						if (line.startsWith("original: ")) {
							String[] parts = line.split(":", 2); // removes "original: " from the front of the string
							original = parts[1].trim();
						}
						else if (!line.equalsIgnoreCase("alts:")) {
							alts.add(line.substring(1).trim());
						}
					}
					// Now we have an ArrayList of IPs excluding the original
					// The original will be saved seperate from the rest

					// This allows up to a certian number of changes without issue
					if (!ip.equals(original)) {

						// First check if they have logged in
						File loginFile = new File(plugin.getDataFolder() + File.separator + "login" + File.separator + user.getName() + ".yml");
						// Joining from an IP other than the original needs a registered password:
						// a missing login file, an empty one, or a first line of "None" in any
						// case kicks with "No login data".
						if (!loginFile.exists()) {
							user.kickPlayer("No login data");
							event.disallow(PlayerLoginEvent.Result.KICK_FULL, "No login data");
							return;
						}
						else {
							try {
								Scanner test = new Scanner(loginFile);
								String password = test.nextLine();
								test.close();
								if (password.equalsIgnoreCase("None")) {
									// Thrown only to reach the same catch and kick as an
									// unreadable file.
									throw new FileNotFoundException();
								}
							}
							catch (Exception e) {
								user.kickPlayer("No login data");
								event.disallow(PlayerLoginEvent.Result.KICK_FULL, "No login data");
								return;
							}
							// An IP already listed among the alts is let through without rewriting
							// the file.
							boolean addNewIP = true;
							for (int i = 0; i < alts.size(); i++) {
								if (ip.equalsIgnoreCase(alts.get(i))) {
									addNewIP = false;
								}
							}
							// The cap counts alts only: with maxIP 2 and two alts, a third new IP
							// is refused, and the original is never part of the count.
							if (addNewIP == true) {
								// Valid length, add
								if (alts.size() >= plugin.maxIP) {
									user.kickPlayer("IP Limit reached");
									event.disallow(PlayerLoginEvent.Result.KICK_FULL, "IP Limit reached");
									return;
								}
								else {
									// Allowed access, write the new IP and redo the file
									FileWriter writer = new FileWriter(playerIpFile);
									// Rewrites the whole file: original, the alts header, then
									// every alt plus the new IP, in the layout the parser above
									// reads.
									writer.write("original: ");
									writer.write(original + "\n");
									writer.write("alts: \n");
									alts.add(ip);
									for (int i = 0; i < alts.size(); i++) {
										writer.write("    - " + alts.get(i) + "\n");
									}
									writer.close();
								}
							}
						}
					}

					// Then, if its set, check how many names have used this IP
					if (plugin.enableIP) {
						// IP/<ip>.yml holds one name per line; a name not yet listed is refused
						// once maxUser names are present, else appended. With maxUser 3 and three
						// names, a fourth name is kicked. The contains check here is
						// case-sensitive.
						File ipNamesFile = new File(plugin.pluginPath + "IP" + File.separator + ip + ".yml");
						ArrayList<String> names = new ArrayList<String>();
						if (ipNamesFile.exists()) {
							Scanner ipNames = new Scanner(ipNamesFile);
							while (ipNames.hasNext()) {
								names.add(ipNames.nextLine().trim());
							}
							ipNames.close();
						}
						if (!names.contains(user.getName())) {
							if (names.size() >= plugin.maxUser) {
								user.kickPlayer(plugin.messageIP);
								event.disallow(PlayerLoginEvent.Result.KICK_FULL, plugin.messageIP);
								return;
							}
							FileWriter writer = new FileWriter(ipNamesFile, true);
							writer.write(user.getName() + "\n");
							writer.close();
						}
					}

					// Now place the player on the server
					// First check to see if he is already logged in
					for (int i = 0; i < plugin.playersOnServer.length; i++) {
						// A name already holding a slot is kicked and no second record is made.
						if (plugin.playersOnServer[i] != null && user.getName().equalsIgnoreCase(plugin.playersOnServer[i].getName())) {
							// User is already on server
							user.kickPlayer("Already logged in");
							return;
						}
					}

					// Next find the first available spot on the server
					int count = 0;
					boolean foundEmpty = false;
					// The first null slot's index becomes the new record's id.
					while (count < plugin.playersOnServer.length && !foundEmpty) {
						if (plugin.playersOnServer[count] == null) {
							foundEmpty = true;
						}
						else {
							count++;
						}
					}

					// Now place the user
					plugin.playersOnServer[count] = new AMPlayer(ip, user.getName(), count, user);

					// Now login if they are already registered and do not need to be logged in
					File loginFile = new File(plugin.getDataFolder() + File.separator + "login" + File.separator + user.getName() + ".yml");
					Scanner newData = null;
					// A missing login file is created holding "None", and the register prompt is
					// sent only when enableLogin and require_activation are both set; an existing
					// file gets the login prompt whenever enableLogin is set.
					try {
						newData = new Scanner(loginFile);
						if (plugin.enableLogin) {
							user.sendMessage("Please log in using /login [password]");
						}
					}
					catch (FileNotFoundException e) {
						FileWriter writer = new FileWriter(loginFile);
						writer.write("None");
						writer.close();
						newData = new Scanner(loginFile);
						if (plugin.enableLogin && plugin.require_activation) {
							user.sendMessage("Please register using /register [password] [password]");
						}
					}
					// The first line becomes the password: setPassword(password, password) on the
					// fresh record stores it, and for "None" the record simply stays unregistered.
					String password = newData.nextLine();
					newData.close();
					plugin.playersOnServer[count].setPassword(password, password);
					// With enableLogin off the player is logged in at once with the stored
					// password, which matches what setPassword left, so the cancel handlers below
					// let them act.
					if (!plugin.enableLogin) {
						// Log in ourselves
						plugin.playersOnServer[count].login(password);
					}
				}
			}
		}
		catch (Exception e) {
			// Same reporting as the other handlers: message to the log, stack trace to
			// plugin.errorReporter.
			log.log(Level.SEVERE, plugin.pluginName + " PlayerLogin Error");
			log.log(Level.SEVERE, e.getMessage());
			try {
				plugin.errorReporter.write("\nPlayerLogin error");
				plugin.errorReporter.write("\n" + e.getMessage() + "\n");
				for (StackTraceElement stacktrace : e.getStackTrace()) {
					plugin.errorReporter.write(stacktrace.toString() + "\n");
				}
			}
			catch (Exception error2) {
				log.log(Level.SEVERE, plugin.pluginName + " Logging Error, cannot log error");
				log.log(Level.SEVERE, error2.getMessage());
			}
		}
	}

	/**
	 * Each handler from here on cancels its event while the player's record is not logged in,
	 * freezing chat, beds, item drops and pickups, fishing, interaction, movement, sneaking and
	 * sprinting until /login succeeds or login is disabled.
	 */
	@Override
	public void onPlayerChat(PlayerChatEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerFish(PlayerFishEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerInteract(PlayerInteractEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerMove(PlayerMoveEvent event) {
		// Cancelling the move event keeps a player who has not logged in at their position.
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerToggleSneak(PlayerToggleSneakEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

	@Override
	public void onPlayerToggleSprint(PlayerToggleSprintEvent event) {
		AMPlayer player = plugin.searcher.findMatch(event.getPlayer());
		if (!player.loggedIn) {
			event.setCancelled(true);
		}
	}

}
