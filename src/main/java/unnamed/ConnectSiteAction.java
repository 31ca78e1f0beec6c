package unnamed;

import java.awt.event.ActionEvent;

public final class ConnectSiteAction extends AbstractMenuAction
{
	private FtpSite site = null;

	protected ConnectSiteAction(FilePanel bw, FtpSite site)
	{
		super((site.getName() != null && !site.getName().equals("")) ? site.getName() : "<Empty Name>",
			  null,
			  site.isAnonymous() ? site.getHost() : site.getUser() + "@" + site.getHost(),
			  null,
			  "connect" + ((site.getName() != null && !site.getName().equals("")) ? site.getName() : "<Empty Name>"));
		this.site = site;
	}

	public final void actionPerformed(ActionEvent event)
	{
		FileBrowserPanel currentPanel = null;
		if ((currentPanel = AppContext.getInstance().getActiveBrowser()) == null)
		{
			BrowserTab currentTab = AppContext.getInstance().getCurrentTab();
			AppContext.getInstance().getWorkspace().openSession(true,
																currentTab.getTabIndex(),
																null,
																null,
																false);
			if ((currentPanel = AppContext.getInstance().getActiveBrowser()) == null)
				return;
		}
		else
		{
			currentPanel.onCreate();
		}
		currentPanel.openDirectory(FtpFile.forSite(this.site,
												   this.site.getHomeDirectory()),
								   false);
	}
}
