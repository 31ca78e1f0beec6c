/*
 * Rebuilds the model's files and directories vectors from its current entries, keeping only the
 * names that pass the pane's filter, and then notifies listeners. The rebuild runs while holding
 * the entries array's monitor, the same lock that sorting and content updates take.
 */
package unnamed;

import java.util.Vector;

final class SearchThread extends Thread {
    private FileListModel owner;

    public SearchThread(FileListModel owner, int requestID) {
        super("GetSearchFilesThread");
        this.owner = owner;
    }

    @Override
    public final void run() {
        synchronized (owner.entries) {
            owner.pane.setCursor(AppContext.waitCursor);

            owner.files = new Vector();
            owner.directories = new Vector();
            for (int i = 0; i < owner.entries.length; i++) {

                if (owner.pane.matchesFilter(owner.entries[i].getName2())) {
                    if (owner.entries[i].isDirectory()) {
                        owner.directories.add(owner.entries[i]);
                    } else {
                        owner.files.add(owner.entries[i]);
                    }
                }
            }
            owner.pane.setCursor(AppContext.defaultCursor);
        }

        owner.notifyContentsChanged();
    }
}
