/*
 * Action listener that holds one BookmarkDialog and, on every event, passes that dialog and the
 * event to the static BookmarkDialog.selectCategory method.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the owning {@link BookmarkDialog}.
 */
final class ChooseCategoryListener implements ActionListener {
    private BookmarkDialog owner;

    ChooseCategoryListener(BookmarkDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        BookmarkDialog.selectCategory(owner, event);
    }
}
