/*
 * Fetches one hash value of a remote file and merges it into the first section of the properties
 * table.
 */
package unnamed;

import java.util.Map;

/**
 * Helper thread allowing the code to fetch
 * given key only, without retrieving entire file metadata.
 */
final class RetrieveValueThread extends Thread {

    private FtpFile file = null;
    private String key = null;
    private PropertiesDialog panel;

    public RetrieveValueThread(PropertiesDialog panel, String key, FtpFile file) {
        super();
        this.panel = panel;
        this.file = file;
        this.key = key;
    }

    @Override
    public final void run() {
        try {
            // The wait grows by one second per attempt: 1 s, then 2 s, then 3 s, and so on.
            // panel.onEntry is called before each wait. Cancellation or interruption ends the loop
            // without any message, leaving the cell unchanged.
            long delay = 1000L;
            // retry with a growing delay until a session can be opened
            while (true) {
                FtpSession session;
                if ((session = FtpSession.openSession(file, panel.controller)) != null) {
                    try {
                        SingleValueLoader changes = new SingleValueLoader(panel, key);
                        Map temp;
                        if ((temp = changes.fetch(session, file)) != null) {
                            // putAll replaces only the requested key, which holds either the value
                            // or a failure text.
                            panel.displayedMetadata.putAll(temp);
                            panel.headerTableModel.fireTableDataChanged();
                        }
                    } finally {
                        // The session is released even when fetch throws, before the thread
                        // returns.
                        session.setOwnerPanel(null);
                        session.unlock();
                    }
                    return;
                }
                panel.onEntry(file);
                sleep(delay);
                delay += 1000L;
            }
        } catch (UserCanceledException cex) {
        } catch (InterruptedException ictex) {
        }
    }
}
