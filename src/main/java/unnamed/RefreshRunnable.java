package unnamed;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * Deletes the files in the selected table rows after the user confirms, shows a progress dialog
 * while it works, and reloads the folder at the end.
 */
final class RefreshRunnable implements Runnable {
	private FileSearchModel owner;

	RefreshRunnable(FileSearchModel model) {
		this.owner = model;
	}

	public final void run() {
		int[] numbers = owner.folder.fileTable.getSelectedRows();
		// With no selection, this is only logged; no dialog appears.
		if (numbers.length == 0) {
			FileSearchModel.log.error("No file was selected for deletion.");
			return;
		}
		List files = new Vector<Object>(numbers.length);
		for (int i = 0; i < numbers.length; i++) {
			FileEntry file = (FileEntry) owner.folder.fileTable.getModel()
					.getValueAt(numbers[i], 0);
			if (file != null)
				files.add(file);
		}
		String list = "";
		// The prompt names at most three entries. More than three adds one "..." line; for
		// example, five files show three names and then "...".
		for (int i = 0; i < files.size() && i < 3; i++)
			list = list + "\n   " + ((FileEntry) files.get(i)).getName2();
		if (files.size() > 3)
			list = list + "\n   ...";
		// Rows whose first column holds null are skipped, so the list can end up empty even though
		// rows were selected.
		if (files.size() == 0)
			return;
		// 0 is YES_NO_OPTION and 2 is WARNING_MESSAGE. A result of 0 means the user chose Yes.
		int confirm = JOptionPane.showConfirmDialog(null, StringUtil
				.tran("Do you really want to PERMANENTLY delete")
				+ " "
				+ ((files.size() == 1) ? (((FileEntry) files.get(0)).getName2()
						+ "?") : (StringUtil.tran("these") + " "
						+ files.size()
						+ " " + StringUtil.tran("file(s)/folder(s)")
						+ "?" + list))
				+ "\n" + StringUtil.tran("Deleted files CANNOT be recovered")
				+ "!", StringUtil.tran("Confirm"), 0, 2);
		Object progress = null;
		if (confirm == 0) {
			ProgressDialog dialog = new ProgressDialog(AppContext.getInstance()
					.getFrame(), StringUtil.tran("Delete"), StringUtil
					.tran("Deleting"));
			dialog.setVisible(true);
			boolean needRelease = false;
			for (int j = 0; j < files.size(); j++) {
				FileEntry file = (FileEntry) files.get(j);
				file.setMonitor(dialog);
				try {
					// If any entry lies inside an archive, the archive layer is flushed with
					// update() once the loop ends.
					if (file.isLinked())
						needRelease = true;
					if (!file.delete()) {
						// When deleting a drive root fails, every archive is unmounted and the
						// delete is tried once more. If that second attempt succeeds, the loop
						// moves on.
						if (FileUtil.isDriveRoot(file.getAbsolutePath())) {
							try {
								de.schlichtherle.io.File.umount();
							} catch (de.schlichtherle.io.ArchiveException x) {
								FileSearchModel.log.error(x.getMessage());
								AppContext.getInstance().getLogger((BrowserTab) null)
										.reportError(x.getMessage());
							}
							if (file.delete())
								continue;
						}
						JOptionPane.showMessageDialog(null, StringUtil
								.tran("Failed to delete")
								+ " " + file.getName2(), StringUtil
								.tran("Error"), 0);
						// The first failure stops the loop. Entries deleted before it stay
						// deleted.
						break;
					}
				} catch (UserCanceledException x) {
					FileSearchModel.log.error(x);
					AppContext.getInstance().getLogger((BrowserTab) null)
							.reportInfo(x.getMessage());
					// A cancel from the progress dialog also stops the loop. The archive flush and
					// the reload still run.
					break;
				}
			}
			if (needRelease)
				try {
					de.schlichtherle.io.File.update();
				} catch (de.schlichtherle.io.ArchiveException x) {
					FileSearchModel.log.error(x);
				}
			dialog.close();
			owner.reloadFolder();
		}
	}
}
