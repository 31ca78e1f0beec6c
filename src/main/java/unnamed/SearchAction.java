/*
 * Menu action that opens the file pane's search dialog; the label gets "..." appended after
 * translation, and S is the mnemonic.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * Opens the search dialog for the pane.
 */
public final class SearchAction extends NamedAction {
    private FilePanel panel;

    protected SearchAction(FilePanel panel) {
        super(StringUtil.tran("Search") + "...",
              AppContext.SEARCH_ICON,
              StringUtil.tran("Search files"),
              new Integer(KeyEvent.VK_S),
              "pane_search");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The action keeps no state of its own, so each invocation simply asks the same panel
        // again.
        panel.showSearchDialog();
    }
}
