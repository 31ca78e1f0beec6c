package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "+" of an ExtensionPanel: adds the extension typed in its field.
 */
final class AddExtensionListener implements ActionListener
{
	private ExtensionPanel panel;

	AddExtensionListener(ExtensionPanel panel)
	{
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e)
	{
		String extension = panel.extensionField.getText().trim();
		if (extension.length() > 0)
			((ExtensionListModel) panel.extensionList.getModel()).add(extension);
	}
}
