package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private SyncDirectoriesDialog headPanel;

    TabChangeListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void stateChanged(ChangeEvent e)
    {
        SyncDirectoriesDialog.onAgeChanged(this.headPanel, e);
    }
}
