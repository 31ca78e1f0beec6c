package unnamed;

import java.io.IOException;

final class DeleteTask implements Runnable {

    private FileListModel owner;

    /**
     * Creates the task that deletes the selected file in the current pane.
     *
     * @param fileListModel The model that keeps the references to the current
     *                      pane and its items.
     */
    DeleteTask(FileListModel fileListModel) {
        this.owner = fileListModel;
    }

    /**
     * Delete the selected file in the currently highlighted pane
     * within its thread. This thread will turned the cursor into wait
     * cursor, and end it once the file is deleted.
     */
    public final void run() {
        // Check if a selection has been made
        int selection;

        FtpFile fi = null;
        FtpSite site;
        FtpSession s;

        // Acts only on a selected row above 0 whose column 0 value is not null, and only for sites
        // whose protocol is 6 or 7. Otherwise the task ends without opening a session.
        if ((selection = owner.pane.fileTable.getSelectedRow()) > 0 &&
                (fi = (FtpFile) owner.pane.fileTable.getValueAt(selection, 0))
                        != null &&
                (((site = (FtpSite) fi.getSite()).getProtocol() == 6) ||
                   (site.getProtocol() == 7))) {
            s = owner.openSession(fi, owner.pane);
            if (s == null) {
                return;
            }

            owner.pane.setCursor(AppContext.waitCursor);

            try {   // Use the session to delete the selected file.
                ((RemoteOps) s.getClient()).deleteObject(fi.getPath());
            } catch (FtpException ex) {
            } catch (IOException e) {
            } finally {
                // Runs whether or not the delete throws, so the model's single session is released
                // for the next task.
                owner.closeSession();
                owner.pane.setCursor(AppContext.defaultCursor);
            }
        }

    }
}
