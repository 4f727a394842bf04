// Stand-in for the Bukkit API's scheduled task: what runs, for which plug-in, and in which tick next.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
	final int id;
	final JavaPlugin owner;
	final Runnable runnable;
	final long period;
	long next;

	BukkitTask(int id, JavaPlugin owner, Runnable runnable, long next, long period) {
		this.id = id;
		this.owner = owner;
		this.runnable = runnable;
		this.next = next;
		this.period = period;
	}

	public int getTaskId() {
		return id;
	}
}
