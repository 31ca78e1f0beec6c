/*
 * Handles the destination browse button of BatchDownloadDialog. It shows a chooser limited to
 * directories and writes the chosen folder back into the dialog's path field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;

final class BatchBrowseListener implements ActionListener {
    private BatchDownloadDialog owner;

    BatchBrowseListener(BatchDownloadDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        BatchDownloadDialog dialog = this.owner;
        // The chooser is built once per dialog and then reused. It starts in whatever the path
        // field held at the first click, and later clicks reopen it where it last was.
        if (dialog.fileChooser == null) {
            dialog.fileChooser = new JFileChooser(dialog.pathField.getText());
            dialog.fileChooser.setFileHidingEnabled(false);
            dialog.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            dialog.fileChooser.setMultiSelectionEnabled(false);
        }
        // Only an approved choice changes the field. Cancelling or closing the chooser leaves the
        // typed path untouched.
        int option = dialog.fileChooser.showSaveDialog(dialog);
        if (option == JFileChooser.APPROVE_OPTION) {
            File selectedFile = dialog.fileChooser.getSelectedFile();
            try {
                // getCanonicalPath resolves links and "." or ".." parts but can throw IOException.
                // In that case the absolute path is stored instead.
                dialog.pathField.setText(selectedFile.getCanonicalPath());
            }
            catch (IOException iOException) {
                dialog.pathField.setText(selectedFile.getAbsolutePath());
            }
        }
    }
}
