/*
 * Walks the given remote entries for a search, feeding them to a FileSink under the given
 * SearchOptions, with the search dialog as the progress monitor. All entries share one session
 * opened from the first entry. Directories are entered and listed, and each child is walked; plain
 * files are walked directly. When the run ends, the session is closed, the dialog is cancelled and
 * the pane is sent back to the directory that was current at the start.
 */
package unnamed;

import java.util.regex.PatternSyntaxException;

final class ProcessFilesThread extends Thread {
    private FileListModel owner;
    private FileEntry[] files = null;
    private SearchOptions searchOptions=null;
    private FileSink sink = null;
    private SearchDialog searchDialog=null;

    public ProcessFilesThread(FileListModel owner, SearchDialog searchDialog, FileEntry[] files, FileSink sink,
            SearchOptions searchOptions) {
        super();
        this.owner = owner;
        this.files = files;
        this.searchOptions = searchOptions;
        this.sink = sink;
        this.searchDialog=searchDialog;
    }

    @Override
    public final void run() {

        FtpFile parent = (FtpFile) owner.pane.getCurrentFile();

        // The try covers the whole loop, so any exception stops processing of all remaining
        // entries.
        try {
            // files must be non-empty, because files[0] selects the site for the shared session.
            FtpSession session = owner.openSession((FtpFile) files[0], owner.pane);
            for (int i = 0; i < files.length; i++) {
                FtpFile current;
                current = (FtpFile) files[i];
                current.setSession(session);
                current.setMonitor(searchDialog);

                // directories are listed here and their children walked one by one
                if (current.isDirectory()) {
                    // A directory that cannot be entered is skipped without a message. One whose
                    // listing returns null is reported through the session's status listener, if
                    // there is one.
                    if (current.changeDirectory(current.getCanonicalPath())) {
                        FileEntry[] list = current.listTree(true, true);

                        if (list == null) {
                            if (session.getStatusListener() != null) {
                                session.getStatusListener().reportError("Failed to retrieve the content of directory " + current.getCanonicalPath());
                            }
                        }
                        else {
                            for (int j = 0; j < list.length; j++) {
                                ((FtpFile) list[j]).setSession(session);
                                list[j].setMonitor(searchDialog);
                                list[j].walk(sink, 0, searchOptions);
                            }
                        }

                    }
                }
                else {
                    current.walk(sink, 0, searchOptions);
                }
            }
        } catch (UserCanceledException e) {
            FileListModel.log.info(e.getMessage());
            AppContext.getInstance().getLogger((BrowserTab) null).reportInfo(
                    e.getMessage());
        } catch (PatternSyntaxException pse) {
            FileListModel.log.warn(pse.getMessage());
            AppContext.getInstance().getLogger((BrowserTab) null).reportError(
                    pse.getMessage());
        } catch (Exception e) {
            FileListModel.log.info(e.getMessage());
            AppContext.getInstance().getLogger((BrowserTab) null).reportInfo(
                    e.getMessage());
        } finally {
            owner.closeSession();

            searchDialog.cancel();
        }

        owner.pane.setCurrentDirectory(parent);

    }
}
