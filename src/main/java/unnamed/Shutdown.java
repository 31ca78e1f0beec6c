package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Shutdown hook that saves options, window settings and the queue when the program is
 * killed; switched off after a clean exit (which saves them itself).
 */
public final class Shutdown extends Thread
{
    private static Log log = LogFactory.getLog(Shutdown.class);

    private static Shutdown hook = null;

    private Shutdown()
    {
        super("Shutdown");
    }

    public static synchronized void setActive(boolean active)
    {
        // Repeated calls with true register only one hook.
        if (active && hook == null) {
            hook = new Shutdown();
            Runtime.getRuntime().addShutdownHook(hook);
        } else if (!active && hook != null) {
            try {
                Runtime.getRuntime().removeShutdownHook(hook);
            } catch (IllegalStateException e) {
                // already shutting down
            }
            // Cleared even when removal failed during shutdown; the hook then still runs once.
            hook = null;
        }
    }

    public final void run()
    {
        // One try: a failed save skips the later ones, and the error can only be logged.
        try {
            GlobalOption.getInstance().saveSettings();
            AppSettings.getInstance().save();
            QueuePanel queue = AppContext.getInstance().getQueuePanel();
            // An empty queue is not written.
            if (queue != null && queue.getQueueModel().getRowCount() > 0) {
                queue.saveQueue(false);
            }
        } catch (Exception e) {
            log.error("Failed to save the state at shutdown", e);
        }
    }
}
