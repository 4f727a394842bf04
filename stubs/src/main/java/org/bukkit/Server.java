// Stand-in for a Bukkit server (the host program that loads plug-ins), run as a console: it loads one
// plug-in jar and takes typed lines until its input ends. The console is its command sender.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import me.confuser.barapi.BarAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
	private final File folder;
	private final PrintStream out;
	private final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> joinedBefore = new HashSet<String>();
	private final Set<String> ops = new HashSet<String>();
	private JavaPlugin plugin;
	private Map<String, Object> commands;

	// The folder holds plugins/<name>/; all it prints goes to out.
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
		while (in.hasNextLine()) {
			server.line(in.nextLine());
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Player[] getOnlinePlayers() {
		return players.values().toArray(new Player[0]);
	}

	public int getMaxPlayers() {
		// Fixed at 20 in this stub, unlike Bukkit, which returns the configured player limit.
		return 20;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public void load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")));
		commands = (Map<String, Object>) description.get("commands");
		plugin.onEnable();
	}

	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		String name = words.length == 2 ? words[1] : "";
		try {
			if (words[0].startsWith("/")) {
				command(this, words, 0);
			}
			else if (words.length > 1 && words[1].startsWith("/")) {
				command(online(words[0]), words, 1);
			}
			else if (!line.isBlank()) {
				switch (name.isEmpty() ? "" : words[0]) {
				case "join" -> {
					if (players.containsKey(name)) {
						throw new IllegalArgumentException(name + " is already online.");
					}
					// Played-before is true only if the name already joined this Server object, so
					// a new server forgets everyone, unlike Bukkit, which keeps it in player data
					// across restarts.
					players.put(name, new Player(this, name, !joinedBefore.add(name)));
					pluginManager.callEvent(new PlayerJoinEvent(players.get(name)));
				}
				case "quit" -> {
					pluginManager.callEvent(new PlayerQuitEvent(online(name)));
					players.remove(name);
				}
				case "op" -> ops.add(name);
				case "tick" -> scheduler.tick(Long.parseLong(name));
				case "bar" -> {
					String bar = BarAPI.getMessage(online(name));
					sendMessage(bar == null ? name + " has no bar." : name + "'s bar: " + bar);
				}
				default -> sendMessage("Takes: join NAME, quit NAME, op NAME, tick N, bar NAME, [NAME] /command.");
				}
			}
		}
		catch (IllegalArgumentException e) {
			sendMessage(e.getMessage());
		}
		catch (Exception e) {
			sendMessage("Error: " + (e.getCause() == null ? e : e.getCause()));
		}
	}

	private Player online(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException(name + " is not online.");
		}
		return players.get(name);
	}

	private void command(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1);
		if (commands.containsKey(label.toLowerCase())) {
			plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, at + 1, words.length));
		}
		else {
			sender.sendMessage("Unknown command.");
		}
	}
}
