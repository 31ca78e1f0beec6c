/*
 * Menu action for one saved FtpSite. It opens the site's stored path in a file browser panel,
 * creating a new panel when the active one is not a browser.
 */
package unnamed;

import java.awt.event.ActionEvent;

public final class ConnectSiteAction extends NamedAction
{
	private FtpSite site = null;

	protected ConnectSiteAction(FilePanel bw, FtpSite site)
	{
		// A null or empty site name becomes "<Empty Name>". The tooltip is the bare host for
		// anonymous sites, otherwise "user@host".
		super((site.getName() != null && !site.getName().equals("")) ? site.getName() : "<Empty Name>",
			  null,
			  site.isAnonymous() ? site.getHost() : site.getUserName() + "@" + site.getHost(),
			  null,
			  "connect" + ((site.getName() != null && !site.getName().equals("")) ? site.getName() : "<Empty Name>"));
		this.site = site;
	}

	public final void actionPerformed(ActionEvent event)
	{
		FileBrowserPanel currentPanel = null;
		FilePanel currentTab = AppContext.getInstance().getActivePanel();
		if (!(currentTab instanceof FileBrowserPanel))
		{
			// Adds a new panel on the same side as the active one. If the new active panel is
			// still not a browser, the method gives up.
			AppContext.getInstance().getMainWindow().addPanel(true,
																currentTab.isLeftSide(),
																null,
																null,
																false);
			if (!(AppContext.getInstance().getActivePanel() instanceof FileBrowserPanel))
				return;
			currentPanel = (FileBrowserPanel) AppContext.getInstance().getActivePanel();
		}
		else
		{
			currentPanel = (FileBrowserPanel) currentTab;
			// An existing browser panel first aborts any connect in progress before it opens the
			// site.
			currentPanel.abortConnect();
		}
		currentPanel.openDirectory(FtpFile.forSite(this.site,
												   this.site.getPath()),
								   false);
	}
}
