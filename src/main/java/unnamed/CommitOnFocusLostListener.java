/*
 * Forwards a permanent focus loss to the owning FileBrowserPanel's commitEdit, so an edit in
 * progress is settled; temporary focus losses are ignored.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class CommitOnFocusLostListener extends FocusAdapter {
    private FileBrowserPanel browser;

    CommitOnFocusLostListener(FileBrowserPanel fileBrowserPanel) {
        super();
        this.browser = fileBrowserPanel;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            browser.commitEdit();
        }
    }
}
