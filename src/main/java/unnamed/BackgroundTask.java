package unnamed;

/**
 * Starts the queue panel's background task (the scan for queues to restore) in its own thread.
 */
final class BackgroundTask extends Thread {
    private boolean flag;

    /**
     * The flag is passed unchanged to scanForQueuesToRestore when the thread runs.
     */
    BackgroundTask(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void run() {
        AppContext.getInstance().getQueuePanel().scanForQueuesToRestore(flag);
    }
}
