/*
 * Applies a permission change to a list of remote entries on a background thread and shows
 * progress in a dialog. All entries share one session opened from the first entry. Each entry's
 * download call, given the ACL callback and the force flag, does the work for that entry, and a
 * failure is reported without stopping the loop. After the session closes, the parent's cached
 * listing is dropped and the view is reloaded.
 */
package unnamed;

import java.util.List;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class ChmodTask implements Runnable {
	private FileListModel owner;
	private List files;
	private AclProvider callback;
	private boolean force;
	ChmodTask(FileListModel owner, List files, AclProvider callback,
			boolean force) {
		this.owner = owner;
		this.files = files;
		this.callback = callback;
		this.force = force;
	}
	public final void run() {
		// Captured before any work starts, so the refresh at the end targets the directory the
		// user was in when the task began.
		FtpFile parent = (FtpFile) owner.pane.getCurrentFile();
		ProgressDialog pd = new ProgressDialog(AppContext.getInstance().getFrame(),
				"CHMOD", "CHMOD");
		pd.setDetailsVisible(false, true);
		pd.setVisible(true);
		owner.pane.setCursor(AppContext.waitCursor);
		boolean allSucceeded = true;
		// files must hold at least one entry, because the first one picks the site for the shared
		// session.
		FileEntry file = (FileEntry) files.get(0);
		FtpSession session = owner.openSession((FtpFile) file, owner.pane);

		try {
			for (int i = 0; i < files.size(); i++) {
				file = (FileEntry) files.get(i);
				pd.onEntry(file);
				file.setMonitor(pd);
				((FtpFile) file).setSession(session);
				if (!file.download(callback, force)) {
					if (AppContext.getInstance().getLogger(owner.pane) != null) {
						AppContext
								.getInstance()
								.getLogger(owner.pane)
								.reportError(
										"Failed to CHMOD " + file.getName2() + ".");
					}

					JOptionPane.showMessageDialog(owner.pane, StringUtil.tran("Failed to CHMOD")
							+ ": " + file.getName2(), StringUtil.tran("Error"), JOptionPane.ERROR_MESSAGE);
					allSucceeded = false;
				}
			}
			// If every entry succeeded, the dialog closes. Otherwise it stays open, marked
			// finished, so the failures remain visible.
			if (allSucceeded) {
				pd.dispose();
			} else {
				pd.markFinished();
			}

		} catch (UserCanceledException e) {
			if (AppContext.getInstance().getLogger(owner.pane) != null) {
				AppContext.getInstance().getLogger(owner.pane).reportInfo(
						"User Aborted");
			}
			pd.markFinished();
		} finally {
			owner.closeSession();
			owner.pane.setCursor(AppContext.defaultCursor);
		}

		DirectoryCache.getInstance().removeCachedFiles(parent);
		if (!parent.equals(owner.pane.getCurrentFile())) {
			owner.pane.setCurrentDirectory(parent);
		} else {
			owner.listDirectory(false);
		}
	}
}
