/*
 * Action that asks MainFrame's static showPanelSearch to open the search; the passed frame is not
 * kept.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SearchPanel extends NamedAction {
    protected SearchPanel(MainFrame mainFrame) {
        super(StringUtil.tran("Search") + "...", null, null, null, "search");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showPanelSearch();
    }
}
