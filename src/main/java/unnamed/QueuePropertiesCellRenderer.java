/*
 * Renders every table cell as plain text with a matching tooltip and marks the first row of each
 * four-row block as a header. Header rows are centered and take the dialog's OK button background.
 * The other rows are right-aligned and use the table's normal or selection colours.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class QueuePropertiesCellRenderer extends DefaultTableCellRenderer {

    private QueuePropertiesDialog dialog;

    QueuePropertiesCellRenderer(QueuePropertiesDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table,
            Object                                                  value,
            boolean                                                 isSelected,
            boolean                                                 hasFocus,
            int                                                     row,
            int                                                     column) {
        super.setText((String)value);
        super.setToolTipText((String)value);
        
        // Rows 0, 4, 8 and so on are the block headers that the span model widens; row 5 gives
        // state 1, a detail row.
        int state = row%4;
        if (state == 0) {
            super.setHorizontalAlignment(SwingConstants.CENTER);
        } else {
            super.setHorizontalAlignment(SwingConstants.TRAILING);
        }
        
        if (!isSelected) {
            setForeground(table.getForeground());
            if (state == 0) {
                setBackground(dialog.okButton.getBackground());
            } else {
                setBackground(table.getBackground());
            }
        } else {
            // A selected header row keeps the table foreground and the button background instead
            // of selection colours, so headers stay distinct.
            if (state == 0) {
                setForeground(table.getForeground());
                setBackground(dialog.okButton.getBackground());
            } else {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
        }

        // The superclass call still runs after these choices, so its own value and focus-border
        // handling apply.
        return super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
    }
}
