/*
 * Table model for one overwrite-rules grid, holding option names in a 3×4 array filled by using
 * each int in the passed option array as an index into AppContext.optionNames. Column 0 shows the
 * row labels and columns 1 to 4 read values[row][col - 1]. In site mode, column 3 is read-only and
 * shows the current global option instead of the stored value.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

final class OverwriteTableModel extends DefaultTableModel {
    /**
     * Package-visible so the OK listener can compare the edited names and convert them back to
     * indices.
     */
    String[][] values = new String[3][4];
    private boolean siteMode = true;

    public OverwriteTableModel(OverwriteRulesDialog owner, int[][] fileExistsOptions, boolean siteOptions) {
        siteMode = siteOptions;

        for(int downloadSize=0; downloadSize < fileExistsOptions.length; downloadSize++) {
            for(int direction=0; direction < fileExistsOptions[0].length; direction++) {
                values[downloadSize][direction] =
                    AppContext.optionNames[fileExistsOptions[downloadSize][direction]];
            }
        }
    }

    public final int getRowCount() {
        return OverwriteRulesDialog.rowLabels.length;
    }

    public final int getColumnCount() {
        return OverwriteRulesDialog.columnNames.length;
    }

    public final String getColumnName(int col) {
        return OverwriteRulesDialog.columnNames[col];
    }

    public final Class getColumnClass(int col) {
        return String.class;
    }

    public final boolean isCellEditable(int row, int col) {
        if(col == 0) {
            return false;
        } else if(siteMode && col == 3) {
            return false;
        } else {
            return true;
        }
    }

    public final Object getValueAt(int row, int col) {
        Object value = null;

        if(col == 0) {
            value = OverwriteRulesDialog.rowLabels[row];
        } else if(siteMode && col == 3) {
            // Read from GlobalOption on each call, so this cell always reflects the current global
            // rule.
            value = AppContext.optionNames[GlobalOption.getInstance().getFileExistsOption(row, col - 1)];
        } else {
            value = values[row][col - 1];
        }

        return value;
    }

    public final void setValueAt(Object value, int row, int col) {
        // The column is shifted by one to skip the label column; e.g. editing row 1, column 2
        // writes values[1][1].
        values[row][col - 1] = (String)value;
    }
}
