// Stand-in for BarAPI, the boss bar plug-in: it keeps the text of each player's bar on the stand-in
// server, and removes a timed bar through its own scheduler task.
package me.confuser.barapi;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BarAPI {
	private static final Map<Player, String> bars = new HashMap<Player, String>();
	private static final Map<Player, Integer> removals = new HashMap<Player, Integer>();

	public static void setMessage(Player player, String message) {
		removeBar(player);
		bars.put(player, message);
	}

	// Removed after that many seconds, unless a later call replaces it first.
	public static void setMessage(final Player player, String message, int seconds) {
		setMessage(player, message);
		removals.put(player, Bukkit.getScheduler().scheduleSyncDelayedTask(null, new Runnable() {
			public void run() {
				removals.remove(player);
				bars.remove(player);
			}
		}, seconds * 20L));
	}

	public static boolean hasBar(Player player) {
		return bars.containsKey(player);
	}

	public static void removeBar(Player player) {
		Integer removal = removals.remove(player);
		if (removal != null) {
			Bukkit.getScheduler().cancelTask(removal);
		}
		bars.remove(player);
	}

	// For the console's "bar NAME".
	public static String getMessage(Player player) {
		return bars.get(player);
	}
}
