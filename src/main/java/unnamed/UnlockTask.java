package unnamed;

import java.io.IOException;

final class UnlockTask implements Runnable {

    private FileListModel owner;

    /**
     * Creates the task that edits permissions for selected files in the
     * current pane.
     *
     * @param fileListModel The model that keeps the references to the current
     *                      pane and its items.
     */
    UnlockTask(FileListModel fileListModel) {
        this.owner = fileListModel;
    }

    /**
     * Edit permissions to selected files in the currently highlighted pane
     * within its thread. This thread will turned the cursor into wait
     * cursor, and end it once the permission is changed.
     */
    public final void run() {
        // Check if selections have been made
        int[] selections = owner.pane.fileTable.getSelectedRows();

        // Get the current directory
        FtpFile path = (FtpFile) owner.pane.getCurrentFile();
        FtpSite site;

        // If some files have been selected, then initiate a connection
        if (selections.length > 0 && path != null &&
                (((site = (FtpSite) path.getSite()).getProtocol() == 6) ||
                    (site.getProtocol() == 7))) {
            FtpSession s = owner.openSession(path, owner.pane);
            // Without a session nothing is changed and the cursor is never switched.
            if (s == null) {
                return;
            }

            owner.pane.setCursor(AppContext.waitCursor);

            try {
                // Use the session to edit permissions. Invoke a CHMOD to the
                // each selected file.
                for (int i = 0; i < selections.length; i++) {
                    // Column 0 of each selected row holds its FtpFile.
                    int currentRow = selections[i];
                    FtpFile fi = (FtpFile) owner.pane.fileTable.getValueAt(
                            currentRow, 0);
                    String lockToken = fi.getUrl();

                    ((RemoteOps) s.getClient()).changePermissions(
                            fi.getPath(), lockToken);
                }
            } catch (FtpException ex) {
            } catch (IOException e) {
            } finally {
                // The session is closed and the cursor restored even when a call fails. After the
                // first failure, the remaining files are skipped.
                owner.closeSession();
                owner.pane.setCursor(AppContext.defaultCursor);
            }
        }
    }
}
