/*
 * Menu action that empties the owning panel's command history combo box and blanks its editor; the
 * panel is fixed at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * <p>Title: ClearCommandHistoryAction.java</p>
 */
public final class ClearCommandHistoryAction extends NamedAction
{

	private CommandPanel panel;

	protected ClearCommandHistoryAction(CommandPanel p)
	{
		super(StringUtil.tran("Clear All History"), null, null, null, "clear_all_command_history");
		panel = p;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.clearHistory();
	}
}
