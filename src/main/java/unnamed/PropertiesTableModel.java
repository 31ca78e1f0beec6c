/*
 * Presents three metadata maps of the properties dialog as consecutive table sections:
 * displayedMetadata, hiddenMetadata and removedMetadata. Each non-empty section takes one title
 * row followed by one row per entry, and an empty section takes no rows. Cells are computed on
 * each read by walking the map entries, so callers must fire data-changed events after changing a
 * map. Only the value cells of the second and third sections are editable.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.table.DefaultTableModel;

final class PropertiesTableModel extends DefaultTableModel {

    private PropertiesDialog panel;

    PropertiesTableModel(PropertiesDialog panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final int getRowCount() {
        try {
            // Example: 3 displayed, 0 hidden and 2 removed entries give 3+1 + 0 + 2+1 = 7 rows.
            // Any exception while reading the maps gives 0 rows.
            return panel.displayedMetadata.size() + ((panel.displayedMetadata.size() > 0) ? 1 : 0)
                    + panel.hiddenMetadata.size() + ((panel.hiddenMetadata.size() > 0) ? 1 : 0)
                    + panel.removedMetadata.size() + ((panel.removedMetadata.size() > 0) ? 1 : 0);
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public final int getColumnCount() {
        return PropertiesDialog.columnNames.length;
    }

    @Override
    public final String getColumnName(int c) {
        return PropertiesDialog.columnNames[c];
    }

    @Override
    public final Class getColumnClass(int c) {
        return String.class;
    }

    @Override
    public final Object getValueAt(int r, int c) {
        Map.Entry entry = null;
        int rpos = r;
        int rc;
        // A row is located by subtracting the sizes of the earlier sections, each counting its
        // title row. The remaining index walks the map's iteration order, so each map must keep a
        // stable order between calls.
        if (rpos < panel.displayedMetadata.size() + 1 && panel.displayedMetadata.size() > 0) {
            if (rpos == 0) {
                return panel.constantHeadersTitle;
            }
            rc = 0;
            Set mdEntries = panel.displayedMetadata.entrySet();
            for (Iterator i = mdEntries.iterator(); i.hasNext();) {
                entry = (Map.Entry) i.next();
                // rpos - 1 skips the title row, so row 1 is the first entry.
                if (rc == (rpos - 1)) {
                    break;
                }
                rc++;
            }
        }
        // rpos becomes the row within the second section. It is negative while r is still in the
        // first section.
        if ((rpos = r - (panel.displayedMetadata.size() + ((panel.displayedMetadata.size() > 0) ? 1 : 0))) >= 0
                && rpos < panel.hiddenMetadata.size() + 1 && panel.hiddenMetadata.size() > 0) {
            if (rpos == 0) {
                return panel.removedHeadersTitle;
            }
            rc = 0;
            Set cheadersEntries = panel.hiddenMetadata.entrySet();
            for (Iterator i = cheadersEntries.iterator(); i.hasNext();) {
                entry = (Map.Entry) i.next();
                if (rc == (rpos - 1)) {
                    break;
                }
                rc++;
            }
        }
        // The third offset starts from the rpos of the second step, so both earlier sections are
        // subtracted. Example: with 3 displayed and 2 hidden entries, r = 7 gives 7-4 = 3, then
        // 3-3 = 0, which is the third section's title row.
        if ((rpos = rpos - (panel.hiddenMetadata.size() + ((panel.hiddenMetadata.size() > 0) ? 1 : 0))) >= 0
                && rpos < panel.removedMetadata.size() + 1 && panel.removedMetadata.size() > 0) {
            if (rpos == 0) {
                return panel.modifiableHeadersTitle;
            }
            rc = 0;
            Set cheadersEntries = panel.removedMetadata.entrySet();
            for (Iterator i = cheadersEntries.iterator(); i.hasNext();) {
                entry = (Map.Entry) i.next();
                if (rc == (rpos - 1)) {
                    break;
                }
                rc++;
            }
        }

        // entry stays null when r lies past the last section, and any column other than 0 or 1
        // also gives null.
        if (entry != null) {
            if (c == 0) {
                return entry.getKey();
            } else if (c == 1) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public final void setValueAt(Object value, int row, int col) {
        int reduced_row = row;
        Object key;
        // An edit is written to hiddenMetadata or removedMetadata under the key in the row's
        // column 0. For a title row, column 0 returns the title text, so this relies on
        // isCellEditable to keep title rows from being edited.
        if ((reduced_row = reduced_row - (panel.displayedMetadata.size() + ((panel.displayedMetadata.size() > 0) ? 1 : 0))) >= 0
                && reduced_row < panel.hiddenMetadata.size() + 1 && panel.hiddenMetadata.size() > 0) {
            if ((key = getValueAt(row, 0)) != null) {
                panel.hiddenMetadata.put(key, value);
                fireTableRowsUpdated(row, row);
            }
        } else {
            if ((reduced_row = reduced_row - (panel.hiddenMetadata.size() + ((panel.hiddenMetadata.size() > 0) ? 1 : 0))) >= 0
                    && reduced_row < panel.removedMetadata.size() + 1 && panel.removedMetadata.size() > 0) {
                if ((key = getValueAt(row, 0)) != null) {
                    panel.removedMetadata.put(key, value);
                    fireTableRowsUpdated(row, row);
                }
            }
        }
    }

    @Override
    public final boolean isCellEditable(int row, int col) {
        // Column 0 and every row of the first section are read-only.
        if (col == 0 || row < panel.displayedMetadata.size() + ((panel.displayedMetadata.size() > 0) ? 1 : 0)) {
            return false;
        } else {
            int reduced_row;
            // reduced_row 0 is the title row of the second section when that section is non-empty.
            if ((reduced_row = row - (panel.displayedMetadata.size() + ((panel.displayedMetadata.size() > 0) ? 1 : 0))) == 0
                    && panel.hiddenMetadata.size() > 0) {
                return false;
            } else {
                if ((reduced_row = reduced_row - (panel.hiddenMetadata.size() + ((panel.hiddenMetadata.size() > 0) ? 1 : 0))) == 0
                        && panel.removedMetadata.size() > 0) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }
}
