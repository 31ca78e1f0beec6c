package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * An icon drawn scaled to a square of the given size.
 */
public class SizedIcon implements Icon {
	private Icon icon;
	private int size;

	public SizedIcon(Icon icon, int size) {
		this.icon = icon;
		this.size = size;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		if (w <= 0 || h <= 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(x, y);
		g2.scale((double) size / w, (double) size / h);
		icon.paintIcon(c, g2, 0, 0);
		g2.dispose();
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
