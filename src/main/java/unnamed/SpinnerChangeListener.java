/*
 * Copies each change of the transfer status panel's thread spinner into the global concurrency
 * setting and saves it. It then pushes the new count to the log panel and the status panel when
 * they exist.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener watching number of thread changes,
 * save it when changed.
 */
final class SpinnerChangeListener implements ChangeListener {
    private TransferStatusPanel owner;

    SpinnerChangeListener(TransferStatusPanel owner) {
        this.owner = owner;
    }

    public final void stateChanged(final ChangeEvent event) {
        Integer value = (Integer) owner.threadModel.getValue();
        // An unchanged value, e.g. setThreads with the current count, skips saving and refreshing.
        if (GlobalOption.getInstance().getConcurrentNum() != value.intValue()) {
            GlobalOption.getInstance().setConcurrentNum(value.intValue());
            GlobalOption.getInstance().saveSettings();
            if (AppContext.getInstance().getLogPanel() != null) {
                AppContext.getInstance().getLogPanel().setThreadCount(value.intValue());
            }
            if (AppContext.getInstance().getTransferStatusPanel() != null) {
                AppContext.getInstance().getTransferStatusPanel().updateStatus();
            }
        }
    }
}
