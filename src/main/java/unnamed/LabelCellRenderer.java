/*
 * Returns the cell's own JLabel value as the renderer component, recoloured for the selection
 * state. Any other value type fails the cast.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** Renders table cells that hold a JLabel, in the selection colours when selected. */
final class LabelCellRenderer implements TableCellRenderer {

    private final boolean opaque;

    LabelCellRenderer(boolean opaque) {
        this.opaque = opaque;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) value;
        // A label that is not opaque does not paint its background, so without opaque set the
        // selection background below has no visible effect.
        label.setOpaque(opaque);
        label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        label.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return label;
    }
}
