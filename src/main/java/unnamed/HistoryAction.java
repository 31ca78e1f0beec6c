package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action for the history button; the history popup
 * is shown by PopupMouseListener.
 */
public final class HistoryAction extends NamedAction {
    protected HistoryAction(ConnectionToolBar toolbar) {
        super(StringUtil.tran("History"), AppContext.historyIcon, null, null, "history");
    }

    /**
     * Does nothing; the history popup is shown by the button's mouse listener.
     */
    public final void actionPerformed(ActionEvent event) {
    }
}
