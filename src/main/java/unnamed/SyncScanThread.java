/*
 * Runs the dialog's sync settings for one panel's side on a background thread. A wrapped failure
 * marks the settings cancelled and is reported as an error.
 */
package unnamed;

final class SyncScanThread extends Thread {
	private FilePanel panel = null;

	private SyncDirectoriesDialog owner;

	public SyncScanThread(SyncDirectoriesDialog dialog, FilePanel panel) {
		this.owner = dialog;
		this.panel = panel;
	}

	public final void run() {
		try {
			owner.settings.runSync(panel.isLeftSide(), panel, null, null);
		} catch (WrappedException x) {
			owner.settings.setCancelled(true);
			AppContext.getInstance().getLogger((BrowserTab) null).reportError(x.getMessage());
		}
	}
}
