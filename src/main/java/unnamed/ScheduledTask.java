/*
 * Runs the task field on a daemon Timer, first after one interval and then every interval; start
 * does nothing while a timer exists, and stop cancels it so start can begin again.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task repeatedly on a daemon timer.
 */
public abstract class ScheduledTask {
    protected Runnable task = null;
    private long interval = 60000L;
    private Timer timer = null;

    public final void setInterval(long interval) {
        // A new interval takes effect only at the next start.
        this.interval = interval;
    }

    public final synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                task.run();
            }
        }, interval, interval);
    }

    public final synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
