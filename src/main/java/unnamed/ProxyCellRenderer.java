package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the protocol list of the site settings; in the free edition the
 * protocols of CrossFTP Pro (all but FTP and S3, protocol = index + 1) are marked.
 */
final class ProxyCellRenderer extends DefaultListCellRenderer
{
	private SiteSettingsPanel panel;

	ProxyCellRenderer(SiteSettingsPanel panel)
	{
		this.panel = panel;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		int row = index >= 0 ? index : list.getSelectedIndex();
		boolean proOnly = !AppContext.getInstance().registered && row >= 1 && row != 7 && row != 9;
		return super.getListCellRendererComponent(list, proOnly ? "[PRO] " + value : value, index, isSelected, cellHasFocus);
	}
}
