package unnamed;

import java.awt.event.ActionEvent;

/**
 * S3 popup item that opens the properties dialog of the selected rows on a given tab
 * (0 ACL, 1 logging/metadata).
 */
public final class PropertiesTabAction extends NamedAction
{
	private FilePanel browser;
	private boolean localMode;
	private int tab;

	protected PropertiesTabAction(FilePanel bw, String label, boolean localMode, int tab)
	{
		// Only the label is set; there is no icon, tooltip, mnemonic or command key.
		super(label, null, null, null, null);
		this.browser = bw;
		this.localMode = localMode;
		this.tab = tab;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The tab index picks which tab the dialog opens on.
		this.browser.showPropertiesDialog(this.localMode, this.tab);
	}
}
