// Stand-in for the Bukkit API's scheduler: time is counted in ticks (20 a second) and moves only when
// the stand-in server's console says so.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Integer, BukkitTask> tasks = new LinkedHashMap<Integer, BukkitTask>();
	private long now;
	private int lastId;

	// First run delay ticks from now, then every period ticks; once when period is 0.
	BukkitTask schedule(Runnable runnable, long delay, long period) {
		BukkitTask task = new BukkitTask(++lastId, runnable, now + delay, period);
		tasks.put(task.id, task);
		return task;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		return schedule(runnable, delay, period).getTaskId();
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable runnable, long delay) {
		return schedule(runnable, delay, 0).getTaskId();
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	// Each tick runs the due tasks in the order they were scheduled.
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			now++;
			for (BukkitTask task : new ArrayList<BukkitTask>(tasks.values())) {
				if (task.next <= now && tasks.get(task.id) == task) {
					if (task.period > 0) {
						task.next += task.period;
					}
					else {
						tasks.remove(task.id);
					}
					task.runnable.run();
				}
			}
		}
	}
}
