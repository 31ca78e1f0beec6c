/*
 * Rebuilds the model's directory and regular-file lists from its current array, keeping only names
 * that pass the folder's filter. The work happens under the array's lock, and listeners are
 * notified after it is released.
 */
package unnamed;

import java.util.Vector;

final class RefreshThread extends Thread {
	private FileSearchModel owner;

	public RefreshThread(FileSearchModel model, int crcIdx) {
		super("GetSearchFilesThread");
		this.owner = model;
	}

	public final void run() {
		synchronized (this.owner.fileArray) {
			this.owner.folder.setCursor(AppContext.waitCursor);
			// New vectors replace the old ones rather than clearing them, so code still holding an
			// old list is not changed under it.
			this.owner.regularFiles = new Vector();
			this.owner.directories = new Vector();
			for (int i = 0; i < this.owner.fileArray.length; i++) {
				if (this.owner.folder.matchesFilter(this.owner.fileArray[i]
						.getName2())) {
					if (this.owner.fileArray[i].isDirectory()) {
						this.owner.directories.add(this.owner.fileArray[i]);
					} else {
						this.owner.regularFiles.add(this.owner.fileArray[i]);
					}
				}
			}
			this.owner.folder.setCursor(AppContext.defaultCursor);
		}
		this.owner.notifyChanged();
	}
}
