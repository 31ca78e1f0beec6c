package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class applies the search field text as a filter when a key is
 * released; the Escape key returns the focus to the file table.
 */
final class SearchEscapeKeyListener
        extends KeyAdapter
{
        private FilePanel view;

        SearchEscapeKeyListener(FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void keyReleased(KeyEvent evt)
        {
                int code = evt.getKeyCode();

                // Escape leaves the filter unchanged and returns focus to the table.
                if (code == KeyEvent.VK_ESCAPE)
                {
                        view.activatePane();
                        view.fileTable.requestFocus();
                        return;
                }

                // Every other key release, including arrows and modifiers, reapplies the filter
                // and refreshes the listing.
                view.setFilterText(view.filterField.getText());
                view.refreshListing();
        }

}
