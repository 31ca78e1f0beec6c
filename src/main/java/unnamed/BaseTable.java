package unnamed;

import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A JTable that keeps the selected row in view after each layout through scrollPane, and can mark
 * a sort column on headers that support it.
 */
public class BaseTable extends JTable {
   /**
    * Create a new BaseTable object.
    */
   public BaseTable(TableModel model) {
      super(model);
      this.scrollPane = null;
      this.setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
      if (supportsSortIndicator()) {
         // A negative column makes markSortColumn return without setting any header property.
         this.markSortColumn(-1, true);
      }

   }

   /**
    * Overrides <code>javax.swing.JTable.selectAll()</code>.
    * <p>Directly removes the active cell editor
    */
   @Override
   public void selectAll() {
      // The edit in progress is removed without being written back to the model.
      if (this.isEditing()) {
         this.removeEditor();
      }

      super.selectAll();
   }

   /**
    * Sets the column with a sort indicator.
    * <p>Only done when the sort indicator is supported.
    * @param column    Index of column to mark.
    * @param ascending Order of the column.
    */
   public final void markSortColumn(int column, boolean ascending) {
      if (supportsSortIndicator() && column >= 0) {
         JTableHeader header;
         if ((header = this.getTableHeader()) == null) {
            return;
         }

         this.getModel();
         // The column argument is a model index, but the header property takes the view index. The
         // two differ once columns are reordered.
         header.putClientProperty("JTableHeader.selectedColumn", new Integer(this.convertColumnIndexToView(column)));
         header.putClientProperty("JTableHeader.sortDirection", ascending ? "ascending" : "decending");
      }
   }

   /**
    * Whether the table header can show a sort indicator.
    */
   public static boolean supportsSortIndicator() {
      if (DesktopOpener.isMacModern() && DesktopOpener.isJava5OrLater()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Forces viewport scrolling when selection changes.
    */
   @Override
   public void doLayout() {
      super.doLayout();
      Rectangle visibleRect = this.getVisibleRect();
      int selectedRow;
      // With no selection, row 0 is the one kept in view.
      if ((selectedRow = this.getSelectedRow()) < 0) {
         selectedRow = 0;
      }

      Rectangle cellRect;
      // Scrolling is queued with invokeLater so the viewport moves after this layout pass. Nothing
      // scrolls while scrollPane is null.
      if (((cellRect = this.getCellRect(selectedRow, 0, false)).y < visibleRect.y || cellRect.y + this.getRowHeight() > visibleRect.y + visibleRect.height) && this.scrollPane != null) {
         SwingUtilities.invokeLater(new ViewportScrollTask(this, this.scrollPane, cellRect));
      }
   }

   /// Scroll pane whose viewport follows the selection.
   public JScrollPane scrollPane;
}
