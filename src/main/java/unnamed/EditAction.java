/*
 * Edit action for the single selected file row. Large files need a confirmation before the panel's
 * editFile is called.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

public final class EditAction extends NamedAction
{
	private FilePanel browser;

	protected EditAction(FilePanel bw)
	{
		super(StringUtil.tran("Edit"), AppContext.editIcon, StringUtil.tran("Edit the selected file"), null, "edit");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		int index = this.browser.fileTable.getSelectedRow();
		// Requires exactly one selected row, and row 0 is excluded. Any other selection does
		// nothing.
		if (this.browser.fileTable.getSelectedRowCount() == 1 && index > 0)
		{ // Get the single selected file
			FileEntry file = (FileEntry) this.browser.fileTable.getValueAt(index, 0);
			// A null entry or a non-file entry such as a directory is ignored.
			if (file == null || file.isFile() == false)
				return;

			// Only lengths strictly above AppContext.largeFileSize prompt. A file exactly at the
			// limit is edited without asking.
			if (file.getLength() > AppContext.largeFileSize)
			{
				int ret = JOptionPane.showConfirmDialog(
														AppContext.getInstance().getFrame(),
														StringUtil.tran("The file's size is quite big") + ": "
																+ DialogUtil.formatByteSize(file.getLength())
																+ ", "
																+ StringUtil.tran("are you sure to edit it?"),
														StringUtil.tran("Confirm Editing"),
														JOptionPane.YES_NO_OPTION);
				// Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION, and the
				// edit then proceeds.
				if (ret == JOptionPane.NO_OPTION)
					return;
			}
			this.browser.editFile(file);
		}
	}

	public final boolean isEnabled()
	{ // check if it's valid to perform the operation
		// Disabled only in remote mode when the panel is not archive-locked.
		if (this.browser.isRemoteMode() && !this.browser.isArchiveLocked())
			return false;
		return true;
	}
}
