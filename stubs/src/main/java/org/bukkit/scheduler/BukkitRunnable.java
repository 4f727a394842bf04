// Stand-in for the Bukkit API's self-scheduling task.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
		return Bukkit.getScheduler().schedule(this, delay, period);
	}
}
