package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The server-type combo of the Site Manager.
 */
final class ServerTypeAction implements ActionListener
{
	private SiteSettingsPanel panel;

	ServerTypeAction(SiteSettingsPanel panel)
	{
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e)
	{
		SiteSettingsPanel.serverTypeChanged(panel, e);
	}
}
