/*
 * Filename filter for the restore scan. Names ending in the temp extension always pass; names
 * ending in the queue extension pass only while the show-crashed option is on.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class QueueFileFilter implements FilenameFilter {
    QueueFileFilter(ScanQueueFilesThread thread) {
    }

    public final boolean accept(File dir, String filename) {
        if (filename.endsWith("." + QueuePanel.tempFileExtension)) {
            return true;
        } else if (GlobalOption.getInstance().isShowCrashed() &&
                   filename.endsWith("." + QueuePanel.queueFileExtension)) {
            return true;
        }
        return false;
    }
}
