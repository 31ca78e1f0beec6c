package unnamed;

final class SyncScanThread extends Thread {
	private FilePanel task = null;

	private SyncDirectoriesDialog owner;

	public SyncScanThread(SyncDirectoriesDialog dialog, FilePanel task) {
		this.owner = dialog;
		this.task = task;
	}

	public final void run() {
		try {
			owner.settings.runSync(task.isLeftSide(), task, null, null);
		} catch (WrappedException x) {
			owner.settings.setCancelled(true);
			AppContext.getInstance().getLogger((BrowserTab) null).reportError(x.getMessage());
		}
	}
}
