/*
 * Runs a raw directory listing on a background thread by handing the first given entry to the
 * callback's dump method.
 */
package unnamed;

final class DirectoryScanThread extends Thread {
	private ScanCallback dumper = null;
	private FileEntry file = null;
	private FileEntry file2 = null;

	public DirectoryScanThread(FileSearchModel model, ScanCallback dumper,
			FileEntry file, FileEntry file2) {
		this.dumper = dumper;
		this.file = file;
		this.file2 = null;
	}

	public final void run() {
		dumper.dumpRawContent(file);
	}
}
