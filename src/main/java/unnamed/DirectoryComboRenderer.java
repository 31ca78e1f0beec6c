/*
 * One label and one IndentedIcon are reused for every row. Selection colours come from the
 * browser's file table, and indent depths come from its directory model, with both matched by row
 * index.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the remote pane's path combo: each directory's name with a folder
 * icon indented by its depth.
 */
public class DirectoryComboRenderer extends DefaultListCellRenderer {
	/**
	 * One instance is mutated on each call. This works because Swing paints each cell from the
	 * returned component before the next call.
	 */
	private IndentedIcon indentedIcon = new IndentedIcon(null);
	private FileBrowserPanel browser;

	public DirectoryComboRenderer(FileBrowserPanel browser) {
		this.browser = browser;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (isSelected) {
			setForeground(browser.fileTable.getSelectionForeground());
			setBackground(browser.fileTable.getSelectionBackground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setFont(list.getFont());
		if (value == null) {
			setText("");
		} else {
			FileEntry entry = (FileEntry) value;
			String name = entry.getName2();
			// Falls back to the absolute path when the name is null or empty, as it may be for a
			// root.
			setText(name == null || name.equals("") ? entry.getAbsolutePath() : name);
			indentedIcon.icon = AppContext.folderIcon;
			int[] depths = browser.directoryModel.depths;
			// Index -1 is the closed combo's own display. There, or when depths is null or too
			// short, the indent is 0.
			indentedIcon.indent = (index >= 0 && depths != null && index < depths.length) ? depths[index] : 0;
			setIcon(indentedIcon);
		}
		return this;
	}
}
