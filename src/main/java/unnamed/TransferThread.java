package unnamed;

import java.util.regex.PatternSyntaxException;

final class TransferThread extends Thread {
	private FileEntry[] files = null;
	private ProgressListener filter = null;
	private FileSink pattern = null;
	private SearchDialog progress = null;

	public TransferThread(FileSearchModel model, SearchDialog parent,
			FileEntry[] files, FileSink pattern, ProgressListener filter) {
		this.files = files;
		this.filter = filter;
		this.pattern = pattern;
		this.progress = parent;
	}

	public final void run() {
		try {
			for (int i = 0; i < this.files.length; i++) {
				this.files[i].setMonitor(this.progress);
				if (this.files[i].isDirectory()) {
					FileEntry[] entries = this.files[i].listFiles();
					for (int j = 0; j < entries.length; j++) {
						entries[j].setMonitor(this.progress);
						entries[j].walk(this.pattern, 0, this.filter);
					}
				} else {
					this.files[i].walk(this.pattern, 0, this.filter);
				}
			}
		} catch (UserCanceledException x) {
			FileSearchModel.log.info(x.getMessage());
			AppContext.current().tab((BrowserTab) null).showMessage(x.getMessage());
		} catch (PatternSyntaxException r) {
			FileSearchModel.log.warn(r.getMessage());
			AppContext.current().tab((BrowserTab) null).showError(r.getMessage());
		} finally {
			this.progress.cancel();
		}
	}
}
