package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * <p>Title: ClearHistoryAction2.java</p>
 */
public final class ClearHistoryAction2 extends NamedAction
{

	private CommandPanel panel;

	protected ClearHistoryAction2(CommandPanel p)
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
