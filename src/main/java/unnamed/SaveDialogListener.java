package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * The "..." button of ComboInputDialog: picks the file or folder with a chooser
 * opened in the dialog's folder and puts its path into the input field.
 */
final class SaveDialogListener implements ActionListener {
    private ComboInputDialog dialog;

    SaveDialogListener(ComboInputDialog dialog) {
        this.dialog = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        JFileChooser chooser = new JFileChooser(dialog.selectedFile);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(dialog.extension);
        filter.setDescription(dialog.description);
        chooser.addChoosableFileFilter(filter);
        if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.selectedFile = chooser.getSelectedFile();
            dialog.inputCombo.getEditor().setItem(dialog.selectedFile.getPath());
        }
    }
}
