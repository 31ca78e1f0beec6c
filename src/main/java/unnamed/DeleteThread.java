/*
 * Deletes the rows selected in the pane's file table after the user confirms. In queued mode each
 * entry becomes a TransferItem added to the transfer queue, and the thread returns at once.
 * Otherwise one session is opened; for each entry the server changes to the entry's parent and
 * deletes it, and any failures are retried through the session from the current directory. The
 * session is then closed, the cached listing is dropped and the directory is reloaded.
 */
package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class DeleteThread extends Thread {
    private FileListModel owner;
    private boolean queued = false;

    public DeleteThread(FileListModel owner, boolean queued) {
	super();
	this.owner = owner;
	this.queued = queued;
    }

    @Override
    public final void run() {
	FtpFile currentFile;
	List modelList;

	// Rows are read from column 0 of the table model. Null cells are skipped, so modelList can be
	// shorter than rows.
	int[] rows = owner.pane.fileTable.getSelectedRows();

	if (rows.length == 0) {
	    FileListModel.log.debug("No file was selected to delete.");
	    return;
	}

	modelList = new Vector(rows.length);

	for (int i = 0; i < rows.length; i++) {
	    FtpFile entry = (FtpFile) owner.pane.fileTable.getModel().getValueAt(
		    rows[i], 0);

	    if (entry != null) {
		modelList.add(entry);
	    }
	}

	int option;
	int numFilesSelected = modelList.size();
	String allFilesName = "";
	// At most three names go into the confirmation text, followed by an ellipsis line when there
	// are more. For example, five entries show three names and then '...'.
	for (int i = 0; i < modelList.size() && i < 3; i++) {
	    String tempName = ((FileEntry) modelList.get(i)).getName2();
	    allFilesName += "\n   " + tempName;
	}
	if (modelList.size() > 3)
	    allFilesName += "\n   ...";
	if (modelList.size() == 0)
	    return; // nothing to delete

	// A single entry is named directly. Several entries are shown as a count followed by the
	// listed names.
	option = JOptionPane
	.showConfirmDialog(
		null,
		(StringUtil.tran("Do you really want to PERMANENTLY delete")
				+ " " + (
						(numFilesSelected == 1) ?
								((FileEntry) modelList.get(0)).getName2()
								+ "?" :
									(StringUtil.tran("these") + " "
											+ numFilesSelected + " "
											+ StringUtil.tran("file(s)/folder(s)")
											+ "?"
											+ allFilesName)) + "\n" + StringUtil.tran("Deleted files CANNOT be recovered"))
											+ "!", StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION,
											JOptionPane.WARNING_MESSAGE);
	ProgressDialog jd=null;
	if (option == JOptionPane.YES_OPTION) {
	    if (queued) { // hand the removals over to the transfer queue
		List moveList = new Vector();

		for (int i = 0; i < modelList.size(); i++) {

		    TransferItem ti = new TransferItem();
		    ti.setSourceSite((FileEntry) modelList.get(i));
		    ti
		    .setSourceFilter(owner.pane);
		    ti.setTransferType((short) 2);

		    moveList.add(ti);
		}

		TransferItem[] tis = new TransferItem[moveList.size()];

		tis = (TransferItem[]) moveList.toArray(tis);

		AppContext.getInstance().getQueuePanel().getQueueModel().addItems(tis);
		return;
	    }
	    else {
		jd = new ProgressDialog(AppContext
			.getInstance().getFrame(), StringUtil.tran("Delete"), StringUtil.tran("Deleting"));
		jd.setDetailsVisible(false, true);
		jd.setVisible(true);
		currentFile = (FtpFile) owner.pane.getCurrentFile();

		owner.pane.setCursor(AppContext.waitCursor);

		boolean status = true;

		// One session, opened from the first entry, serves every deletion. If it is null, each
		// entry is logged as an error and status becomes false, so the dialog stays open.
		FtpSession session = owner.openSession((FtpFile) modelList.get(0),
			owner.pane);
		List failed = new Vector();
		try {
		    for (int i = 0; i < modelList.size(); i++) {
			FileEntry entry = (FileEntry) modelList.get(i);
			if (session == null) {
				jd.onEntry(entry);
				status = false;
				jd.log(StringUtil.tran("Error") + " "+ entry.getCanonicalPath());
				continue; // cannot delete without a session
			}

			jd.onEntry(entry);
			entry.setMonitor(jd);
			((FtpFile)entry).setSession(session);

			FileEntry parent = entry.getParentFile();

			// An entry without a parent is deleted directly. Otherwise delete runs only after the
			// change to the parent succeeds, and either kind of failure adds the entry to failed.
			boolean succeeded = false;

			// change to the parent directory first, then delete
			if (parent == null || ((FtpFile)entry).changeDirectory(parent.getCanonicalPath())) {
				succeeded = entry.delete();
			}


			if (!succeeded) {
				failed.add(entry);
			}
		    }

		    // retry the failed entries through the session from the current directory
		    FtpFile failFile = null;
		    try {
			if (failed.size() > 0) {
			    // The server is moved back to the current directory before each failed entry is
			    // deleted through the session itself. The first FtpException or IOException ends
			    // the retry and clears status.
			    currentFile.setSession(session);
			    currentFile.changeDirectory(currentFile.getPath());
			    for (int i = 0; i < failed.size(); i++) {
				failFile = (FtpFile) failed.get(i);
				session.deleteFile(failFile);
			    }
			}
		    } catch (FtpException fe) {
			status = false;
		    } catch (IOException ioe)
		    {
			status = false;
		    }

		    // failFile holds the entry being retried when an exception hit, so only that entry is
		    // reported. On success the dialog is disposed and jd is nulled, which skips
		    // markFinished below.
		    if (!status) {
			if (failFile != null && AppContext.getInstance().getLogger(owner.pane) != null) {
			    AppContext.getInstance().getLogger(owner.pane).reportError(
				    "Failed to delete " + failFile.getName2() + ".");
			}
		    } else {
			jd.dispose();
			jd=null;
		    }

		} catch (UserCanceledException e) {
		    if (AppContext.getInstance().getLogger(owner.pane) != null) {
			AppContext.getInstance().getLogger(owner.pane).reportInfo(e.getMessage());
		    }
		}
		if(jd!=null) {
		    jd.markFinished();
		}

		owner.closeSession();
		owner.pane.setCursor(AppContext.defaultCursor);

		// refresh view
		DirectoryCache.getInstance().removeCachedFiles(currentFile);


		// If the pane has moved elsewhere meanwhile, it is sent back to the directory where the
		// deletion happened. Otherwise that directory is simply relisted.
		if (!currentFile.equals(owner.pane.getCurrentFile())) {
		    owner.pane.setCurrentDirectory(currentFile);

		} else {
		    owner.listDirectory(false);
		}
	    }
	}
    }
}
