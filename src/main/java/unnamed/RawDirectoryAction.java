/*
 * Menu action that asks the active file pane to show its raw directory listing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class RawDirectoryAction extends NamedAction {
    protected RawDirectoryAction(MainFrame mainFrame) {
        super(StringUtil.tran("Raw Directory Listing") + "...", null, null, null, "raw_listing");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        // With no active pane the action does nothing.
        if (panel != null) {
            panel.showRawListing();
        }
    }
}
