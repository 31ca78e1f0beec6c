package unnamed;

import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts the queue's items with the given comparator and redraws the table.
 */
final class TableSortTask implements Runnable {
   /**
    * Sorts the queue items and refreshes the table if the task is active.
    */
   public final void run() {
      if (this.queue.items != null && this.active) {
      // Holds the list's monitor during the sort, so code locking on the same list never sees it
      // half sorted. Table events fire after the lock is released.
      synchronized (this.queue.items) {
         Collections.sort(this.queue.items, this.comparator);
      }

         this.queue.fireTableDataChanged();
         this.queue.updateStatus();
      }

   }

   /**
    * Creates a new TableSortTask object.
    *
    * @param queue       Queue owning this object.
    * @param comparator  Comparator with which to sort.
    * @param delay       Unused.
    */
   TableSortTask(TransferQueue queue, Comparator comparator, long delay) {
      this.active = true;
      this.comparator = null;
      this.queue = queue;
      this.comparator = comparator;
   }

   /// Whether the sorting is active.
   private boolean active;

   /// Comparator used for sorting.
   private Comparator comparator;

   /// Owning queue.
   private TransferQueue queue;
}
