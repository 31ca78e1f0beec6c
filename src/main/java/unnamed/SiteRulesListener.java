package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Global overwrite rules button of the Global Options dialog.
 */
final class SiteRulesListener implements ActionListener
{
	private GlobalOptionsDialog dialog;

	SiteRulesListener(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		GlobalOptionsDialog.showSiteRules(dialog, e);
	}
}
