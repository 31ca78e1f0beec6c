/*
 * Toggles the panel's submit-to-all flag. Turning it on requires registration and shows the
 * registration notice otherwise; turning it off is allowed either way.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * <p>Title: SubmitToAllTabsAction.java</p>
 */
public final class SubmitToAllTabsAction extends NamedAction
{

	private CommandPanel panel;

	protected SubmitToAllTabsAction(CommandPanel p)
	{
		super(StringUtil.tran("Submit to all Tabs"), null, null, null, "submit_to_all_tabs");
		panel = p;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (!AppContext.getInstance().registered && !panel.isSubmitToAll())
		{
			AppContext.getInstance().showRegistrationRequired();
			return;
		}
		panel.setSubmitToAll(!panel.isSubmitToAll());
	}
}
