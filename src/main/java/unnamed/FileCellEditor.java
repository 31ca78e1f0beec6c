/*
 * Table cell editor that edits a file name in an IconTextPanel showing the file's icon beside a
 * text field. The table calls getTableCellEditorComponent to load the cell value, then
 * getCellEditorValue to read the edited text back; editing is allowed only while setEditable(true)
 * is in effect. Remote FtpFile values and local FileEntry values get an icon from the
 * application's file view and their name placed in the field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusListener;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Edit table cells.
 * 
 */
public class FileCellEditor extends AbstractCellEditor implements TableCellEditor
{
    
    private static Log log = LogFactory.getLog(FileCellEditor.class);
    
    private IconTextPanel editorPanel = null;
    /**
     * Starts false, so no edit can begin until setEditable(true) is called.
     */
    private boolean editable = false;
    
    public FileCellEditor(JTable table, FocusListener focusListener)
    {
        editorPanel = new IconTextPanel();
        // One-pixel border in the table's foreground colour, read once at construction.
        LineBorder border = new LineBorder(table.getForeground(), 1);
        editorPanel.setBorder(border);
        editorPanel.addFocusListener(focusListener);
    }
    
    public final void selectNameOnly()
    {
        editorPanel.selectNameOnly();
    }
    
    public final void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject e)
    {
        // The triggering event is ignored: clicks, keystrokes and programmatic starts are all
        // allowed or all refused alike.
        return editable;
    }

    /**
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing()
    {
        this.fireEditingCanceled();
    }

    /**
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // Returns the field's text, so the table receives a String rather than the original file
        // object.
        return editorPanel.getText();
    }

    /**
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Text is first set from toString(), then replaced below with getName2() for the
        // recognised file types.
        this.editorPanel.setText(value != null ? value.toString() : "");

        if (value instanceof FtpFile)
        {
            FtpFile file = (FtpFile) value;
            Icon icon;
            if (file.isDirectory())
            {
                icon = AppContext.getInstance().getFileView().getDirectoryIcon();
            }
            else
            {
                icon = AppContext.getInstance().getFileView().getIconForExtension(file.getName2());
            }
            
            editorPanel.setIcon(icon);
            editorPanel.setText(file.getName2());
            // selectNameOnly selects up to the last dot and requests focus for the field; the
            // selectAll that follows widens the selection to the whole text.
            editorPanel.selectNameOnly();
            editorPanel.selectAll();
        }
        else if (value instanceof FileEntry)
        {
            FileEntry localFile = (FileEntry) value;
            // A non-local FileEntry keeps the toString text and whatever icon the shared panel
            // showed last, and a warning is logged.
            if (localFile.isLocal())
            {
                editorPanel.setIcon(AppContext.getInstance().getFileView().getFileIcon(localFile));
                editorPanel.setText(localFile.getName2());
                editorPanel.selectNameOnly();
                editorPanel.selectAll();
            }
            else
            {
                log.warn("Warning: Unknown File type!");
            }
        }                

        return editorPanel;
    }

}
