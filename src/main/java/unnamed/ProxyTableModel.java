/*
 * Presents the dialog's proxy list as a four-column table, reading each row directly from the list
 * passed in; column 0 returns the entry itself, which the cell renderer turns into its name.
 */
package unnamed;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import resources.bundle.StringUtil;

/**
 * The proxy table of the Global Options dialog (its "archive" names are the
 * proxies); row 0 is the "None" proxy. Column 0 holds the ProxyEntry itself.
 */
final class ProxyTableModel extends AbstractTableModel
{
	private static String[] columnNames = {StringUtil.tran("Name"), StringUtil.tran("Type"), StringUtil.tran("Host"), StringUtil.tran("Port")};

	/**
	 * Indexed by proxy type, so type 4 shows "SOCKS5"; types 0 and 1 show blank.
	 */
	private static String[] typeNames = {"", "", "HTTP", "SOCKS4", "SOCKS5", "FTP OPEN", "FTP SITE"};

	private GlobalOptionsDialog dialog;

	private List proxies;

	ProxyTableModel(GlobalOptionsDialog dialog, List proxies)
	{
		this.dialog = dialog;
		this.proxies = proxies;
	}

	public final int getRowCount()
	{
		return proxies.size();
	}

	public final int getColumnCount()
	{
		return columnNames.length;
	}

	public final String getColumnName(int column)
	{
		return columnNames[column];
	}

	public final Object getValueAt(int row, int column)
	{
		ProxyEntry proxy = (ProxyEntry) proxies.get(row);
		switch (column)
		{
		case 0:
			return proxy;
		case 1:
			// A type at or past the end of typeNames shows blank instead of failing.
			return proxy.getProxyType() < typeNames.length ? typeNames[proxy.getProxyType()] : "";
		case 2:
			// Row 0, the "None" proxy, shows empty Host and Port cells.
			return row == 0 ? "" : proxy.getHost();
		default:
			return row == 0 ? "" : String.valueOf(proxy.getPort());
		}
	}
}
