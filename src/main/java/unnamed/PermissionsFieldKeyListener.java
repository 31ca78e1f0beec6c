package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.UIManager;

/**
 * The octal permissions field: 3 or 4 octal digits set the check boxes of the
 * permissions table; anything else shows the field in the error colour.
 */
final class PermissionsFieldKeyListener extends KeyAdapter {

    private final PropertiesDialog dialog;

    PermissionsFieldKeyListener(PropertiesDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * On key release the field already holds the typed character.
     */
    public void keyReleased(KeyEvent e) {
        String text = dialog.permissionsField.getText().trim();
        // Any permissions other than PosixPermissions show the error colour, even for valid
        // digits.
        if (text.matches("[0-7]{3,4}") && dialog.permissions instanceof PosixPermissions) {
            ((PosixPermissions) dialog.permissions).parsePermissions(text);
            // Redraws the check boxes from the flags just parsed.
            dialog.tableModel.fireTableDataChanged();
            dialog.permissionsField.setBackground(UIManager.getColor("TextField.background"));
        } else {
            dialog.permissionsField.setBackground(AppContext.errorBackground);
        }
    }
}
