/*
 * Moves or renames remote files on a background thread, pairing files with targets by index. One
 * session is opened for the first file and attached, together with a progress dialog, to every
 * source file. For each pair, the target's parent is dropped from the directory cache, the source
 * changes into its own parent folder, and renameTo does the move. Afterwards the pane returns to
 * the folder it showed at the start.
 */
package unnamed;

import java.util.List;

import resources.bundle.StringUtil;

final class MoveTask implements Runnable {

    private List files;

    private List targets;

    private FileListModel owner;

    MoveTask(FileListModel source, List files, List targets) {
        this.owner = source;
        this.files = files;
        this.targets = targets;
    }

    /**
     * Move each file to its target with a locked session, showing the
     * progress in a dialog.
     */
    public final void run() {

        // An empty list does nothing: no dialog, no session.
        if (files.size() > 0) {
            FtpFile origPath = (FtpFile)owner.pane.getCurrentFile();

            // For the first file in the list, get a connection
            FtpFile srcFile = (FtpFile)files.get(0);
            ProgressDialog monitor = new ProgressDialog(
                    AppContext.getInstance().getFrame(),
                    StringUtil.tran("Move to"),
                    StringUtil.tran("Move"));

            monitor.setDetailsVisible(false, true);
            monitor.setVisible(true);
            owner.pane.setCursor(AppContext.waitCursor);
            FtpSession s = owner.openSession(srcFile, owner.pane);

            // A null from openSession, for instance while the model already holds a session, ends
            // the task with only a warning that names the first file.
            if (s == null) {
                String msg = "Failed to get a session connection to rename "
                        + srcFile.getName2();

                AppContext.getInstance().getLogger((BrowserTab) null)
                        .reportWarning(msg);
                FileListModel.log.warn(msg);
                owner.pane.setCursor(AppContext.defaultCursor);
                return;
            }

            try {
                // Use the session to move all the files
                for (int i = 0; i < files.size() && i < targets.size(); i++) {
                    srcFile = (FtpFile) files.get(i);
                    FtpFile dstFile = (FtpFile) targets.get(i);
                    // The target folder's cached listing is removed before the move, so a later
                    // listing of that folder is read again.
                    DirectoryCache.getInstance().removeCachedFiles(dstFile.getParentFile());
                    monitor.onEntry(srcFile);
                    srcFile.setMonitor(monitor);
                    srcFile.setSession(s);
                    FileEntry parentDir = srcFile.getParentFile();

                    if (parentDir != null) {
                        // A source whose parent folder cannot be entered is logged in the dialog
                        // and skipped, and the loop goes on with the next pair.
                        if (!srcFile.changeDirectory(parentDir.getCanonicalPath())) {
                            monitor.log(StringUtil.tran("Error") + " " + srcFile.getCanonicalPath());
                            continue;
                        }
                    }
                    // A failed rename ends the loop, so later pairs stay unmoved, yet the dialog
                    // is still disposed below.
                    if (!srcFile.renameTo(dstFile)) {
                        break;
                    }
                }
                monitor.dispose();
            }catch (UserCanceledException e) {
                AppContext.getInstance().getLogger((BrowserTab) null)
                        .reportWarning(e.getMessage());
                // Cancellation ends the loop early, and the dialog is marked finished instead of
                // disposed.
                monitor.markFinished();
            } finally {
                owner.closeSession();
                owner.pane.setCursor(AppContext.defaultCursor);
            }

            // the move's own listings were shown in the pane: back to the folder, which is listed below
            owner.pane.setDirectory(origPath, false);
            owner.pane.collectSelectedItems();
        }
    }
}
