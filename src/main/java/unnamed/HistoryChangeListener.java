/*
 * Passes each state change of the log dialog's history control to the static
 * LogDialog.historyChanged, together with the dialog and the event.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class HistoryChangeListener implements ChangeListener {
    private LogDialog dialog;

    HistoryChangeListener(LogDialog dialog) {
        this.dialog = dialog;
    }

    public final void stateChanged(ChangeEvent e) {
        LogDialog.historyChanged(dialog, e);
    }
}
