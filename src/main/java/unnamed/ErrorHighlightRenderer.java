/*
 * Draws log lines in a JList with the list's normal colours, except that unselected lines starting
 * with the translated "Error" word get the shared error background.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import resources.bundle.StringUtil;

final class ErrorHighlightRenderer extends DefaultListCellRenderer
{
	public final Component getListCellRendererComponent(JList list,
		Object val, int index, boolean isSelected, boolean hasFocus)
	{
		String log = (String)val;

		if(isSelected) {
			setForeground(list.getSelectionForeground());
			setBackground(list.getSelectionBackground());
		}
		else {
			setForeground(list.getForeground());
			setBackground(list.getBackground());

			// Selection colours take precedence, so an error line looks like any other line while
			// it is selected.
			if(log!=null && log.startsWith(
				StringUtil.tran("Error"))) {
				setBackground(AppContext.errorBackground);
			}
		}

		setText(log);
		return this;
	}
}
