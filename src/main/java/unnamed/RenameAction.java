/*
 * Action that starts in-place editing of the selected name in the pane, enabled only while the
 * pane's canEditName reports the name as editable.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Starts renaming the selected file in place.
 */
public final class RenameAction extends NamedAction
{
	private FilePanel browser;

	protected RenameAction(FilePanel bw)
	{
		super(StringUtil.tran("Rename"), null, StringUtil.tran("Rename the selected file"), null, "rename");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.startCellEdit();
	}

	public final boolean isEnabled()
	{
		return this.browser.canEditName();
	}
}
