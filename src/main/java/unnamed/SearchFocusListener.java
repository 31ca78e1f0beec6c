package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * This class marks the selected panel when a search has been requested.
 */
final class SearchFocusListener
        extends FocusAdapter
{
        private FilePanel view;

        SearchFocusListener(FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void focusLost(FocusEvent e)
        {
                ;   
        }

        /**
         * Focusing the search field makes its panel the active one. Losing focus changes nothing.
         */
        public final void focusGained(FocusEvent e)
        {
                view.activatePane();
        }

}
