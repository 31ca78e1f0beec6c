/*
 * Renders the entries of the directory combo list with their base name and an icon indented by the
 * entry's depth in the directory model. Colours and font are taken from the chooser's table and
 * list so the popup matches them.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * List cell renderer that shows each entry's name with an icon indented
 * by the entry's level in the directory model.
 */
public final class PathBoxCellRenderer extends DefaultListCellRenderer {
    /**
     * A single IndentedIcon is reused and overwritten for every cell; each returned component is
     * painted before the next call, so the values do not collide.
     */
    private IndentedIcon indentedIcon;
    
    private FileChooserPanel chooser;

    public PathBoxCellRenderer(final FileChooserPanel panel) {
    	chooser = panel;
		indentedIcon = new IndentedIcon(chooser);
    }

    @Override
    public final Component getListCellRendererComponent(final JList list, 
    													final Object value,
    													final int index, 
    													final boolean isSelected, 
    													final boolean cellHasFocus) {
	
    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		// Selected cells use the file table's selection colours; other cells use the list's plain
		// colours.
		if (isSelected) {
		    
		    setForeground(chooser.fileTable.getSelectionForeground());
		    setBackground(chooser.fileTable.getSelectionBackground());
		} 
		else {
		    setBackground(chooser.list.getBackground());
		    setForeground(chooser.list.getForeground());
		}// if
	
		setFont(chooser.list.getFont());
	
		// A null value shows empty text and leaves the icon as set by the superclass call.
		if (value==null)
			this.setText("");
		else {
			FileEntry entry = (FileEntry) value;
			setText(entry.getBaseName());
			
			Icon icon=null;
			
			if (entry.isLinked() == false){
				icon = AppContext.getInstance().getFileView().getFileIcon(entry);
			}else
				icon = AppContext.folderIcon;
			
			//set icon
			indentedIcon.icon = icon;
			// The depth becomes the indent level; for example, depth 2 indents the icon 20 pixels.
			indentedIcon.indent = chooser.directoryModel.getDepth(index);
			setIcon(indentedIcon);
		}
		
        return this;
    }// ~getComponent
}
