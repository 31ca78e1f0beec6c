package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.TransferHandler;

import resources.bundle.StringUtil;

/**
 * Edit menu: paste through the clipboard with the file table of the active pane.
 */
public final class MainPasteAction extends NamedAction {

    protected MainPasteAction(MainFrame mainFrame) {
        super(StringUtil.tran("Paste"), null, null, null, "paste");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            TransferHandler.getPasteAction().actionPerformed(new ActionEvent(panel.fileTable, ActionEvent.ACTION_PERFORMED, "paste"));
        }
    }
}
