/*
 * Browse button handler: on a Mac it first preselects a fixed application bundle in the dialog's
 * shared file chooser, then shows the chooser and, if the user approves, writes the chosen file's
 * absolute path into the path field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseListener implements ActionListener
{
	private ProgramDialog dialog;

	BrowseListener(ProgramDialog programDialog)
	{
		dialog = programDialog;
	}

	public final void actionPerformed(ActionEvent e)
	{
		//open file selector dialog to get program
		if(DesktopOpener.isMac())
		{
			File f = new File("/Applications/iTunes.app");
			
			dialog.fileChooser.setSelectedFile(f);
		}
		
		//now open
		if(dialog.fileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION)
		{
			dialog.pathField.setText(dialog.fileChooser.getSelectedFile().getAbsolutePath());
		}
	}
}
