/*
 * Validates the key typed into the dialog's key editor. If it is valid, stores the trimmed key and
 * value in the dialog and disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import resources.bundle.StringUtil;

final class KeyValueOkListener implements ActionListener
{
	private KeyValueDialog owner;

	KeyValueOkListener(KeyValueDialog dialog) {
		owner = dialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		String key = (String)owner.keyCombo.getEditor().getItem();
		String value = (String)owner.valueCombo.getEditor().getItem();
		// Keys that are blank or all whitespace are rejected first. Then any key with an inner
		// space, such as "a b", is rejected. Outer spaces are only trimmed, so " ab " is accepted
		// as "ab".
		if(key==null || key.trim().equals("")) {
			owner.showError(
				StringUtil.tran("Key cannot be empty"));
			return;
		}
		else if ( key.trim().indexOf(" ") >= 0 ) {
			owner.showError(
				StringUtil.tran("Space is not allowed in key"));
			return;
		}

		owner.key = key.trim();
		owner.value = value.trim();
		owner.dispose();
	}
}
