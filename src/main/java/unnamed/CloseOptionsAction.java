/*
 * Named action labelled Close; its invocation calls closeDialog on the Global Options dialog it
 * was created for.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Escape closes the Global Options dialog.
 */
final class CloseOptionsAction extends NamedAction
{
	private GlobalOptionsDialog dialog;

	CloseOptionsAction(GlobalOptionsDialog dialog)
	{
		super(StringUtil.tran("Close"), null, null, null, "close");
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		dialog.closeDialog();
	}
}
