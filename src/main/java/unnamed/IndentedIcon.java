/*
 * Wraps another icon and shifts it right by 10 pixels for each indent level, reporting a width
 * that includes that shift. Its icon field must be set before it is painted or measured.
 */
package unnamed;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;

import javax.swing.Icon;

final class IndentedIcon implements Icon {
	Icon icon = null;
	int indent = 0;
	

	IndentedIcon(FileChooserPanel chooser) {
	}

	public final void paintIcon(final Component c, final Graphics g, 
								final int x, final int y) {
	    
		ComponentOrientation orientation = c.getComponentOrientation();
		
		if (orientation.isLeftToRight()) {
		    // For example, indent 2 draws the icon 20 pixels right of x. Right-to-left layouts
		    // draw it at x, so the extra width falls on its right.
		    icon.paintIcon(c, g, x + indent * 10, y);
		} else {
		    icon.paintIcon(c, g, x, y);
		}
    }

	public final int getIconWidth() {
		return icon.getIconWidth() + indent * 10;
    }

	public final int getIconHeight() {
		return icon.getIconHeight();
    }
}
