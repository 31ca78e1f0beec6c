/*
 * Renders each cell of the distribution table from a DistributionItem. The column decides whether
 * it sets text, an icon or a checkbox, and the table's selection colours and font are applied
 * afterwards.
 */
package unnamed;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import resources.bundle.StringUtil;

final class FileTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * The owner argument is accepted but not stored.
	 */
	FileTableCellRenderer(DistributionListDialog owner) {
		super();
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object entry, boolean isSelected, boolean hasFocus, int row, int column) {
		// The renderer itself is returned for every column except 5, which gets a new checkbox on
		// each call.
		Component comp = this;
		
		if (entry != null) {
			DistributionItem item = (DistributionItem) entry;
			
			// The renderer is shared across cells, so the icon left from the last cell is cleared
			// here and only column 0 sets a new one.
			setIcon(null);
			
			switch (column) {
			case 0:
				// Streaming distributions get the streaming icon and label; any other item is
				// shown as a download.
				setIcon(item instanceof StreamingDistribution ? AppContext.streamingIcon : AppContext.downloadIcon);
				setText(item instanceof StreamingDistribution ? StringUtil.tran("Streaming") : StringUtil.tran("Download"));
				break;
			case 1:
				setText(item.id);
				break;
			case 2:
				setText(item.comment == null ? "" : item.comment);
				break;
			case 3:
				setText(item.origin == null ? "" : item.origin.name);
				break;
			case 4:
				setText(item.domainName);
				break;
			case 5:
				comp = new JCheckBox();
				((JCheckBox) comp).setSelected(item.enabled);
				((JCheckBox) comp).setHorizontalAlignment(SwingConstants.CENTER);
				break;
			case 6:
				// Column 6 uses the application-wide date-time format from GlobalOption.
				DateFormat format = GlobalOption.getInstance().getDateTimeFormat();
				
				setText(format.format(item.lastModified));
				break;
			default:
				break;
			}
		}
		
		// Colours are set on whichever component is returned, so the checkbox column also follows
		// the selection highlighting.
		if (isSelected) {
			comp.setForeground(table.getSelectionForeground());
			comp.setBackground(table.getSelectionBackground());
		} else {
			comp.setForeground(table.getForeground());
			comp.setBackground(table.getBackground());
		}

		comp.setFont(table.getFont());
		
		return comp;
	}
}
