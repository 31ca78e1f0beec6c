/*
 * Adapts a SyncTask to ProgressReporter for checksum reads: only cancellation is forwarded, by
 * polling the task's flag, while the other callbacks do nothing.
 */
package unnamed;

final class SyncProgressListener implements ProgressReporter {

    private SyncTask syncTask;

    SyncProgressListener(SyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final boolean isCancelled() {
        return this.syncTask.isCancelled();
    }

    @Override
    public final void onProgress(long j) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onError() {
    }
}
