/*
 * Renders cells of a file table for a BrowserTab: alignment by column, colours from selection,
 * focus and the owner's archive-lock state, and text and icon from the cell value.
 * getTableCellRendererComponent sets colours first, then handles the optional parent-folder row 0,
 * and otherwise delegates to setValue. setValue formats FtpFile, FileEntry, Date and Long values
 * and may override the foreground for links and archives. One instance serves every cell, so each
 * call resets alignment, colours, font and icon before returning itself.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for File table cells
 *
 */
public final class FileCellRenderer extends DefaultTableCellRenderer
{

    /**
     * Cast to FilePanel wherever the archive lock is queried, so owner must be a FilePanel.
     */
    private BrowserTab owner;
    /**
     * Selection state of the row currently being painted, kept so setValue can skip its colour
     * overrides for selected rows.
     */
    private boolean selected = false;
    private boolean showParentEntry = true;

    /** Constructor */
    FileCellRenderer(BrowserTab owner, boolean showParentEntry)
    {
        super();
        this.owner = owner;
        setBorder(null);
        this.showParentEntry = showParentEntry;
    }

    /**
     * The tooltip repeats the rendered text, so a cell's full text can be read even when the
     * column cuts it off.
     */
    public final String getToolTipText()
    {
        return getText();
    }

    public final Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row, int column)
    {
        // Column 1 (file size) and column 7 align to the trailing edge; every other column aligns
        // to the leading edge.
        if (column == 1 || column == 7)
        {
            setHorizontalAlignment(SwingConstants.TRAILING);
        }
        else
        {
            setHorizontalAlignment(SwingConstants.LEADING);
        }        
        selected = table.isRowSelected(row);
        
        // set text colors
        if (!selected)
        {
            // When the owner's archive lock is off, unselected text uses the inactive colour; when
            // it is on, it uses the table's normal foreground.
            if (!((FilePanel) owner).isArchiveLocked())
            {
                setForeground(AppContext.INACTIVE_TEXT_COLOR);
            }
            else
            {
                setForeground(table.getForeground());
            }
            setBackground(table.getBackground());
        }
        else
        {
            // Selected rows use the table's selection colours when the table owns focus or the
            // owner is the active panel; otherwise they keep the normal foreground on a separate
            // inactive selection background.
            if (selected && (table.isFocusOwner() || owner.equals(AppContext.getInstance().getActivePanel())))
            {
                setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());                   
            }
            else if (selected)
            {
                setForeground(table.getForeground());
                setBackground(AppContext.INACTIVE_SELECTION_COLOR);
            }
        }
        setFont(GlobalOption.getInstance().getTableFont());

        // set values
        if (row == 0 && showParentEntry)
        {   // top row for file list. ".."
            // With showParentEntry, row 0 is the parent-folder entry: column 0 shows [..] with the
            // parent icon and the other columns are blank, whatever value the model holds.
            if (column == 0)
            {
                setText("[..]");
                setIcon(AppContext.PARENT_FOLDER_ICON);
            }
            else
            {
                setIcon(null);
                setText("");
            }
        }
        else
        {
            if (column == 1)
            {   // file size
                setIcon(null);
                if (value == null)
                {
                    // A missing size shows "-- " on Mac and an empty cell elsewhere.
                    if(DesktopOpener.isMac())
                    {
                        setText("-- ");
                    }
                    else
                    {
                        setText("");
                    }
                }
                else
                {
                    setValue(value);
                }
            }
            else
            {
                setValue(value);
            }
        }

        return this;
    }

    public final void setValue(Object value)
    {
        // Read once per call; a link's colour changes only while the lock is on.
        boolean archiveLock = ((FilePanel) owner).isArchiveLocked();
        setIcon(null);
        if (value instanceof FtpFile)
        {   // Format FtpFile objects.
            FtpFile aFile = (FtpFile) value;
            String name = aFile.getName2();

            // A non-canonical entry on a site with keepPath is shown as name, arrow and
            // description, e.g. "docs ---> /var/www/docs".
            if (aFile.isNonCanonical())
            {   // if it is a link
                if (((FtpSite) aFile.getSite()).isKeepPath())
                {
                    name += " ---> ";
                    name += aFile.getDescription();
                    if (archiveLock && !selected)
                    {   // change the link color
                        setForeground(GlobalOption.getInstance().getTableLinkAndArchiveColor());
                    }
                }
            }

            setText(name);
            setIcon(AppContext.getInstance().getFileView().getFileIcon(aFile));
            return;
        }
        else if (value instanceof FileEntry)
        {   // Format FileEntry objects.
            FileEntry fileEntry = (FileEntry) value;
            String entryName = fileEntry.getBaseName();
            
            if (entryName == null || entryName.equals(""))
            {
                entryName = fileEntry.getBaseName();
            }

            // Unselected archive names get the link-and-archive colour whatever the lock state,
            // unlike links above.
            if (!selected && FileUtil.isArchive(entryName))
            {
                setForeground(GlobalOption.getInstance().getTableLinkAndArchiveColor());
            }

            setText(entryName);
            setIcon(AppContext.getInstance().getFileView().getFileIcon(fileEntry));
            return;
        }
        else if (value instanceof Date)
        {   // Format dates.
            Date timeStamp = (Date) value;
            String stringValue = (value == null ? "" : GlobalOption.getInstance().getDateTimeFormat().format(timeStamp));
            setText(stringValue);
            return;
        }
        else if (value instanceof Long)
        {   // Format Long as file size.
            long size = ((Long) value).longValue();
            // One space is appended after the formatted size, leaving a gap at the trailing edge
            // of the right-aligned column.
            setText(DialogUtil.formatByteSize(size) + ' ');   // append a space in the end
            return;
        }

        // Any other value falls back to the default renderer, which shows toString(), or an empty
        // string for null.
        super.setValue(value);
    }
}
