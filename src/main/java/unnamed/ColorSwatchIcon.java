package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Square icon filled with one color, size pixels on each side.
 */
public final class ColorSwatchIcon implements Icon {
   /**
    * Creates a new icon.
    */
   public ColorSwatchIcon() {
      // No color and size 11, so it paints nothing but still takes up 11x11 pixels.
      this((Color)null, 11);
   }

   /**
    * Creates a new icon.
    *
    * @param color  Color of the icon.
    * @param size   Size of the icon.
    */
   public ColorSwatchIcon(Color color, int size) {
      this.color = null;
      this.size = 11;
      this.color = color;
      this.size = size;
   }

   /**
    * Draws the icon at the specified location.
    *
    * @param component  (unused).
    * @param graphics   Graphics with which to render the icon.
    * @param x          X-coordinate of the icon.
    * @param y          Y-coordinate of the icon.
    */
   public final void paintIcon(Component component, Graphics graphics, int x, int y) {
      if (this.color != null) {
         graphics.setColor(this.color);
         // Fills size-1 pixels each way, leaving a one-pixel margin on the right and bottom. A
         // size of 11 fills 10x10.
         graphics.fillRect(x, y, this.size - 1, this.size - 1);
      }
   }

   /**
    * Returns the icon's width.
    */
   public final int getIconWidth() {
      return this.size;
   }

   /**
    * Returns the icon's height.
    */
   public final int getIconHeight() {
      return this.size;
   }

   /// Color drawn on the icon.
   private Color color;

   /// Width/height of the icon.
   private int size;
}
