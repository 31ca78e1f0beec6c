/*
 * Menu action that opens the bucket policy editor for the single selected entry in the panel's
 * file table.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BucketPolicyAction extends NamedAction
{
	private FilePanel browser;

	protected BucketPolicyAction(FilePanel bw)
	{
		super(StringUtil.tran("Bucket Policy") + "...", null, null, null, "bucket_policy");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		int index = this.browser.fileTable.getSelectedRow();
		// Runs only for exactly one selected row other than row 0; selecting row 0 or several rows
		// does nothing.
		if (this.browser.fileTable.getSelectedRowCount() == 1 && index > 0)
		{ // Get the single selected file
			FileEntry file = (FileEntry) this.browser.fileTable.getValueAt(index, 0);
			if (file == null)
				return;
			((FileBrowserPanel) this.browser).controller.editBucketPolicy((FtpFile) file);
		}
	}

	public final boolean isEnabled()
	{ // check if it's valid to perform the operation
		// Disabled only when the panel is in remote mode and not archive-locked.
		if (this.browser.isRemoteMode() && !this.browser.isArchiveLocked())
			return false;
		return true;
	}
}
