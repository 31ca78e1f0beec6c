package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

import resources.bundle.StringUtil;

/**
 * Edit menu: copy through the clipboard with the file table of the active pane.
 */
public final class MainCopyAction extends NamedAction {

    protected MainCopyAction(MainFrame mainFrame) {
        super(StringUtil.tran("Copy"), null, null, null, "copy");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            TransferHandler.getCopyAction().actionPerformed(new ActionEvent(panel.fileTable, ActionEvent.ACTION_PERFORMED, "copy"));
        }
    }
}
