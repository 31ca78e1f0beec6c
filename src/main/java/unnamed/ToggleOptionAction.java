/*
 * Checkbox menu action that switches one column option, chosen by index into
 * AppContext.optionNames. It stores the choice in AppSettings and pushes it to every panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

public final class ToggleOptionAction extends NamedAction
{
	private int optionIndex = 0;
	private FilePanel browser;

	protected ToggleOptionAction(FilePanel bw, int index)
	{
		super(AppContext.optionNames[index],
			  null,
			  null,
			  null,
			  null);
		this.browser = bw;
		this.optionIndex = index;
	}

	public final void actionPerformed(ActionEvent event)
	{ // apply option for all panels...
		// The local flag is the negation of remote mode. The event source must be a
		// JCheckBoxMenuItem, or the cast fails.
		AppSettings.getInstance().setColumn(!this.browser.isRemoteMode(),
											this.optionIndex,
											((JCheckBoxMenuItem) event.getSource()).isSelected());

		// Panels receive the value read back from AppSettings, not the checkbox state directly.
		AppContext.getInstance().getMainWindow().applyToAllPanels(!this.browser.isRemoteMode(),
															this.optionIndex,
															AppSettings.getInstance().hasColumn(!this.browser.isRemoteMode(),
																							   this.optionIndex));
	}
}
