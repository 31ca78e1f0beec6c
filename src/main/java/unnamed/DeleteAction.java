/*
 * Delete menu action. The queued flag selects both its id and how the panel deletes the selection.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DeleteAction extends NamedAction
{
	private boolean queued = false;
	private FilePanel browser;

	protected DeleteAction(FilePanel bw, boolean queued)
	{
		super(StringUtil.tran("Delete"), null, StringUtil.tran("Permanently delete the selected file"), null,
			  queued ? "queue_delete_file" : "delete_file");
		this.browser = bw;
		this.queued = queued;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The queued flag is passed through unchanged to deleteSelected.
		this.browser.deleteSelected(this.queued);
	}

	public final boolean isEnabled()
	{ // check if it's valid to perform the operation
		// Enabled exactly when hasSelectionAbove returns true.
		return this.browser.hasSelectionAbove();
	}
}
