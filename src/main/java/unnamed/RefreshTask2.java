package unnamed;

final class RefreshTask2 implements Runnable {

    private PropertiesTableModel2 model;

    RefreshTask2(PropertiesTableModel2 model,
                 QueuePropertiesDialog dialog) {
        this.model = model;
    }

    public final void run() {
        model.refreshCounts();
    }
}
