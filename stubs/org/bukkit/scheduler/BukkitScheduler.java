// Stand-in for the Bukkit API, which no registry serves: runs plug-ins' tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	/** Each task, with the tick it runs next and its period. */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
	private long tick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] {tick + delay, period});
		return tasks.size();
	}

	/** One server tick: runs the tasks that are due. */
	public void tick() {
		tick++;
		for (Map.Entry<Runnable, long[]> task : tasks.entrySet()) {
			long[] times = task.getValue();
			if (times[0] <= tick) {
				times[0] += times[1];
				task.getKey().run();
			}
		}
	}
}
