/*
 * Runnable queued on the model that swaps a freshly fetched entry array into the model, optionally
 * sorts it, then refreshes the results and notifies listeners. It is dropped if the model's
 * listingId no longer matches the generation it was built with, or if deactivate was called first.
 */
package unnamed;

import java.util.Arrays;

final class ContentsUpdater implements Runnable {
    private FileEntry[] files; // maybe null

    private int generation;

    private boolean active;
    private FileListModel owner;
    private boolean sortFiles = false;

    public ContentsUpdater(FileListModel owner, FileEntry[] nlist, int nlength, FileEntry[] upload_list, int upload_list_length, int generation, boolean sortFiles) {
        this.owner = owner;
        this.active = true;
        this.sortFiles = false;
        this.files = nlist;
        this.generation = generation;

        this.sortFiles = sortFiles;
    }

    /**
     * Synchronized with run, so once this returns, a run that has not yet started its checks will
     * leave the model untouched.
     */
    final synchronized void deactivate() {
        active = false;
    }

    public final synchronized void run() {
        if (owner.listingId != generation) {
            // the listing has changed since this update was created, drop it
            return;
        }
        if (!active) {
            return;
        }

        // The entries are swapped and sorted while holding the monitor of the array that was
        // current on entry, the same lock that sorting and filtering take.
        synchronized (owner.entries) {
            owner.entries = files;

            if (sortFiles) {
                owner.pane.setCursor(AppContext.waitCursor);
                owner.totalSize = 0L;
                if (owner.entries != null && owner.comparator != null) {
                    synchronized (owner.entries) {
                        Arrays.sort(owner.entries, owner.comparator);
                    }
                }

                FileListModel.log.debug("Sort time in do change contents thread: "
                        + DateParser.elapsedTime());
            }

            owner.refreshResults();
            owner.pane.setCursor(AppContext.defaultCursor);

            FileListModel.log.debug("Fire contents changed in the Remote directory model's run");
            owner.notifyContentsChanged();
        }
    }
}
