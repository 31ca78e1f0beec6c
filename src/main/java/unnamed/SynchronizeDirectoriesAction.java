/*
 * Named action whose label is the translated synchronize-directories text with an ellipsis;
 * performing it opens the dialog through MainFrame's static showSyncDirectoriesDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SynchronizeDirectoriesAction extends NamedAction {
    private MainFrame panel;

    protected SynchronizeDirectoriesAction(MainFrame mainFrame) {
        super(StringUtil.tran("Synchronize_Directories") + "...", AppContext.icon, null, null, "synchronize_directories");
        panel = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showSyncDirectoriesDialog();
    }
}
