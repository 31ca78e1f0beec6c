/*
 * Updates the attributes table's tooltip as the mouse moves so that it shows the value of the cell
 * under the pointer.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class AttributesTooltipListener extends MouseMotionAdapter {
	private PropertiesDialog owner;
	
	AttributesTooltipListener(PropertiesDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	@Override
	public final void mouseMoved(MouseEvent event) {
		Point location = event.getPoint();
		int row = owner.attributesTable.rowAtPoint(location);
		int col = owner.attributesTable.columnAtPoint(location);
		
		// String.valueOf turns a null cell value into the text "null" instead of throwing.
		owner.attributesTable.setToolTipText(String.valueOf(owner.attributesTable.getValueAt(row, col)));
	}
}
