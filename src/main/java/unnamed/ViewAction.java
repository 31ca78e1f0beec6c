/*
 * View action for the single selected file row. It hands that file to the panel's openFileEntry.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ViewAction extends NamedAction
{
	private FilePanel browser;

	protected ViewAction(FilePanel bw)
	{
		super(StringUtil.tran("View"), AppContext.viewIcon, StringUtil.tran("View_the_selected_file"), null, "view");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		int index = this.browser.fileTable.getSelectedRow();
		// Requires exactly one selected row, and row 0 is excluded. Other selections do nothing.
		if (this.browser.fileTable.getSelectedRowCount() == 1 && index > 0)
		{ // Get the single selected file
			FileEntry file = (FileEntry) this.browser.fileTable.getValueAt(index, 0);
			// A null entry or a non-file entry is ignored.
			if (file == null || file.isFile() == false)
				return;
			this.browser.openFileEntry(file);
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
