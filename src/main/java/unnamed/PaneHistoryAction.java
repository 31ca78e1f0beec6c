/*
 * History action of a pane: it supplies label, icon and enabled state, while a click does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The "History" drop-down button; the list opens on mouse press (HistoryPopupMouseListener).
 */
public final class PaneHistoryAction extends NamedAction
{
	private FilePanel browser;

	protected PaneHistoryAction(FilePanel bw)
	{
		super(StringUtil.tran("History"), AppContext.historyIcon, StringUtil.tran("History"), null, "history");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
	}

	public final boolean isEnabled()
	{
		// Also enabled in a locked archive, even without a current file.
		return this.browser.getCurrentFile() != null || this.browser.isArchiveLocked();
	}
}
