package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

/**
 * This listener passes the viewport width to the panel on the
 * first resize and then removes itself.
 */
final class ViewportResizeListener
        extends ComponentAdapter
{
        private FilePanel view;

        ViewportResizeListener(FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void componentResized(ComponentEvent e)
        {
                // The listener must be attached to a JScrollPane, or this cast throws.
                JScrollPane pane = (JScrollPane)e.getComponent();
                FilePanel.fitFirstColumn(view, pane.getViewport().getSize().width);
                // Removed after the first resize, so later resizes do not call fitFirstColumn.
                pane.removeComponentListener(this);
        }

}
