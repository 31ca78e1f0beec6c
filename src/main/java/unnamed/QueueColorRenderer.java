package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the thread colours of the queue: a swatch and the thread number.
 */
final class QueueColorRenderer extends DefaultListCellRenderer
{
	private GlobalOptionsDialog dialog;

	QueueColorRenderer(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, String.valueOf(index + 1), index, isSelected, cellHasFocus);
		setIcon(new ColorSwatchIcon((Color) value, 11));
		return this;
	}
}
