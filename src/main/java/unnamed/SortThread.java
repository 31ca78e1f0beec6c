/*
 * Sorts the model's array in place with the given comparator on a thread one priority step lower,
 * then reruns the search and notifies listeners. Holding the array's lock keeps the paint and
 * refresh code from working on the array while it is being sorted.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

final class SortThread extends Thread {
	private Comparator comparator = null;

	private FileSearchModel owner;

	public SortThread(FileSearchModel model, Comparator comparator, int sortCol) {
		super("SortFilesThread");
		this.owner = model;
		new Vector(10);
		this.comparator = comparator;
		setPriority((getPriority() - 1 > 0) ? (getPriority() - 1) : 1);
	}

	public final void run() {
		synchronized (this.owner.fileArray) {
			this.owner.folder.setCursor(AppContext.waitCursor);
			if (this.owner.fileArray != null && this.comparator != null) {
				Arrays.sort(this.owner.fileArray, this.comparator);
			}
			// An interrupt after sorting returns before the search, the cursor reset and the
			// notification.
			if (isInterrupted())
				return;
			this.owner.searchFiles();
			this.owner.folder.setCursor(AppContext.defaultCursor);
		}
		this.owner.notifyChanged();
	}
}
