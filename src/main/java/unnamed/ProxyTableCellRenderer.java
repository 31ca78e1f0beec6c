/*
 * Draws each cell of the proxy table, showing a ProxyEntry by its name and setting the whole row
 * bold when it holds the default proxy.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the proxy table of the Global Options dialog; the default proxy is bold.
 */
final class ProxyTableCellRenderer extends DefaultTableCellRenderer
{
	private GlobalOptionsDialog dialog;

	ProxyTableCellRenderer(GlobalOptionsDialog dialog)
	{
		this.dialog = dialog;
	}

	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// The entry always comes from column 0, so every cell of the default row is bold, not only
		// its name.
		ProxyEntry proxy = (ProxyEntry) table.getValueAt(row, 0);
		super.getTableCellRendererComponent(table, value instanceof ProxyEntry ? proxy.getName() : value, isSelected, hasFocus, row, column);
		// With no default set, row 0 ("None") is bold; otherwise the row whose name equals
		// defaultArchive.
		boolean isDefault = dialog.defaultArchive == null ? row == 0 : dialog.defaultArchive.equals(proxy.getName());
		setFont(getFont().deriveFont(isDefault ? Font.BOLD : Font.PLAIN));
		return this;
	}
}
