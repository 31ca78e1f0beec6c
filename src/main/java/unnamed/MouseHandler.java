package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Passes mouse presses and exits in the image viewer on. */
final class MouseHandler extends MouseAdapter {

    private final ImageViewPanel viewer;

    MouseHandler(ImageViewPanel viewer) {
        this.viewer = viewer;
    }

    public void mousePressed(MouseEvent e) {
        viewer.onMousePressed(e);
    }

    public void mouseExited(MouseEvent e) {
        viewer.onMouseExited();
    }
}
