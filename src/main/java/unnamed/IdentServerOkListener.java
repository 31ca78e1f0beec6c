/*
 * Handles OK in IdentServerDialog. It compares each control with the stored GlobalOption value.
 * Only if at least one differs does it write all four back, save settings and restart the ident
 * server. The dialog is disposed either way.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IdentServerOkListener
	implements ActionListener
{

	private IdentServerDialog dialog;

	public final void actionPerformed(ActionEvent e)
	{
		boolean dirty = false;
		if(GlobalOption.getInstance().isIdentServerEnabled() != dialog.enableCheckBox.isSelected())
			dirty = true;
		if(!dialog.userIdField.getText().equals(GlobalOption.getInstance().getIdentServerUserId()))
			dirty = true;
		if(!dialog.systemField.getText().equals(GlobalOption.getInstance().getIdentServerSystem()))
			dirty = true;
		// The spinner value is cast to Integer, which matches the number model the dialog
		// installs.
		if(((Integer)dialog.portSpinner.getValue()).intValue() != GlobalOption.getInstance().getIdentServerPort())
			dirty = true;
		if(dirty)
		{
			GlobalOption.getInstance().setIdentServerEnabled(dialog.enableCheckBox.isSelected());
			GlobalOption.getInstance().setIdentServerUserId(dialog.userIdField.getText());
			GlobalOption.getInstance().setIdentServerSystem(dialog.systemField.getText());
			GlobalOption.getInstance().setIdentServerPort(((Integer)dialog.portSpinner.getValue()).intValue());
			GlobalOption.getInstance().saveSettings();
			// Runs after the setters and the save, so the new server is built from the updated
			// values.
			IdentServerDialog.restartIdentServer();
		}
		dialog.dispose();
	}

	IdentServerOkListener(IdentServerDialog dialog)
	{
		this.dialog = dialog;
	}
}
