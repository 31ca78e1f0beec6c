package unnamed;

/**
 * Runnable that redraws the queue table and status.
 */
final class TableRefreshTask implements Runnable {
   /**
    * Refreshes the table if the task is active.
    */
   public final void run() {
      // Clearing active before the task runs makes it do nothing.
      if (this.active) {
         this.queue.fireTableDataChanged();
         this.queue.updateStatus();
      }
   }

   TableRefreshTask(TransferQueue queue, long delay) {
      this.queue = queue;
      this.active = true;
   }

   /// Whether the refresh is active.
   boolean active;
   private TransferQueue queue;
}
