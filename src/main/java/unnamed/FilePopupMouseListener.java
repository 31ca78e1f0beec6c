package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class handles the display of popup menus that operate
 * on the table.
  */
final class FilePopupMouseListener
        extends MouseAdapter
{
        private FilePanel view;

        FilePopupMouseListener(final FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void mousePressed(MouseEvent e)
        {
                MouseEvent evt = e;

                // only the left button opens the menu
                if (evt.getButton() != MouseEvent.BUTTON1)
                {
                        return;
                }

                // Unlike the bookmark popup, this menu opens even with no current file. States are
                // updated and the panel made active before the rebuild.
                view.updateActionStates();

                AppContext.getInstance().setActivePanel(view);
                view.fileTable.requestFocus();

                // rebuild the current context menu
                view.buildContextMenu();

                // show the context menu below the button
                view.contextMenu.show(evt.getComponent(), 0, view.actionsButton.getHeight());
        }

        /**
         * Release does nothing because the menu opens on press.
         */
        public final void mouseReleased(MouseEvent e)
        {
        }

}
