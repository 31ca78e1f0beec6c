/*
 * Compares files by modification time, newest first: times 200 and 100 give -1, so the file at 200
 * sorts ahead, and equal times give 0.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders log files newest first.
 */
final class LogFileComparator implements Comparator {
    LogFileComparator(LogDialog dialog) {
    }

    public final int compare(Object o1, Object o2) {
        long t1 = ((File) o1).lastModified();
        long t2 = ((File) o2).lastModified();
        return t1 < t2 ? 1 : (t1 == t2 ? 0 : -1);
    }
}
