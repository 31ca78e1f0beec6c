package unnamed;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static log for internal checks: states that should not happen are logged with their stack trace.
 */
public final class ErrorLog
{
    private static Log log = LogFactory.getLog(ErrorLog.class);

    private static boolean enabled = true;

    private ErrorLog()
    {
    }

    public static void setEnabled(boolean on)
    {
        enabled = on;
    }

    public static void log(String message)
    {
        if (enabled) {
            log.debug(message);
        }
    }

    public static void warn(String message)
    {
        if (enabled) {
            log.warn(message);
        }
    }

    public static void error(String message)
    {
        if (enabled) {
            log.error(message);
        }
    }

    /** Logs a failed check with the place it happened. */
    public static void report(String message)
    {
        if (enabled) {
            log.error(message, new IllegalStateException(message));
        }
    }

    /** Logs a failed check without a message (a value that should be there is missing). */
    public static void fail()
    {
        report("Check failed");
    }
}
