package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class sets focus to the selected panel when it is clicked on with
 * the mouse.
 */
final class FocusOnClickListener
        extends MouseAdapter
{
        private FilePanel view;

        FocusOnClickListener(FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void mouseClicked(MouseEvent e)
        {
                // A click with any button moves focus to this panel's file table.
                view.fileTable.requestFocus();
        }

}
