package unnamed;

final class RefreshTask2 implements Runnable {

    private QueuePropertiesTableModel model;

    RefreshTask2(QueuePropertiesTableModel model,
                 QueuePropertiesDialog dialog) {
        this.model = model;
    }

    public final void run() {
        model.refreshCounts();
    }
}
