/*
 * Removes the selected entry from the extension panel's list model; with nothing selected,
 * getSelectedIndex returns -1 and the click does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "-" of an ExtensionPanel: removes the selected extension.
 */
final class RemoveExtensionListener implements ActionListener
{
	private ExtensionPanel panel;

	RemoveExtensionListener(ExtensionPanel panel)
	{
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e)
	{
		int index = panel.extensionList.getSelectedIndex();
		if (index >= 0)
			((ExtensionListModel) panel.extensionList.getModel()).remove(index);
	}
}
