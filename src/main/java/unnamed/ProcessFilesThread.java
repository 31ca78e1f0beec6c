package unnamed;

import java.util.regex.PatternSyntaxException;

final class ProcessFilesThread extends Thread {
    private FileListModel owner;
    private FileEntry[] files = null;
    private SearchOptions listener=null;
    private FileSink sink = null;
    private SearchDialog options=null;

    public ProcessFilesThread(FileListModel owner, SearchDialog options, FileEntry[] files, FileSink sink,
            SearchOptions listener) {
        super();
        this.owner = owner;
        this.files = files;
        this.listener = listener;
        this.sink = sink;
        this.options=options;
    }

    @Override
    public final void run() {

        FtpFile parent = (FtpFile) owner.pane.getCurrentFile();

        try {
            FtpSession session = owner.openSession((FtpFile) files[0], owner.pane);
            for (int i = 0; i < files.length; i++) {
                FtpFile current;
                current = (FtpFile) files[i];
                current.setSession(session);
                current.setMonitor(options);

                // directories are listed here and their children walked one by one
                if (current.isDirectory()) {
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
                                list[j].setMonitor(options);
                                list[j].walk(sink, 0, listener);
                            }
                        }

                    }
                }
                else {
                    current.walk(sink, 0, listener);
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

            options.cancel();
        }

        owner.pane.setCurrentDirectory(parent);

    }
}
