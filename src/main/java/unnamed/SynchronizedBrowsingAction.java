package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Switches synchronized browsing of the pane and the other pane on or off.
 * Used by a check box menu item.
 */
public final class SynchronizedBrowsingAction extends NamedAction {
    private FilePanel panel;

    protected SynchronizedBrowsingAction(FilePanel panel) {
        super(StringUtil.tran("Synchronized Browsing"), null,
              StringUtil.tran("Browse the other pane along with this one"), null, "pane_sync_browsing");
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.toggleSyncBrowsing();
    }

    @Override
    public final boolean isEnabled() {
        return AppContext.getInstance().getOtherPanel() != null;
    }
}
