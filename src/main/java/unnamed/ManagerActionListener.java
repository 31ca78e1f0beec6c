/*
 * Action listener that holds one BookmarkDialog and hands it, together with each event, to the
 * static BookmarkDialog.openSiteManager method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning {@link BookmarkDialog}.
 */
final class ManagerActionListener implements ActionListener {
    private BookmarkDialog owner;

    ManagerActionListener(BookmarkDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        BookmarkDialog.openSiteManager(owner, event);
    }
}
