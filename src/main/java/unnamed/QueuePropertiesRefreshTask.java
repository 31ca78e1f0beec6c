/*
 * Runs the table model's refreshCounts once, so the statistics are gathered on its own thread.
 */
package unnamed;

final class QueuePropertiesRefreshTask implements Runnable {

    private QueuePropertiesTableModel model;

    QueuePropertiesRefreshTask(QueuePropertiesTableModel model,
                 QueuePropertiesDialog dialog) {
        this.model = model;
    }

    public final void run() {
        model.refreshCounts();
    }
}
