/*
 * "Extract To" action for one archive entry. For a local current directory, the target is picked
 * with a directory-only file chooser. Otherwise the user types or picks a target path in a combo
 * dialog. That dialog is filled from the panel's filter list and then the site's history. The
 * typed path is resolved against the current FtpFile before unzipping.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;

import resources.bundle.StringUtil;

public final class ExtractToAction extends NamedAction
{
	private FilePanel browser;
	private FileEntry entry = null;

	protected ExtractToAction(FilePanel bw, FileEntry entry)
	{
		super(StringUtil.tran("Extract To") + "...", null, null, null, "extract_to");
		this.browser = bw;
		this.entry = entry;
	}

	public final void actionPerformed(ActionEvent event)
	{ // show file dialog to selected destination
		FileEntry targetDir = null;
		// With no current file there is nothing to extract into, so the action ends.
		if ((targetDir = this.browser.getCurrentFile()) == null)
			return;

		// if the current directory is local, choose the target with a file chooser
		if (targetDir.isLocal())
		{
			File currentDir = targetDir.getLocalFile();
			JFileChooser chooser = new JFileChooser(currentDir);
			chooser.setMultiSelectionEnabled(false);
			// Only directories can be chosen, and only one at a time.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int returnVal = chooser.showOpenDialog(AppContext.getInstance().getFrame());

			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				File selectedFile = chooser.getSelectedFile();
				// The entry is cast to FileUtil here, so this local branch needs an entry of that
				// type.
				this.browser.unzipFile((FileUtil) this.entry,
									   FileEntry.fromFile(selectedFile));
			}
			// The local branch always returns, whether the chooser was approved or cancelled.
			return;
		}

		// otherwise ask for a target directory on the host
		FileEntry baseDir = this.browser.getCurrentFile();
		if (baseDir != null)
		{
			List list = baseDir.getSite().getHistory();

			// 1. directories from the panel's list
			Vector uniques = new Vector();

			// First the canonical paths of the panel's filter list elements are collected. Null
			// elements are skipped.
			int count = ((FileBrowserPanel) this.browser).getFilterDialogAction().getSize();
			for (int index = 0; index < count; index++)
			{
				FileEntry fe = null;
				if ((fe = (FileEntry) ((FileBrowserPanel) this.browser).getFilterDialogAction().getElementAt(index)) == null)
					continue;
				uniques.add(fe.getCanonicalPath());
			}
			// 2. directories from the site's entries
			for (int i = 0; i < list.size(); i++)
			{
				FileEntry fd = (FileEntry) list.get(i);
				// Site history paths follow, appended with no duplicate check. A path in both
				// sources is listed twice.
				uniques.add(fd.getCanonicalPath());
			}
			// The combo items are panel entries first, then history, in the order collected.
			Object[] listData = new Object[uniques.size()];
			uniques.toArray(listData);

			// 3. show and display the dialog
			ComboInputDialog dlg = new ComboInputDialog(
														AppContext.getInstance().getFrame(),
														true,
														StringUtil.tran("Extract to"),
														StringUtil.tran("Please input the target directory"),
														listData,
														this.browser.getCurrentFile().getCanonicalPath(),
														!this.browser.isRemoteMode());
			// The dialog is shown modally, so the result fields below are read only after it
			// closes. The initial text is the current canonical path.
			dlg.setVisible(true);

			// A dialogResult of 0 is taken as acceptance. Any other value ends without extracting.
			if (dlg.dialogResult == 0)
			{
				FileEntry targetFile = (FtpFile) baseDir;
				// The chosen value is resolved against baseDir, which must be an FtpFile for these
				// casts to succeed.
				FtpFile file = FtpFile.resolve((FtpFile) targetFile, dlg.selectedValue);
				this.browser.unzipFile(this.entry, file);
			}
		} // if (baseDir != null)
	}
}
