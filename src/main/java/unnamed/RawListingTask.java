/*
 * Fetches the server's raw listing of one directory on a background thread and reports it as a
 * debug message through the session's status listener.
 */
package unnamed;

final class RawListingTask implements Runnable {

    private FtpFile file;

    private FileListModel owner;

    RawListingTask(FileListModel reference, FtpFile file) {
        this.owner = reference;
        this.file = file;
    }

    /**
     * Turn on wait cursor and obtain session. If successfully obtained, then
     * try to list the raw directory and report the result to the session's
     * status listener.
     */
    public final void run() {
        owner.pane.setCursor(AppContext.waitCursor);
        FtpSession s = owner.openSession(this.file, owner.pane);

        if (s == null) {
            return;
        }

        try {
            String rawDir;

            // The path is passed only when the session sits elsewhere; when the session is already
            // in that directory, null is passed instead.
            if (!this.file.getPath().equals(s.getCurrentDirectory())) {
                rawDir = s.executeCommand(this.file.getPath(), true);
            } else {
                rawDir = s.executeCommand(null, true);
            }

            if (s.getStatusListener() != null) {
                // The message is the quoted directory name, a platform line separator, then the
                // raw text unchanged.
                String message = "Raw Directory Content for \"" +
                        this.file.toString() + "\"" +
                        System.getProperty("line.separator") + rawDir;

                s.getStatusListener().reportDebug(message);
            }
        } catch (Exception e) {
            // Any exception becomes a warning on the same listener, and without a listener it is
            // dropped.
            if (s.getStatusListener() != null) {
                s.getStatusListener().reportWarning(e.getMessage());
            }
        } finally {
            owner.pane.setCursor(AppContext.defaultCursor);
            owner.closeSession();
        }
    }
}
