package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Inverts the selection of the pane.
 */
public final class InvertSelectionAction extends NamedAction
{
	private FilePanel browser;

	protected InvertSelectionAction(FilePanel bw)
	{
		super(StringUtil.tran("Invert Selection"), null, StringUtil.tran("Invert Selection"), null, "invert_selection");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.invertSelection();
	}
}
