package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The key combo of KeyValueDialog: when a suggested key is chosen, shows its
 * description and offers its suggested values (suggestions: key to
 * { description, value... }).
 */
final class KeyComboListener implements ActionListener
{
	private KeyValueDialog owner;

	KeyComboListener(KeyValueDialog dialog) {
		owner = dialog;
	}

	/**
	 * Clears the value combo first so a previous key's suggestions never remain.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		Object key = owner.keyCombo.getSelectedItem();
		// No selection or no suggestion map counts as no hint.
		String[] hint = (key == null || owner.suggestions == null) ? null : (String[]) owner.suggestions.get(key);
		owner.valueCombo.removeAllItems();
		if (hint == null) {
			owner.showMessage("");
			return;
		}
		// hint[0] is the description; a one-element hint gives no values.
		owner.showMessage(hint[0]);
		for (int i = 1; i < hint.length; i++) {
			owner.valueCombo.addItem(hint[i]);
		}
	}
}
