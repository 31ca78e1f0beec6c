package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Popup item: shows the URLs (HTTP, signed, torrent, CloudFront...) of the selected files.
 */
public final class UrlAction extends NamedAction
{
	private FilePanel browser;

	protected UrlAction(FilePanel bw)
	{
		super(StringUtil.tran("URL") + "...", null, null, null, "url");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Shows the dialog of the panel passed at construction.
		this.browser.showUrlDialog();
	}
}
