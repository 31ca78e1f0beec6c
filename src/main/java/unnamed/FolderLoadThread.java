/*
 * Lists a folder on a background thread and posts the result to the event thread. Plain folders
 * are listed through the file chooser's view, honouring the hidden-files option, and fall back to
 * the entry's own listing on any exception; linked entries always use their own listing. A changed
 * list goes to a PaintRunnable queued with invokeLater, and the value given as sortColumn is
 * passed on as that runnable's generation, which must equal the model's loadId for the list to be
 * applied.
 */
package unnamed;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

final class FolderLoadThread extends Thread {
	private FileEntry file = null;
	private int sortColumn;
	private Vector updaters = new Vector(10);

	private FileSearchModel owner;

	public FolderLoadThread(FileSearchModel model, FileEntry file,
			int sortColumn) {
		super("Basic L&F File Loading Thread");
		this.owner = model;
		this.file = file;
		this.sortColumn = sortColumn;
		// Lowers the priority by one but never below 1: priority 5 becomes 4, priority 1 stays 1.
		setPriority((getPriority() - 1 > 0) ? (getPriority() - 1) : 1);
	}

	public final void run() {
		this.owner.folder.setCursor(AppContext.waitCursor);
		DateParser.start();
		FileEntry[] fileArray = null;
		if (!this.file.isLinked()) {
			FileSystemView sys = AppContext.getInstance().getFileChooser()
					.getFileSystemView();
			FileEntry[] files = null;
			try {
				File[] tmpFiles = sys.getFiles(this.file.getLocalFile(),
						!GlobalOption.getInstance().isShowLocalHiddenFiles());
				if (isInterrupted())
					return;
				files = new FileEntry[tmpFiles.length];
				for (int i = 0; i < tmpFiles.length; i++) {
					files[i] = FileEntry.fromFile(tmpFiles[i]);
				}
				fileArray = files;
			} catch (Exception ex) {
				fileArray = this.file.listFiles();
			}
		} else {
			fileArray = this.file.listFiles();
		}
		FileSearchModel.log.debug("File list and Filex creation time: "
				+ DateParser.elapsedTime());
		if (isInterrupted()) {
			return;
		}
		// Arrays compare by reference here, so any freshly built array counts as new. When nothing
		// is posted the wait cursor is reset here; a posted runnable resets it once it applies the
		// list.
		if (fileArray != null && !this.owner.fileArray.equals(fileArray)) {
			FileEntry[] currFileList = this.owner.fileArray;
			int currNumFiles = 0;
			int newNumFiles = 0;
			PaintRunnable update = new PaintRunnable(this.owner, fileArray,
					newNumFiles, currFileList, currNumFiles, this.sortColumn,
					true);
			this.updaters.addElement(update);
			SwingUtilities.invokeLater(update);
		} else
			this.owner.folder.setCursor(AppContext.defaultCursor);
		// An interrupt after posting cancels the queued runnables, so they return without touching
		// the model.
		if (isInterrupted())
			cancelAll(this.updaters);
	}

	private static void cancelAll(Vector updaters) {
		for (int i = 0; i < updaters.size(); i++) {
			PaintRunnable tmpUpdater = (PaintRunnable) updaters.elementAt(i);
			tmpUpdater.cancel();
		}
	}
}
