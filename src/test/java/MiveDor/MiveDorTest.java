/*
 * Runs the plugin through StandInServer over a temporary plugins folder and checks both what the
 * server printed and the files left under its MiveDor folder. Most tests pass typed lines to run,
 * which enables the plugin, feeds each line to handle and ends with "stop" so that onDisable
 * closes and joins the error logs. Tests that have to edit files mid-run call start and handle
 * directly instead. config writes config.yml before the start, and loadConfig then reads it and
 * rewrites it in full.
 */
package MiveDor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in through the stand-in server with the lines a user types. */
class MiveDorTest {
	/**
	 * JUnit creates a new empty folder for each test, so no files carry over from one test to the
	 * next.
	 */
	@TempDir
	Path plugins;
	/**
	 * The server prints to this buffer with autoflush on, so whatever was printed can be read as
	 * soon as a handled line returns.
	 */
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	Path file(String name) {
		return plugins.resolve("MiveDor").resolve(name);
	}

	String read(String name) throws Exception {
		return Files.readString(file(name));
	}

	/** config.yml as the user left it before the start. */
	void config(String text) throws Exception {
		// With an empty name, file resolves to the MiveDor folder itself, so this creates that
		// folder before config.yml is written.
		Files.createDirectories(file(""));
		Files.writeString(file("config.yml"), text);
	}

	StandInServer start() throws Exception {
		StandInServer server = new StandInServer(new PrintStream(printed, true), plugins.toFile());
		server.enable();
		return server;
	}

	/** Starts the server, types the lines, then stops it; returns what it printed. */
	String run(String... lines) throws Exception {
		StandInServer server = start();
		for (String line : lines) {
			server.handle(line);
		}
		// The plugin is disabled on "stop", which is the step that leaves a single errors.yml for
		// the tests to read.
		server.handle("stop");
		return printed.toString();
	}

	@Test
	void enableSetsUpFoldersConfigAndErrorLogThatStopJoins() throws Exception {
		// old.yml has to be gone after the run, because onEnable clears the errors folder before
		// it opens error.yml.
		Files.createDirectories(file("errors"));
		Files.writeString(file("errors/old.yml"), "last run");
		run("join Bob 127.0.0.2");
		for (String folder : new String[] {"names", "login", "IP"}) {
			assertTrue(Files.isDirectory(file(folder)), folder);
		}
		// The rewrite puts Max-IP-Per-User before Max-Names-Per-IP, which is why
		// Require_Activation follows Max-Names-Per-IP. The version line is "V" plus the
		// description version.
		assertTrue(read("config.yml").contains("    Max-Names-Per-IP: 1\n    Require_Activation: false\n    Save-Error-Log: 300\nversion: V1.8"));
		assertArrayEquals(new String[] {"errors.yml"}, file("errors").toFile().list());
		assertTrue(read("errors/errors.yml").startsWith("[MiveDor] V 1.8\nStand-in server 1.0\nMiveDor 1.8\n"));
	}

	@Test
	void aNonNumberInConfigStopsTheEnable() throws Exception {
		// Integer.parseInt("x") throws NumberFormatException with the message For input string:
		// "x". onEnable's catch writes that message after "Enabling error".
		config("    Max-IP-Per-User: x\n");
		String out = run("/am");
		assertTrue(read("errors/errors.yml").contains("Enabling error\nFor input string: \"x\""));
		// The exception leaves onEnable before the am executor is set, so typing /am gets the
		// command's usage text back.
		assertTrue(out.contains("CONSOLE < /am, /am add"), out); // no executor: the usage
	}

	@Test
	void whitelistStartupKeepsOutAllButOpsAndTheWhitelisted() throws Exception {
		// Neither the blank line nor "# a comment" has a colon after trimming, so the parser skips
		// both and still reads Whitelist-On as "Closed".
		config("    Whitelist-Startup: true\n\n# a comment\n    Whitelist-On: Closed\n");
		String out = run("join Bob 127.0.0.2", "join Ann 127.0.0.3 op", "join Cid 127.0.0.4 mivedor.whitelist");
		assertTrue(out.contains("Bob refused: Closed\nAnn joined\nCid joined\n"), out);
	}

	@Test
	void withLoginEveryActionIsCancelledUntilLoggedIn() throws Exception {
		config("    Login: true\n    Require_Activation: true\n");
		String[] actions = {"chat", "bed", "drop", "fish", "entity", "interact", "move", "pickup", "sneak", "sprint", "break", "ignite", "place"};
		StringBuilder lines = new StringBuilder("join Bob 127.0.0.2\n");
		StringBuilder expected = new StringBuilder();
		for (String action : actions) {
			lines.append("Bob " + action + "\n");
			expected.append("Bob " + action + " cancelled\n");
		}
		lines.append("Bob /register pw px\nBob /register pw\nBob /register pw pw\nBob /login px\nBob /login pw\n");
		for (String action : actions) {
			lines.append("Bob " + action + "\n");
			expected.append("Bob " + action + " allowed\n");
		}
		// "/am reload" and the join after it check that once the plugin is enabled again, a new
		// player is still asked to register.
		String out = run((lines + "/am reload\njoin Ann 127.0.0.3").split("\n"));
		// Lines sent to Bob are removed first, so the cancelled and allowed lines for each action
		// must come out in order with nothing between them.
		assertTrue(out.replaceAll("Bob < .*\n", "").contains(expected), out);
		assertTrue(out.contains("Bob < Please register using /register [password] [password]"), out);
		assertTrue(out.contains("Ann < Please register using"), out);
		assertTrue(out.contains("Bob < Registration failed\nBob < Not enough arguments\n"), out);
		assertTrue(out.contains("Bob < Please log in now\nBob < Login failed\nBob < You have logged in successfully\n"), out);
		assertTrue(read("config.yml").contains("Require_Activation: true"));
	}

	@Test
	void aNewIpNeedsLoginDataAndCountsAgainstTheLimit() throws Exception {
		config("    Login: true\n    Max-IP-Per-User: 1\n");
		// With Max-IP-Per-User at 1, Bob can add only one IP after the original one. Cid has no
		// registration, so joining from a second IP is refused.
		String out = run("join Bob 127.0.0.2", "Bob /register pw pw", "quit Bob", "join Bob 127.0.0.3", "quit Bob", "/am add Bob 127.0.0.5", "join Bob 127.0.0.4",
				"join Cid 127.0.0.5", "quit Cid", "join Cid 127.0.0.6");
		assertTrue(out.contains("Bob joined\nCONSOLE < [MiveDor] Adding player\nBob kicked: IP Limit reached\nBob refused: IP Limit reached\n"), out);
		assertTrue(out.contains("Cid refused: No login data"), out);
		// The original IP comes first, followed by each alt in the order it was added. The second
		// "/am add" in the other test shows that a repeated IP is stored once.
		assertEquals("original: 127.0.0.2\nalts: \n    - 127.0.0.3\n    - 127.0.0.5\n", read("names/Bob.yml"));
	}

	@Test
	void namesPerIpAreCheckedWithTheMessageThatReloadReads() throws Exception {
		StandInServer server = start();
		server.handle("join Bob 127.0.0.2");
		// The change is picked up only by "/am reload", so the following join is checked against
		// the new SharedIP message.
		Files.writeString(file("config.yml"), read("config.yml").replace("IP shared", "Go away"));
		server.handle("/am reload");
		server.handle("join Cid 127.0.0.2");
		Files.writeString(file("config.yml"), read("config.yml").replace("IPCheck: true", "IPCheck: false"));
		server.handle("/am reload");
		server.handle("join Cid 127.0.0.2");
		assertTrue(printed.toString().contains("Cid refused: Go away\n"), printed.toString());
		assertTrue(printed.toString().endsWith("Cid joined\n"), printed.toString());
		assertEquals("Bob\n", read("IP/127.0.0.2.yml"));
	}

	@Test
	void amAddRecordsTheIpThatAJoinThenAccepts() throws Exception {
		String out = run("/am add Bob", "/am add Bob 127.0.0.7", "join Bob 127.0.0.7", "/am add Bob 127.0.0.8", "/am add Bob 127.0.0.8");
		assertTrue(out.startsWith("CONSOLE < [MiveDor] Format error, /am add [name] [ip]\nCONSOLE < /am, /am add"), out);
		assertTrue(out.contains("CONSOLE < [MiveDor] Adding player\nBob joined\n"), out);
		assertEquals("original: 127.0.0.7\nalts: \n    - 127.0.0.8\n", read("names/Bob.yml"));
	}

	@Test
	void errorsGoToTheRotatedLogAndStopJoinsThemInOrder() throws Exception {
		config("    Login: true\n    Save-Error-Log: 1\n");
		StandInServer server = start();
		// A delay of 0 means the first tick closes error.yml and opens "error 1.yml". The period
		// is 1 second times 20, which is 20 ticks, so "tick 20" moves writing on to "error 2.yml".
		server.handle("tick 1");
		server.handle("/register a a");
		server.handle("tick 20");
		// At this point error 1.yml has been closed by the rotation, so the command error can be
		// read from disk.
		assertTrue(read("errors/error 1.yml").startsWith("\nCommand error\n"));
		server.handle("/login a");
		server.handle("stop");
		assertArrayEquals(new String[] {"errors.yml"}, file("errors").toFile().list());
		// combineLogs copies error.yml, then error 1.yml and error 2.yml, so the header comes
		// before both command errors in that order.
		assertTrue(read("errors/errors.yml").matches("(?s)\\[MiveDor\\] V 1.8\n.*MiveDor 1.8\n\nCommand error\n.*\nCommand error\n.*"));
	}

	@Test
	void amShowsEachHelpLineToWhoMayUseIt() throws Exception {
		// Dan holds only the reload permission, so he sees one help line, while the console gets
		// all five.
		String out = run("join Dan 127.0.0.9 mivedor.cmd.reload", "Dan /am", "/am");
		assertTrue(out.contains("Dan < Commands:\nDan < - am reload\nCONSOLE"), out);
		assertTrue(out.endsWith("CONSOLE < - am add [name] [ip]\nCONSOLE < - am reload\nCONSOLE < - am whitelist\n"
				+ "CONSOLE < - login [password]\nCONSOLE < - register [password] [password]\n"), out);
	}

	@Test
	void amWhitelistKicksAndRefusesPlainPlayersUntilToggledOff() throws Exception {
		String out = run("join Bob 127.0.0.2", "join Ann 127.0.0.3 op", "/am whitelist", "join Bob 127.0.0.2", "/am whitelist", "join Bob 127.0.0.2");
		assertTrue(out.contains("CONSOLE < [MiveDor] Whitelist engaged, kicking players\nBob kicked: Whitelist on\n"
				+ "Bob kicked: Whitelist on\nBob refused: Whitelist on\n"), out);
		assertTrue(out.endsWith("CONSOLE < [MiveDor] Whitelist disabled, allowing players back\nBob joined\n"), out);
	}

	/**
	 * Each of the ten refused joins uses the same name that is already on the server; the first
	 * join is accepted again only after Bob quits.
	 */
	@Test
	void aNameJoinsOnceUntilItQuitsAndReloadKicksEveryone() throws Exception {
		// each refusal hands back its place in the 10-name login buffer
		String out = run(("join Bob 127.0.0.2\nBob move\n" + "join Bob 127.0.0.3\n".repeat(10) + "quit Bob\njoin Bob 127.0.0.2\nreload").split("\n"));
		assertTrue(out.endsWith("Bob joined\nBob move allowed\n" + "Bob refused: Player already in server\n".repeat(10) + "Bob joined\nBob kicked: AM reloaded\n"), out);
	}
}
