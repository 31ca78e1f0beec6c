package unnamed;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

final class ViewportScrollTask implements Runnable {
   /**
    * Scrolls the viewport so that the cell lies near its middle.
    */
   public final void run() {
      // Puts the cell near the middle of the pane, clamped at 0, and resets horizontal scroll to
      // 0. For example, cell y 400, pane height 200 and row height 16 give 400 - 100 - 8 = 292.
      this.scrollPane.getViewport().setViewPosition(new Point(0, Math.max(0, this.cellRect.y - this.scrollPane.getHeight() / 2 - this.table.getRowHeight() / 2)));
   }

   ViewportScrollTask(BaseTable table, JScrollPane scrollPane, Rectangle cellRect) {
      this.scrollPane = scrollPane;
      this.cellRect = cellRect;
      this.table = table;
   }

   /// Viewport to scroll.
   private JScrollPane scrollPane;
   private Rectangle cellRect;
   private BaseTable table;
}
