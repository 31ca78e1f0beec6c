/*
 * Menu action that asks AppContext for the active pane and calls selectAllRows on it. When there
 * is no active pane, the click does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Edit menu: selects all rows of the active pane.
 */
public final class MainSelectAllAction extends NamedAction {

    protected MainSelectAllAction(MainFrame mainFrame) {
        super(StringUtil.tran("Select All"), null, null, null, "select_all");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.selectAllRows();
        }
    }
}
