/*
 * Searches the chosen entries on a background thread. Each chosen directory is expanded one level,
 * and every resulting entry is walked from depth 0 with the search options into the shared result
 * sink. Each entry reports progress to the search dialog. When the walk ends for any reason, the
 * dialog is cancelled.
 */
package unnamed;

import java.util.regex.PatternSyntaxException;

final class FileSearchThread extends Thread {
	private FileEntry[] files = null;
	private SearchOptions filter = null;
	private FileSink results = null;
	private SearchDialog progress = null;

	public FileSearchThread(FileSearchModel model, SearchDialog parent,
			FileEntry[] files, FileSink results, SearchOptions filter) {
		this.files = files;
		this.filter = filter;
		this.results = results;
		this.progress = parent;
	}

	public final void run() {
		try {
			for (int i = 0; i < this.files.length; i++) {
				// The monitor is set before walking, so a cancel in the dialog can end the walk
				// with UserCanceledException.
				this.files[i].setMonitor(this.progress);
				if (this.files[i].isDirectory()) {
					FileEntry[] entries = this.files[i].listFiles();
					for (int j = 0; j < entries.length; j++) {
						entries[j].setMonitor(this.progress);
						entries[j].walk(this.results, 0, this.filter);
					}
				} else {
					this.files[i].walk(this.results, 0, this.filter);
				}
			}
		} catch (UserCanceledException x) {
			FileSearchModel.log.info(x.getMessage());
			AppContext.getInstance().getLogger((BrowserTab) null).reportInfo(x.getMessage());
		} catch (PatternSyntaxException r) {
			FileSearchModel.log.warn(r.getMessage());
			AppContext.getInstance().getLogger((BrowserTab) null).reportError(r.getMessage());
		} finally {
			// Cancelling in finally closes the progress display after a cancel, a bad pattern or a
			// normal finish alike.
			this.progress.cancel();
		}
	}
}
