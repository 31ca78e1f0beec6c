package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * This listener opens a popup menu below the button it is attached to.
 */
final class BookmarkPopupMouseListener
        extends MouseAdapter
{
        private FilePanel owner;

        BookmarkPopupMouseListener(FilePanel owner)
        {
                super();
                this.owner = owner;
        }

        public final void mousePressed(MouseEvent e)
        {
                MouseEvent evt = e;

                // only the left button opens the menu
                if (!SwingUtilities.isLeftMouseButton(evt))
                {
                        return;
                }

                // With no current file the popup is not shown at all.
                if (owner.getCurrentFile() == null)
                {
                        return;
                }

                // States are updated and this panel made active before the menu is rebuilt, so the
                // menu matches this panel.
                owner.updateActionStates();

                AppContext.getInstance().setActivePanel(owner);
                owner.fileTable.requestFocus();

                owner.rebuildBookmarkMenu();

                // show the popup menu below the button
                owner.bookmarkPopup.show(evt.getComponent(), 0, owner.bookmarkButton.getHeight());

        }

        /**
         * Release does nothing because the menu opens on press.
         */
        public final void mouseReleased(MouseEvent e)
        {
        }

}
