/*
 * Action listener that sends every action event from its source to the panel's onRename, without
 * looking at the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ViewActionListener
        implements ActionListener
{
        private FilePanel view;

        ViewActionListener(FilePanel view)
        {
                this.view = view;
        }

        public final void actionPerformed(ActionEvent evt)
        {
                view.onRename();
        }

}
