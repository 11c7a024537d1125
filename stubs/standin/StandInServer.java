// Stand-in of the Bukkit host server, for running and testing MiveDor here: it loads the plug-in that
// plugin.yml names and plays the host's part for the lines it reads (README.md lists them).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server, PluginManager, PluginLoader, BukkitScheduler {
	private final PrintStream out;
	private final File pluginsFolder;
	private final Player console = new Person("CONSOLE", List.of());
	private final Map<String, Player> online = new LinkedHashMap<String, Player>();
	private final List<Object[]> listeners = new ArrayList<Object[]>(); // {Event.Type, Listener}
	private final List<long[]> taskTimes = new ArrayList<long[]>(); // {next tick, period}
	private final List<Runnable> tasks = new ArrayList<Runnable>();
	private long tick = 0;
	private JavaPlugin plugin;

	public StandInServer(PrintStream out, File pluginsFolder) {
		this.out = out;
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		new StandInServer(System.out, new File("plugins")).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Enables the plug-in and handles each line; the end of input stops the server as "stop" does. */
	public void run(BufferedReader in) throws Exception {
		enable();
		for (String line = in.readLine(); handle(line == null ? "stop" : line); line = in.readLine()) {
		}
	}

	public void enable() throws Exception {
		pluginsFolder.mkdirs(); // the host's plug-in folder is there before any plug-in starts
		PluginDescriptionFile description = new PluginDescriptionFile(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(this, this, description, new File(pluginsFolder, description.getName()));
		plugin.onEnable();
	}

	/** Handles one line; false once "stop" has disabled the plug-in. */
	public boolean handle(String line) {
		try {
			return handleWords(line, line.trim().split("\\s+"));
		} catch (Exception e) {
			out.println("Cannot do \"" + line + "\": " + e);
			return true;
		}
	}

	private boolean handleWords(String line, String[] words) throws Exception {
		Player player = online.get(words[0]);
		if (words[0].equals("join")) {
			join(words[1], InetAddress.getByName(words[2]), Arrays.asList(words).subList(3, words.length));
		} else if (words[0].equals("quit")) {
			quit(online.get(words[1]));
		} else if (words[0].equals("tick")) {
			for (long end = tick + Long.parseLong(words[1]); tick < end; tick++) {
				for (int i = 0; i < tasks.size(); i++) {
					if (taskTimes.get(i)[0] == tick) {
						taskTimes.get(i)[0] += taskTimes.get(i)[1];
						tasks.get(i).run();
					}
				}
			}
		} else if (words[0].equals("reload")) {
			disablePlugin(plugin);
			enable();
		} else if (words[0].equals("stop")) {
			disablePlugin(plugin);
			return false;
		} else if (words[0].startsWith("/")) {
			command(console, words, 0);
		} else if (player != null && words.length > 1 && words[1].startsWith("/")) {
			command(player, words, 1);
		} else if (player != null && words.length > 1) {
			act(player, words[1]);
		} else if (!line.isBlank()) {
			out.println("Unknown line (is the player online?): " + line);
		}
		return true;
	}

	private void join(String name, InetAddress address, List<String> opAndPermissions) {
		PlayerPreLoginEvent preLogin = new PlayerPreLoginEvent(name, address);
		callEvent(preLogin);
		String refusal = preLogin.getKickMessage();
		if (preLogin.getResult() == PlayerPreLoginEvent.Result.ALLOWED) {
			Player player = new Person(name, opAndPermissions);
			PlayerLoginEvent login = new PlayerLoginEvent(player);
			callEvent(login);
			refusal = login.getKickMessage();
			if (login.getResult() == PlayerLoginEvent.Result.ALLOWED) {
				online.put(name, player);
				out.println(name + " joined");
				return;
			}
		}
		out.println(name + " refused: " + refusal);
	}

	/** The player leaves; the listeners hear of it if he was online. */
	private void quit(Player player) {
		if (player != null && online.remove(player.getName(), player)) {
			callEvent(new PlayerQuitEvent(player));
		}
	}

	private void act(Player player, String action) {
		PlayerEvent event = switch (action) {
			case "chat" -> new PlayerChatEvent(player);
			case "bed" -> new PlayerBedEnterEvent(player);
			case "drop" -> new PlayerDropItemEvent(player);
			case "fish" -> new PlayerFishEvent(player);
			case "entity" -> new PlayerInteractEntityEvent(player);
			case "interact" -> new PlayerInteractEvent(player);
			case "move" -> new PlayerMoveEvent(player);
			case "pickup" -> new PlayerPickupItemEvent(player);
			case "sneak" -> new PlayerToggleSneakEvent(player);
			case "sprint" -> new PlayerToggleSprintEvent(player);
			case "break" -> new BlockBreakEvent(player);
			case "ignite" -> new BlockIgniteEvent(player);
			case "place" -> new BlockPlaceEvent(player);
			default -> throw new IllegalArgumentException("no such action");
		};
		callEvent(event);
		out.println(player.getName() + " " + action + (event.isCancelled() ? " cancelled" : " allowed"));
	}

	private void command(Player sender, String[] words, int at) {
		String label = words[at].substring(1);
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			out.println("Unknown command: " + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, at + 1, words.length));
		}
	}

	/** Calls on + the event's name, less "Event", on each listener registered for the event's type. */
	@Override
	public void callEvent(Event event) {
		String name = event.getClass().getSimpleName();
		for (Object[] registered : listeners) {
			if (registered[0] == event.getType()) {
				try {
					Method method = registered[1].getClass().getMethod("on" + name.substring(0, name.length() - 5), event.getClass());
					method.setAccessible(true);
					method.invoke(registered[1], event);
				} catch (ReflectiveOperationException e) {
					System.err.println("Could not pass " + name + ": " + (e.getCause() == null ? e : e.getCause()));
				}
			}
		}
	}

	/**
	 * Priority and owner are ignored here, so listeners run in the order they registered, whereas
	 * Bukkit calls them by priority.
	 */
	@Override
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin owner) {
		listeners.add(new Object[] {type, listener});
	}

	/**
	 * Every listener and task is dropped, not only those of the given plug-in as on Bukkit.
	 */
	@Override
	public void disablePlugin(Plugin owner) {
		((JavaPlugin) owner).onDisable();
		listeners.clear();
		tasks.clear();
		taskTimes.clear();
	}

	/**
	 * Tasks run only when a "tick" line moves the clock on, not on a live clock of twenty ticks a
	 * second as on Bukkit.
	 */
	@Override
	public int scheduleSyncRepeatingTask(Plugin owner, Runnable task, long delay, long period) {
		tasks.add(task);
		taskTimes.add(new long[] {tick + delay, period});
		return tasks.size();
	}

	@Override
	public Plugin[] getPlugins() {
		return new Plugin[] {plugin};
	}

	@Override
	public String getName() {
		return "Stand-in server ";
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Fixed at 20 here, and join never checks it, while Bukkit reads the limit from its settings
	 * and refuses logins beyond it.
	 */
	@Override
	public int getMaxPlayers() {
		return 20;
	}

	@Override
	public Player[] getOnlinePlayers() {
		return online.values().toArray(new Player[0]);
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	/** A player, or the console, that prints what it is sent. */
	private final class Person implements Player {
		private final String name;
		private final List<String> opAndPermissions;

		Person(String name, List<String> opAndPermissions) {
			this.name = name;
			this.opAndPermissions = opAndPermissions;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void sendMessage(String message) {
			out.println(name + " < " + message.replaceAll("\u00A7.", ""));
		}

		@Override
		public boolean isOp() {
			return opAndPermissions.contains("op");
		}

		@Override
		public boolean hasPermission(String permission) {
			return opAndPermissions.contains(permission);
		}

		/** As on the host, a kicked player who was online quits. */
		@Override
		public void kickPlayer(String message) {
			out.println(name + " kicked: " + message);
			quit(this);
		}
	}
}
