package unnamed;

final class ConnectionThread extends Thread {
	private FilePanel task = null;

	private SyncDirectoriesDialog owner;

	public ConnectionThread(SyncDirectoriesDialog dialog, FilePanel task) {
		this.owner = dialog;
		this.task = task;
	}

	public final void run() {
		try {
			owner.settings.connect(task.isFlatView(), task, null, null);
		} catch (SyncException x) {
			owner.settings.setFailed(true);
			AppContext.current().tab((BrowserTab) null).showError(x.getMessage());
		}
	}
}
