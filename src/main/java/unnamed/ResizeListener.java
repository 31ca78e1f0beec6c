package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * Special listener to check when the frame is resized.
 */
final class ResizeListener implements ComponentListener {
    private LogPanel owner;

    ResizeListener(LogPanel owner) {
        this.owner = owner;
    }

    /**
     * Component has been resized so update the layout.
     */
    final public void componentResized(ComponentEvent event) {
        // Relayout runs on each resize event the component receives.
        owner.updateLayout();
    }

    // Not used.
    final public void componentMoved(ComponentEvent event) { }
    /**
     * Moves, shows and hides need no relayout, so these stay empty.
     */
    final public void componentShown(ComponentEvent event) { }
    final public void componentHidden(ComponentEvent event) { }
}
