package unnamed;

/**
 * Run after items were enqueued or loaded: writes the crash recovery file of the queue
 * and refreshes the queue table.
 */
final class QueueRefreshTask implements Runnable {
    public final void run() {
        QueuePanel queuePanel = AppContext.getInstance().getQueuePanel();
        if (queuePanel != null) {
            // The recovery file is written before the table refreshes; without a queue panel
            // nothing runs.
            queuePanel.saveQueue(true);
            queuePanel.getQueueModel().refresh();
        }
    }
}
