// Stand-in for Bukkit's API: a task run by the stand-in server's ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private long nextTick;
    private long period;
    private boolean cancelled;

    /**
     * Unlike Bukkit, returns no task and lets one runnable be scheduled twice.
     */
    public void runTaskTimer(Plugin plugin, long delay, long period) {
        this.period = period;
        nextTick = Bukkit.getServer().getCurrentTick() + delay;
        Bukkit.getServer().scheduleTask(this);
    }

    public void runIfDue(long tick) {
        if (!cancelled && tick >= nextTick) {
            nextTick += period;
            run();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
