/*
 * Scans the configuration directory on its own thread for files the queue filter accepts, sorts
 * them by the restore dialog's order, then opens a RestoreQueueDialog centred on the main frame.
 * The showIfNone flag decides whether the dialog still appears when nothing matches.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Background task that scans for queue files and presents the restore dialog based upon results.
 */
final class ScanQueueFilesThread extends Thread {
    private boolean showIfNone;
    private QueuePanel owner;

    public ScanQueueFilesThread(QueuePanel queuePanel, boolean showIfNone) {
        owner = queuePanel;
        this.showIfNone = showIfNone;
    }

    @Override
    public final void run() {
        FileEntry f;
        FileEntry[] files;
        
        f = FileEntry.fromFile(AppPaths.getConfigHome());
        // Ends without showing any dialog when no entry is obtained for the config directory.
        if (f == null)
            return;

        files = f.listFiles(new QueueFileFilter(this));
        if (files.length == 0 && showIfNone == false)
            return;

        List<FileEntry> list = new Vector<FileEntry>();

        for (int i = 0; i < files.length; i++)
            list.add(files[i]);

        Collections.sort(list, RestoreQueueDialog.getSortOrder());

        RestoreQueueDialog dlg = new RestoreQueueDialog(owner);
        // Center the dialog over the main frame
        int xPos = (AppContext.getInstance().getFrame().getWidth() - dlg.getWidth()) / 2;
        int yPos = (AppContext.getInstance().getFrame().getHeight() - dlg.getHeight()) / 2;
        // For example, a frame at x 100 and 800 wide with a 400-wide dialog gives xPos 200 and a
        // dialog left edge at 300.
        dlg.setLocation(AppContext.getInstance().getFrame().getX() + xPos, 
                AppContext.getInstance().getFrame().getY() + yPos);
        dlg.setVisible(true);
    }
}
