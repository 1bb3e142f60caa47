// Stand-in Paper server: the scheduler, which runs tasks by tick on the console thread.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class Scheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // In all three methods the plugin is ignored, while Bukkit rejects a null or disabled
        // plugin and ties each task to its plugin so that disabling the plugin cancels the task.
        return schedule(task, 1L, 0L);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0L);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1L, period));
    }

    /** A delay below 1 waits for the next tick; a period of 0 runs once. */
    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1L, delay), period);
        tasks.add(task);
        return task;
    }

    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > currentTick) {
                continue;
            }
            if (task.period > 0L) {
                task.nextTick += task.period;
            } else {
                task.cancel();
            }
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    void cancelAll() {
        tasks.forEach(Task::cancel);
        tasks.clear();
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        Task(Runnable runnable, long nextTick, long period) {
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
