package MiveDor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Drives the plug-in through the stand-in server with the lines a user types. */
class MiveDorTest {
	@TempDir
	Path plugins;
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	Path file(String name) {
		return plugins.resolve("MiveDor").resolve(name);
	}

	String read(String name) throws Exception {
		return Files.readString(file(name));
	}

	/** config.yml as the user left it before the start. */
	void config(String text) throws Exception {
		Files.createDirectories(file(""));
		Files.writeString(file("config.yml"), text);
	}

	/** Starts the server, types the lines, then the end of input stops it; returns what it printed. */
	String run(String... lines) throws Exception {
		new StandInServer(new PrintStream(printed, true), plugins.toFile()).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return printed.toString();
	}

	@Test
	void enableSetsUpFoldersConfigAndErrorLogThatStopJoins() throws Exception {
		Files.createDirectories(file("errors"));
		Files.writeString(file("errors/old.yml"), "last run");
		run("join Bob 127.0.0.2");
		for (String folder : new String[] {"names", "login", "IP"}) {
			assertTrue(Files.isDirectory(file(folder)), folder);
		}
		assertTrue(read("config.yml").contains("    Max-Names-Per-IP: 1\n    Require_Activation: false\n    Save-Error-Log: 300\nversion: V1.8"));
		assertArrayEquals(new String[] {"errors.yml"}, file("errors").toFile().list());
		assertTrue(read("errors/errors.yml").startsWith("[MiveDor] V 1.8\nStand-in server 1.0\nMiveDor 1.8\n"));
	}

	@Test
	void aNonNumberInConfigStopsTheEnable() throws Exception {
		config("    Max-IP-Per-User: x\n");
		String out = run("/am");
		assertTrue(read("errors/errors.yml").contains("Enabling error\nFor input string: \"x\""));
		assertTrue(out.contains("CONSOLE < /am, /am add"), out); // no executor: the usage
	}

	@Test
	void whitelistStartupKeepsOutAllButOpsAndTheWhitelisted() throws Exception {
		config("    Whitelist-Startup: true\n    Whitelist-On: Closed\n");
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
		lines.append("Bob /register pw pw\nBob /login pw\n");
		for (String action : actions) {
			lines.append("Bob " + action + "\n");
			expected.append("Bob " + action + " allowed\n");
		}
		String out = run(lines + "/am reload\njoin Ann 127.0.0.3");
		assertTrue(out.replaceAll("Bob < .*\n", "").contains(expected), out);
		assertTrue(out.contains("Bob < Please register using /register [password] [password]"), out);
		assertTrue(out.contains("Ann < Please register using"), out);
		assertTrue(read("config.yml").contains("Require_Activation: true"));
	}
}
