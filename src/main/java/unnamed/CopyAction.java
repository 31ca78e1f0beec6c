/*
 * Popup-menu action that copies the selected rows of a table to the system clipboard using the
 * table's own transfer handler.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.TransferHandler;

import resources.bundle.StringUtil;

final class CopyAction extends NamedAction {

    private JTable table;

    public CopyAction(PropertiesDialog panel, JTable table) {
        super(StringUtil.tran("Copy"), null, null, null, "copy");
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        TransferHandler h = table.getTransferHandler();
        // A table without a transfer handler is left alone and nothing is copied.
        if (h != null) {
            Clipboard c = Toolkit.getDefaultToolkit().getSystemClipboard();
            h.exportToClipboard(table, c, TransferHandler.COPY);
        }
    }

    /**
     * Enabled only while a row is selected, because getSelectedRow returns -1 when no row is.
     */
    @Override
    public final boolean isEnabled() {
        boolean enabled = false;
        if (table.getSelectedRow() >= 0) {
            enabled = true;
        }
        return enabled;
    }
}
