/*
 * Supplies the combo box used to edit each overwrite-rule cell, building one combo for every row
 * and direction column up front. Each combo holds only the option names that
 * AppContext.isAllowedOption accepts for the protocol, the column's direction and the row's size
 * comparison. getTableCellEditorComponent then hands out the combo that matches the clicked cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class ComboBoxCellEditor extends AbstractCellEditor implements TableCellEditor {
    private JComboBox[][] editors = new JComboBox[3][4];
    private JComboBox selectedEditor = null;

    public ComboBoxCellEditor(OverwriteRulesDialog owner, boolean globalOptions) {
        // Protocol 1 is used for the global table and for a dialog with no site; otherwise the
        // site's own protocol decides which options are offered.
        int siteType = 1;

        if(!globalOptions) {
            if(owner.site != null) {
                siteType = owner.site.getProtocol();
            }
        }

        for(int sizeCompare=0; sizeCompare < editors.length; sizeCompare++) {
            for(int direction=0; direction < editors[0].length; direction++) {
                JComboBox combo = new JComboBox();
                combo.setFont(GlobalOption.getInstance().getTableFont());
                combo.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
                editors[sizeCompare][direction] = combo;

                for(int option=0; option < 5; option++) {
                    if(AppContext.isAllowedOption(siteType, direction, sizeCompare, option)) {
                        combo.addItem(AppContext.optionNames[option]);
                    }
                }
            }
        }
    }

    public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // Column 0 holds the row labels, so the column index is shifted down by one; e.g. row 2,
        // column 3 uses editors[2][2].
        selectedEditor = editors[row][column - 1];
        selectedEditor.setSelectedItem((String)value);

        return selectedEditor;
    }

    public final Object getCellEditorValue() {
        if(selectedEditor != null) {
            return selectedEditor.getSelectedItem();
        }

        return null;
    }


}
