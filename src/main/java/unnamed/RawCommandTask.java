package unnamed;

import java.io.IOException;

final class RawCommandTask implements Runnable {

    private FileEntry file;

    private String command;

    private boolean refresh;

    private FileListModel owner;

    /**
     * Construct the task of running raw command.
     *
     * @param reference The file list model to which the current pane and its file model belong.
     * @param file The file to which the command corresponds.
     * @param command The command to run.
     * @param refresh Scan the directory if the value is true.
     */
    RawCommandTask(FileListModel reference, FileEntry file,
                          String command, boolean refresh) {
        this.owner = reference;
        this.file = file;
        this.command = command;
        this.refresh = refresh;
    }

    /**
     * Start the background thread thant sends the command to the client.
     */
    public final void run() {

        // The wait cursor is set before asking for the session and is reset on every path,
        // including when no session is free.
        owner.pane.setCursor(AppContext.waitCursor);

        FtpSession s = owner.openSession((FtpFile)file, owner.pane);
        if (s == null) {
            FileListModel.log.warn("Failed to get session in sending raw command");
            owner.pane.setCursor(AppContext.defaultCursor);
            return;
        }

        try {
            s.sendRawCommand(this.command);
            // The refresh runs only after the command returns without error. listDirectory starts
            // its own thread while this task still holds the session, which is released in
            // finally.
            if (this.refresh) {
                owner.listDirectory(true);
            }
        } catch (FtpException ex) {
            // Errors go to the pane's logger when one exists; otherwise they are not reported.
            ListingListener logger = AppContext.getInstance().getLogger(owner.pane);
            if (logger != null) {
                logger.reportWarning(ex.getMessage());
            }
        } catch (IOException e) {
            ListingListener logger = AppContext.getInstance().getLogger(owner.pane);
            if (logger != null) {
                logger.reportWarning(e.getMessage());
            }
        } finally {
            owner.closeSession();
            owner.pane.setCursor(AppContext.defaultCursor);
        }
    }
}
