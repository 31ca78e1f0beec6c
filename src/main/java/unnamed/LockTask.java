package unnamed;

import java.io.IOException;

final class LockTask implements Runnable {

    private FileListModel owner;

    /**
     * Creates the task that edits options for selected files in the current
     * pane.
     *
     * @param fileListModel A model keeps the references to the pane and
     *                      its items.
     */
    LockTask(FileListModel fileListModel) {
        this.owner = fileListModel;
    }

    /**
     * Edit options to selected files in the currently highlighted pane
     * within its thread. This thread will turn the cursor into wait
     * cursor, and end it once the option is changed.
     */
    public final void run() {
        // Check if selections have been made
        int[] selections = owner.pane.fileTable.getSelectedRows();

        // Get the current directory
        FtpFile path = (FtpFile) owner.pane.getCurrentFile();
        FtpSite site;
        FtpSession s;

        // If some files have been selected, then initiate a connection
        if (selections.length > 0 && path != null &&
                (((site = (FtpSite) path.getSite()).getProtocol() == 6) ||
                        (site.getProtocol() == 7))) {
            LockOptionsDialog dialog =
                    new LockOptionsDialog(AppContext.getInstance().getFrame(),
                            path);

            dialog.setVisible(true);

            // Nothing happens unless the user pressed OK.
            if (dialog.confirmed) {
                s = owner.openSession(path, owner.pane);
                if (s == null) {
                    return;
                }

                owner.pane.setCursor(AppContext.waitCursor);

                // Options go out as flag strings. A timeout of 300 gives "-t300", and a
                // non-positive timeout falls back to "-t120".
                String timeoutArg = "-t" +
                        (dialog.timeout > 0 ? dialog.timeout : 120);
                String sleepArg = "-s" + dialog.sleep;
                // A null or empty owner sends null instead of an "-o" flag.
                String ownerArg = ((dialog.lockOwner != null)
                        && !dialog.lockOwner.equals(""))
                        ? "-o" + dialog.lockOwner : null;

                try {
                    // Use the session to set the options of each selected
                    // file.
                    for (int i = 0; i < selections.length; i++) {
                        // Each selected row's file is read from column 0 of the table.
                        int currentRow = selections[i];
                        FtpFile fi =
                                (FtpFile) owner.pane.fileTable.getValueAt(
                                        currentRow, 0);
                        ((RemoteOps) s.getClient()).setOptions(
                                fi.getPath(), timeoutArg, sleepArg, ownerArg);
                    }
                } catch (FtpException ex) {
                } catch (IOException e) {
                } finally {
                    // This runs on success and on failure. A failing file ends the loop, so the
                    // files after it are not changed.
                    owner.closeSession();
                    owner.pane.setCursor(AppContext.defaultCursor);
                }
            }
        }
    }
}
