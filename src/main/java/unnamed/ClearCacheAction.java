/*
 * Menu action, keyed "clear_cache", whose label ends in "..." because it opens MainFrame's
 * clear-cache dialog rather than acting at once.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ClearCacheAction extends NamedAction {
    protected ClearCacheAction(MainFrame mainFrame) {
        super(StringUtil.tran("Clear Cache") + "...", null, null, null, "clear_cache");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showClearCacheDialog();
    }
}
