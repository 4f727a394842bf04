package me.SrT3123.ServerBossBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Types lines into the stand-in server's console with this module's plug-in and reads what it printed.
public class ServerBossBarTest {
	/**
	 * Only the online count varies; world, limit 20 and health 20.0 are fixed by the stub.
	 */
	private static final String MESSAGE = "Alice's bar: §6Alice §fin §bworld §f- §a%d§f/§a20 §fonline - §cHealth: 20.0";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	private File config;

	// Writes config.yml as a server owner would, then starts the server.
	private void start(String text) throws Exception {
		// Writing the file before load makes the plug-in read the owner's values; keys left out
		// fall back to the jar's defaults.
		config = new File(folder.getRoot(), "plugins/ServerBossBar/config.yml");
		config.getParentFile().mkdirs();
		Files.writeString(config.toPath(), text);
		server = new Server(folder.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
		server.load(getClass().getClassLoader());
	}

	@Before
	public void start() throws Exception {
		// An empty file holds no keys, so every setting comes from the defaults.
		start("");
	}

	private String type(String... lines) {
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception {
		// Pins only the keys and their order; each message may be any one-line text, since .+ does
		// not match a newline.
		assertTrue(Files.readString(config.toPath()).matches("first_join: .+\njoin: .+\nmessage: .+\nsecond_bar: true\n"));
	}

	// '&' codes are translated before the placeholders are filled, so the '&' in A&b's name stays as typed.
	@Test
	public void joinShowsJoinBarThenSecondBar() throws Exception {
		assertEquals("A&b's bar: §6Welcome to the server, §bA&b§6!", type("join A&b", "bar A&b"));
		// A&b from the line above stays online, and Alice's rejoin counts as a return visit; the
		// join bar is still up after 199 ticks.
		assertEquals("Alice's bar: §6Welcome back, §bAlice§6!", type("join Alice", "quit Alice", "join Alice", "tick 199", "bar Alice"));
		// On the 200th tick the status bar replaces it, counting Alice and A&b as 2 online.
		assertEquals(String.format(MESSAGE, 2), type("tick 1", "bar Alice"));
		// The new server has no players and forgets earlier joins.
		start("second_bar: false");
		// With second_bar off, no bar follows once the join bar ends.
		assertEquals("Alice has no bar.", type("join Alice", "tick 200", "bar Alice"));
	}

	@Test
	public void quitRemovesBar() {
		type("join Alice", "join Bob");
		// Players are listed in join order, so index 1 is Bob; he is taken before quitting removes
		// him from the list.
		Player bob = Bukkit.getOnlinePlayers()[1];
		type("quit Bob");
		assertFalse(BarAPI.hasBar(bob));
		// Alice's count drops to 1 once Bob has left.
		assertEquals(String.format(MESSAGE, 1), type("tick 200", "bar Alice"));
	}

	@Test
	public void sbbAndSetmsgShowHelp() {
		assertTrue(type("join Alice", "Alice /sbb").contains("To change the messages use: /sbb setmsg"));
		assertTrue(type("Alice /sbb setmsg").contains("For more information see the config.yml!"));
	}

	@Test
	public void showRefreshesBarUnlessDisabled() throws Exception {
		// Hiding and waiting 20 ticks clears the bar; show then needs a full second before a bar
		// appears.
		assertEquals("Alice has no bar.", type("join Alice", "Alice /sbb hide", "tick 20", "Alice /sbb show", "tick 19", "bar Alice"));
		assertEquals(String.format(MESSAGE, 1), type("tick 1", "bar Alice"));
		// After Bob joins, the next 20 ticks update Alice's bar to 2 online, so it is refreshed,
		// not fixed.
		assertEquals(String.format(MESSAGE, 2), type("join Bob", "tick 20", "bar Alice"));
		start("second_bar: false");
		// Only the end is checked, so anything printed on the join is ignored.
		assertTrue(type("join Alice", "Alice /sbb show").endsWith("[Alice] §bThe server owner has the bar disabled!"));
	}

	@Test
	public void hideDeletesBarForGood() {
		// Bob joins first so his bar can be checked after Alice hides hers; the deletion notice
		// lasts 19 ticks.
		assertEquals("Alice's bar: §6Deleting the bar...", type("join Bob", "join Alice", "Alice /sbb hide", "tick 19", "bar Alice"));
		assertEquals("Alice has no bar.", type("tick 1", "bar Alice"));
		assertEquals("Alice has no bar.", type("tick 200", "bar Alice"));
		// Hiding affects only Alice: Bob's bar still counts both players.
		assertEquals(String.format(MESSAGE, 2).replace("Alice", "Bob"), type("bar Bob"));
		assertEquals("[Alice] §bYou have already deleted the bar!", type("Alice /sbb hide"));
	}

	@Test
	public void setCommandsNeedPermissionAndTextAndStoreTheirKey() throws Exception {
		// Turning the second bar off is what brings the warning on setsecond.
		start("second_bar: false");
		// Each pair is a subcommand and the config key it writes.
		String[][] commands = { { "setsecond", "message" }, { "setjoin", "join" }, { "setfirstjoin", "first_join" } };
		type("join Alice");
		for (String[] command : commands) {
			assertEquals("[Alice] §cYou don't have enough permissions for this.", type("Alice /sbb " + command[0] + " Hi"));
		}
		type("op Alice");
		for (String[] command : commands) {
			assertEquals("[Alice] §cPlease leave a message!", type("Alice /sbb " + command[0]));
			// Each text names its subcommand, so the file check cannot match a value saved by an
			// earlier command.
			String said = type("Alice /sbb " + command[0] + " Hi " + command[0]);
			// The leading newline anchors the key, so "join:" cannot match inside "first_join:";
			// the trailing space comes from how the words are joined.
			assertTrue(("\n" + Files.readString(config.toPath())).contains("\n" + command[1] + ": 'Hi " + command[0] + " '\n"));
			// The warning appears for setsecond only.
			assertEquals(command[0].equals("setsecond"), said.contains("Warning: You don't have the second bar enabled"));
		}
	}

	@Test
	public void consoleIsTurnedAway() {
		assertEquals("§cYou can only use this as a player!", type("/sbb show"));
	}
}
