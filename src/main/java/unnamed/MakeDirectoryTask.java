/*
 * Creates a remote directory on a background thread. It borrows the model's single session through
 * openSession and first moves that session into the folder the pane shows. It then asks the
 * session to create the directory, and rescans the listing only after a success and after the
 * session has been released.
 */
package unnamed;

final class MakeDirectoryTask implements Runnable {

    private FtpFile file;

    private HashCodeHelper target;

    private FileListModel owner;

    MakeDirectoryTask(FileListModel owner, FtpFile file, HashCodeHelper helper) {
        this.owner = owner;
        this.file = file;
        this.target = helper;
    }

    /**
     * Create the directory with a locked session and refresh the listing if it
     * succeeded.
     */
    public final void run() {

        owner.pane.setCursor(AppContext.waitCursor);
        boolean updateList = false;
        // openSession returns null while the model already holds a session, so a task started
        // meanwhile gives up here with the cursor restored.
        FtpSession dragSession = owner.openSession((FtpFile)file.getParentFile(), owner.pane);

        if (dragSession == null) {
            owner.pane.setCursor(AppContext.defaultCursor);
            return;
        }

        try {
            // The session may sit in another remote directory than the pane shows, so it is moved
            // to the listed folder before the directory is made.
            if (owner.pane.getCurrentFile() != null &&
                    !owner.pane.getCurrentFile().getPath().equals(dragSession.getCurrentDirectory())) {
                dragSession.changeRemoteDirectory(owner.pane.getCurrentFile().getPath());
                dragSession.printWorkingDirectory();
            }

            // The helper is passed as given and may be null; on success the selection is cleared
            // and the new directory is marked pending in the pane.
            if (dragSession.makeDirectory(file, target)) {
                updateList = true;
                owner.pane.fileTable.clearSelection();
                owner.pane.setPendingDirectory(file);
            }
        } catch (Exception e) {
            if (dragSession.getStatusListener() != null) {
                dragSession.getStatusListener().reportWarning(e.getMessage());
            }
        } finally {
            owner.pane.setCursor(AppContext.defaultCursor);
            owner.closeSession();
            owner.pane.fileTable.requestFocus();
        }

        // This runs after the finally, so the session is already released when the rescan starts;
        // any exception leaves updateList false and skips it.
        if (updateList)
            owner.listDirectory(true);
    }
}
