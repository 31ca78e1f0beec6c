/*
 * Forwards every ChangeEvent from the component it is registered on to
 * SyncDirectoriesDialog.onAgeChanged, together with the dialog given at construction.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SyncAgeSpinnerListener implements ChangeListener {

    private SyncDirectoriesDialog headPanel;

    SyncAgeSpinnerListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void stateChanged(ChangeEvent e)
    {
        SyncDirectoriesDialog.onAgeChanged(this.headPanel, e);
    }
}
