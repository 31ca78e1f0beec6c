/*
 * Draws each row of the dialog's program list as an icon plus text. The String in row 0 gets the
 * default icon and its own text, while a program row gets the icon of the file at its path and
 * shows its name.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ProgramCellRenderer extends DefaultListCellRenderer implements ListCellRenderer<Object> {
	protected ProgramCellRenderer(ProgramDialog programDialog) {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if(value instanceof String) {
			//hint text
			setIcon(AppContext.defaultIcon);
			setText((String) value);
		} else {
			//set image
			AssociatedProgram f = (AssociatedProgram) value;
			setIcon(AppContext.getInstance().getFileView().getFileIcon(FileEntry.fromUserString(f.path)));

			//set name
			setText(f.name);
		}

		// The renderer is itself the label, so one component is reused for every row.
		return this;
	}
}
