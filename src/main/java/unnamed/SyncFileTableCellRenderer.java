/*
 * Draws every cell of the sync comparison table with one reused label, so each call first resets
 * the alignment, tooltip and border left from the previous cell. A String value is drawn as a
 * directory header: its first column shows an indented path and its other columns stay empty. Any
 * other value is cast to SyncItemDiff. Its columns show, left to right, the left file, size and
 * date, a direction icon, then the right date, size and file. setValue turns files, dates and
 * sizes into text, tooltip and icon.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A TableCellRenderer for the files table in the SyncDialog.
 */
public final class SyncFileTableCellRenderer extends DefaultTableCellRenderer {
    
    private SyncDirectoriesDialog owner;
    
    /**
     * Create a new instance of SyncFileTableCellRenderer
     */
    public SyncFileTableCellRenderer(SyncDirectoriesDialog owner) {
        this.owner = owner;
    }
    
    /**
     * An explicit non-empty tooltip wins; otherwise the cell's own text is offered, so cells whose
     * tooltip was reset to empty still show their text on hover.
     */
    public final String getToolTipText() {
        if ((super.getToolTipText() != null) && !super.getToolTipText().equals("")) {
            return super.getToolTipText();
        }
        else {
            return this.getText();
        }
    }
    
    public final Component getTableCellRendererComponent(JTable table,
        Object value, boolean selected, boolean focused, int row, int column) {
        
        this.setHorizontalAlignment(JLabel.LEADING);
        this.setToolTipText("");
        this.setBorder(null);
        
        // Header rows and the direction column use the help button's background and keep that look
        // even when selected; other selected cells take the table's selection colours.
        if (!selected) {
            this.setForeground(table.getForeground());
            if (value instanceof String) {
                this.setBackground(this.owner.helpButton.getBackground());
            }
            else {
                this.setBackground(table.getBackground());
            }
        } else {
            if ((column == 3) || (value instanceof String)) {
                this.setForeground(table.getForeground());
                this.setBackground(this.owner.helpButton.getBackground());
            } else {
                this.setForeground(table.getSelectionForeground());
                this.setBackground(table.getSelectionBackground());
            }
        }
        this.setFont(GlobalOption.getInstance().getTableFont());
        
        if (value instanceof String) {
            if (column == 0) {
                String infoText = value.toString();
                this.setToolTipText(infoText);
                
                // replace the name by a more tree-like structure
                String separatorString = owner.settings.getSourceFile().getSeparator();
                // Searching starts at the source root's path length, so only separators at or
                // after that position count toward the depth.
                int p = owner.settings.getSourceFile().getAbsolutePath().length();
                int lastSepIdx = -1;
                int numSep = 0;
                // With root /src (length 4) and value /src/a/b, matches at 4 and 6 give numSep 2,
                // so the text becomes |-- followed by /src/a/b. The loop stops when no further
                // separator is found, and it is skipped when the root length is 0.
                while ((p > 0) && ((p = infoText.indexOf(separatorString, p)) > 0)) {
                    lastSepIdx = p;
                    p++;
                    numSep++;
                }
                
                // With no separator past the root, the plain value is shown without a prefix.
                if (lastSepIdx >= 0) {
                    infoText = "|-";
                    for (int i = 1; i < numSep; i++) {
                        infoText += "-";
                    }
                    infoText += value.toString();
                }
                this.setText(infoText);
            }
            else {
                this.setText("");
            }
            this.setIcon(null);
        }
        else {
            SyncItemDiff itm = (SyncItemDiff)value;
            
            // Unselected diff rows are tinted by direction: 1 blue, 2 green, 3 red; other
            // directions keep the table foreground.
            if (!selected) {
                switch (itm.direction) {
                    case 1:
                        this.setForeground(Color.BLUE);
                        break;
                    case 2:
                        this.setForeground(Color.GREEN);
                        break;
                    case 3:
                        this.setForeground(Color.RED);
                        break;
                }
            }
            
            
            if (column == 0) {
                this.setValue(itm.leftFile);
            }
            else if (column == 6) {
                this.setValue(itm.rightFile);
            }
            else if (column == 3) {
                this.setText("");
                this.setBackground(this.owner.helpButton.getBackground());
                switch (itm.direction) {
                    case 0:
                        this.setIcon(AppContext.unchangedIcon);
                        break;
                    case 1:
                        this.setIcon(AppContext.leftIcon);
                        break;
                    case 2:
                        this.setIcon(AppContext.rightIcon);
                        break;
                    case 3:
                        this.setIcon(AppContext.conflictIcon);
                        break;
                    case 4:
                        this.setIcon(AppContext.warningIcon);
                        break;
                    default:
                        this.setIcon(null);
                }
                this.setBorder(this.owner.viewBorder);
            }
            else if (column == 1) {
                // Sizes are boxed as Long so setValue formats them as byte sizes; a missing file
                // leaves the cell empty.
                this.setValue(itm.leftFile == null ? null : new Long(itm.leftFile.getLength()));
            }
            else if (column == 5) {
                this.setValue(itm.rightFile == null ? null : new Long(itm.rightFile.getLength()));
            }
            else if (column == 2) {
                // The modification value is handed to setValue, whose Date branch applies the
                // global date-time format; a missing file leaves the cell empty.
                this.setValue(itm.leftFile == null ? null : itm.leftFile.getLastModified());
            }
            else if (column == 4) {
                this.setValue(itm.rightFile == null ? null : itm.rightFile.getLastModified());
            }
        }
        return this;
    }
    
    
    public final void setValue(Object value) {
        // The icon is cleared first, so only file values end up with one.
        this.setIcon(null);
        
        if (value == null) {
            this.setText("");
        }
        else if (value instanceof FtpFile) {
            FtpFile rmtItm = (FtpFile)value;
            String text = rmtItm.getName2();
            // For type 3 the link info is read, and a resolved link appends ---> and its target to
            // the name.
            if (rmtItm.getType() == 3) {
                FtpLink link = (FtpLink)rmtItm.getLinkInfo();
                if (link.isResolved()) {
                    text += " ---> ";
                    text += link.getTarget();
                }
            }
            this.setText(text);
            this.setToolTipText(rmtItm.getAbsolutePath());
            this.setIcon(AppContext.getInstance().getFileView().getFileIcon(rmtItm));
        }
        else if (value instanceof FileEntry) {
            FileEntry item = (FileEntry) value;
            this.setText(item.getName2());
            this.setToolTipText(item.getAbsolutePath());
            this.setIcon(AppContext.getInstance().getFileView().getFileIcon(item));
        }
        else if (value instanceof java.util.Date) {
            this.setText(value == null ? "" : GlobalOption.getInstance().getDateTimeFormat().format((Date)value));
        }
        else if (value instanceof Long) {
            Long itemSize = (Long) value;
            // The size goes through the shared byte-size formatter and gets a trailing space.
            this.setText(DialogUtil.formatByteSize(itemSize.longValue()) + ' ');
        }
        else {
            // Any other value falls back to the default renderer, which shows its string form.
            super.setValue(value);
        }
    }    
}
