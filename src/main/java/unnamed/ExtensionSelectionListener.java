/*
 * Keeps an ExtensionPanel's text field in step with its list.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Copies the selected extension of an ExtensionPanel into its field.
 */
final class ExtensionSelectionListener implements ListSelectionListener
{
	private ExtensionPanel panel;

	ExtensionSelectionListener(ExtensionPanel panel)
	{
		this.panel = panel;
	}

	public final void valueChanged(ListSelectionEvent e)
	{
		Object selected = panel.extensionList.getSelectedValue();
		// Clearing the selection leaves the field's text as it was.
		if (selected != null)
			panel.extensionField.setText(selected.toString());
	}
}
