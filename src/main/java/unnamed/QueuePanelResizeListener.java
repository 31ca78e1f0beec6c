/*
 * Stretches the queue table's column to the scroll pane's viewport width, on the first resize
 * only.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;

final class QueuePanelResizeListener extends ComponentAdapter {
    private QueuePanel owner = null;

    QueuePanelResizeListener(QueuePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        JScrollPane scrollPane = (JScrollPane) e.getComponent();
        QueuePanel.stretchColumnToWidth(owner, scrollPane.getViewport().getSize().width);
        // The listener removes itself after one call, so later resizes leave the column width
        // untouched by it.
        scrollPane.removeComponentListener(this);
    }
}
