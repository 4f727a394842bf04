package me.SrT3123.ServerBossBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Types lines into the stand-in server's console with this module's plug-in and reads what it printed.
public class ServerBossBarTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Autoflush makes each println reach the byte buffer before type reads it.
		server = new Server(folder.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
		// Enabling here, before any test line, is what writes the default config.yml that
		// enableWritesDefaultConfig reads.
		server.load(getClass().getClassLoader());
	}

	private String type(String... lines) {
		// Clearing first makes the result hold only what these lines printed.
		out.reset();
		for (String line : lines) {
			server.line(line);
		}
		// Trimming drops the final newline, so single-line output compares exactly.
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	private String config() throws Exception {
		return Files.readString(new File(folder.getRoot(), "plugins/ServerBossBar/config.yml").toPath());
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception {
		assertEquals("message: '&6%p &fin &b%w &f- &a%o&f/&a%a &fonline - &cHealth: %h'\n", config());
	}

	@Test
	public void joinWelcomesThenShowsMessage() {
		assertEquals("Alice's bar: §cWelcome to the server, Alice§c.", type("join Alice", "bar Alice"));
		// Alice quits and rejoins, so she has played before and gets the second greeting; after
		// 199 ticks it is still shown.
		assertEquals("Alice's bar: §cWelcome back, Alice§c.", type("quit Alice", "join Alice", "join Bob", "tick 199", "bar Alice"));
		// The 200th tick (10 s) swaps in the status text: 2 online (Alice, Bob), 20 as the stub's
		// player limit, world and 20.0 health from the stub.
		assertEquals("Alice's bar: §6Alice §fin §bworld §f- §a2§f/§a20 §fonline - §cHealth: 20.0", type("tick 1", "bar Alice"));
	}

	@Test
	public void sbbAloneShowsHelp() {
		// The help spans several lines, so only one of them is looked for.
		assertTrue(type("join Alice", "Alice /sbb").contains("/sbb setmessage§f - §bSet the bar message"));
	}

	@Test
	public void showStartsBarAfterOneSecond() {
		assertEquals("[Alice] §bThe bar is already shown!", type("join Alice", "Alice /sbb show"));
		// Waiting 100 ticks lets the deletion notice from hide expire; after show, 19 ticks still
		// give no bar.
		assertEquals("Alice has no bar.", type("Alice /sbb hide", "tick 100", "Alice /sbb show", "tick 19", "bar Alice"));
		// The 20th tick, one second after show, brings the bar back.
		assertTrue(type("tick 1", "bar Alice").endsWith("Health: 20.0"));
	}

	@Test
	public void hideDeletesBarForGood() {
		// The deletion notice is still up after 99 ticks.
		assertEquals("Alice's bar: §6Bar will be deleted!", type("join Alice", "Alice /sbb hide", "tick 99", "bar Alice"));
		// It is gone on the 100th tick (5 s).
		assertEquals("Alice has no bar.", type("tick 1", "bar Alice"));
		// Another 200 ticks bring nothing back, so hide is not undone by time.
		assertEquals("Alice has no bar.", type("tick 200", "bar Alice"));
		assertEquals("[Alice] §bYou have already deleted the bar!", type("Alice /sbb hide"));
	}

	// '&' codes are translated before the placeholders are filled, so the '&' in A&b's name stays as typed.
	@Test
	public void setMessageNeedsPermissionAndText() throws Exception {
		// A player who is not op lacks every permission in the stub.
		assertEquals("[A&b] §cYou don't have enough permissions for this.", type("join A&b", "A&b /sbb setmessage &c%p"));
		assertEquals("[A&b] §cPlease leave a message!", type("op A&b", "A&b /sbb setmessage"));
		type("A&b /sbb setmessage Hi &c%p");
		// The words are stored each followed by a space, hence the trailing space.
		assertEquals("message: 'Hi &c%p '\n", config());
		// After the join greeting's 200 ticks, the new message shows with &c turned into a colour
		// and %p filled in.
		assertEquals("A&b's bar: Hi §cA&b", type("tick 200", "bar A&b"));
	}

	@Test
	public void consoleIsTurnedAway() {
		// A line with no player name is sent by the console itself.
		assertEquals("§cYou can only use this as a player!", type("/sbb show"));
	}
}
