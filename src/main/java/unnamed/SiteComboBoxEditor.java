/*
 * Combo box editor backed by a SiteEditorField. Each item set is an FtpFile, shown as its absolute
 * path along with its site's icon. getItem returns the field's current text, not the FtpFile.
 * Editability, select-all and action listener registration are passed straight to the field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.Icon;

public final class SiteComboBoxEditor implements ComboBoxEditor {
    private SiteEditorField editor;
    final FileBrowserPanel owner;

    public SiteComboBoxEditor(FileBrowserPanel panel, Object obj) {
        owner = panel;
        editor = new SiteEditorField(this, obj);
    }

    public final void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    public final void setItem(Object obj) {
        // A null item leaves the current text and icon unchanged.
        if(obj != null) {
            FtpFile remoteFile = (FtpFile)obj;
            // When the field's restoring flag is set, the path is shown and the flag is cleared,
            // so only the next setItem call takes this branch.
            if(editor.restoring) {
                editor.setText(remoteFile.getAbsolutePath());
                editor.restoring = false;
            } else {
                Vector items = new Vector();
                items.addAll(Arrays.asList(owner.directoryModel.selectionHolder));
                editor.setText(remoteFile.getAbsolutePath());
            }
            Icon icon;
            // Uses the site's icon from the application's file view when one exists; otherwise it
            // falls back to AppContext.iconDefault.
            if((icon = AppContext.getInstance().getFileView().getSiteIcon((FtpSite) remoteFile.getSite())) != null)
                editor.setIcon(icon);
            else
                editor.setIcon(AppContext.iconDefault);
        }
    }

    public final Component getEditorComponent() {
        return editor;
    }

    public final Object getItem() {
        return editor.getText();
    }

    public final void selectAll() {
        editor.selectAll();
    }

    public final void addActionListener(ActionListener actionListener) {
        editor.addActionListener(actionListener);
    }

    public final void removeActionListener(ActionListener actionListener) {
        editor.removeActionListener(actionListener);
    }
}
