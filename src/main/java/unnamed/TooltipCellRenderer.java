/*
 * Renders table cells as text and uses the cell text as the tooltip when no explicit tooltip is
 * set. Section title rows of the attributes row model are centered and drawn with the commit
 * button's background color.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class TooltipCellRenderer extends DefaultTableCellRenderer {

    private PropertiesDialog panel;

    public TooltipCellRenderer(PropertiesDialog panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final String getToolTipText() {
        String text;
        // An explicit tooltip wins. Otherwise, because the render method resets it to empty, the
        // tooltip shows the rendered text.
        if (super.getToolTipText() != null && !super.getToolTipText().equals("")) {
            text = super.getToolTipText();
        } else {
            text = getText();
        }
        return text;
    }

    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The same renderer instance draws every cell, so tooltip, border and icon are reset on
        // each call.
        setToolTipText("");

        setBorder(null);
        setIcon(null);

        boolean attribute;
        if (attribute = panel.attributesRowModel.isSectionRow(row)) {
            setHorizontalAlignment(DefaultTableCellRenderer.CENTER);
        } else {
            setHorizontalAlignment(DefaultTableCellRenderer.LEADING);
        }
        if (!isSelected) {
            setForeground(table.getForeground());
            if (attribute) {
                setBackground(panel.metadataCommitButton.getBackground());
            } else {
                setBackground(table.getBackground());
            }
        } else {
            // A title row keeps its title colors even when selected, so selection never highlights
            // it.
            if (attribute) {
                setForeground(table.getForeground());
                setBackground(panel.metadataCommitButton.getBackground());
            } else {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            }
        }

        setFont(GlobalOption.getInstance().getTableFont());

        // A null value is drawn as an empty cell.
        if (value == null) {
            setText("");
        } else {
            setText(value.toString());
        }
        return this;
    }
}
