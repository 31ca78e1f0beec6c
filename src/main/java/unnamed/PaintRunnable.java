/*
 * Applies a freshly loaded file list on the event thread. It acts only if it was not cancelled and
 * its generation still equals the model's loadId. It then installs the list, sorts it with the
 * model comparator when asked, reruns the search and notifies listeners, all while holding the
 * lock of the array being replaced.
 */
package unnamed;

import java.util.Arrays;

final class PaintRunnable implements Runnable {
	private FileEntry[] files;
	private boolean active;
	private int generation;
	private boolean sort;

	private FileSearchModel owner;

	public PaintRunnable(FileSearchModel model, FileEntry[] cachedFiles, int newNumFiles, FileEntry[] oldFiles, int numOldFiles, int generation, boolean sort) {
		this.owner = model;
		this.active = true;
		this.sort = true;
		this.files = cachedFiles;
		this.generation = generation;
		this.sort = sort;
	}

	final synchronized void cancel() {
		this.active = false;
	}

	public final synchronized void run() {
		// run and cancel share this object's lock, so a cancel either lands before this check or
		// waits until the update is done.
		if (this.owner.loadId != this.generation || !this.active) {
			return;
		}
		synchronized(this.owner.fileArray) {
			this.owner.fileArray = this.files;
			FileEntryComparator comparator = (FileEntryComparator)this.owner.comparator;
			this.owner.folder.setCursor(AppContext.waitCursor);
			if (this.owner.fileArray != null && comparator != null) {
				if (this.sort)
					Arrays.sort(this.owner.fileArray, comparator);
				this.owner.searchFiles();
			}
			this.owner.folder.setCursor(AppContext.defaultCursor);
			this.owner.notifyChanged();
		}
	}
}
