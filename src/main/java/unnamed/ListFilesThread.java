/*
 * Background thread that lists a remote directory and hands the result to the model. It opens a
 * session, fetches the children with listTree and closes the session. If the list differs from the
 * model's current entries, it queues a ContentsUpdater tagged with its generation, so a listing
 * that is out of date can be dropped. At the root of an S3 site, an empty listing also shows a
 * dialog listing possible causes.
 */
package unnamed;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class ListFilesThread extends Thread {
	private FileListModel owner;
	private FtpFile directory = null;
	private int generation;
	private boolean includeFolders = false;

	public ListFilesThread(FileListModel owner, FtpFile parent, int generation, boolean includeFolders) {
		super("Basic L&F File Loading Thread");
		this.owner = owner;
		this.directory = parent;
		this.generation = generation;
		this.includeFolders = includeFolders;

		// run one step below the current priority, but never below 1
		setPriority((getPriority() - 1 > 0) ? getPriority() - 1 : 1);
	}

	@Override
	public final void run() {

		owner.pane.setCursor(AppContext.waitCursor);
		FtpSession session;
		if ((session = owner.openSession(directory, owner.pane)) == null) {
			FileListModel.log.warn("Cannot get session instance, probably other ftp commands is underway.");
			owner.pane.setCursor(AppContext.defaultCursor);
			return;
		}

		directory.setSession(session);

		FileEntry[] nlist = directory.listTree(includeFolders, false);

		// A null listing becomes an empty array, so the later comparison and the S3 check see
		// length 0 rather than null.
		if (nlist == null) {
			nlist = new FileEntry[0];
		}

		owner.closeSession();

		// if listing was cancelled, do not show its children
		if (isInterrupted()) {
			return;
		}

		FileListModel.log.debug("File list time: " + DateParser.elapsedTime());

		// equals on arrays compares identity, so the new list counts as equal only when it is the
		// very same array object. The cursor is reset here only when no update is queued.
		if (nlist != null && (!owner.entries.equals(nlist))) {
			owner.enqueueTask(new ContentsUpdater(owner, nlist, 0, owner.entries, 0, generation, true));
		}
		else {
			owner.pane.setCursor(AppContext.defaultCursor);
		}


		// An interrupt arriving after the update was queued cancels the model's pending tasks.
		if (isInterrupted()) {
			FileListModel.cancelTasks(owner.pendingTasks);
		}

		FtpSite site = (FtpSite) directory.getSite();

		if (site != null) {
			if (site.isS3() && directory.getParentFile() == null
					&& nlist.length == 0) {
				String msg = "";

				msg += StringUtil.tran("No bucket is found in your account. This can be cause by one of the following:");
				msg += "\n";
				msg += "  " + StringUtil.tran("1. You have not created any buckets before. Press New Folder to create the bucket.");
				msg += "\n";
				msg += "  "+StringUtil.tran("2. Username or password is not correct.");
				msg += "\n";
				msg += "  "+StringUtil.tran("3. Network connection error.");

				JOptionPane.showMessageDialog(AppContext
						.getInstance().getFrame(), msg, StringUtil.tran("Info"),
						JOptionPane.INFORMATION_MESSAGE);

			}
		}
	}

}
