package unnamed;

import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseEvent;

/** Passes mouse drags in the image viewer on, to scroll the image. */
final class DragListener extends MouseMotionAdapter {

    private final ImageViewPanel viewer;

    DragListener(ImageViewPanel viewer) {
        this.viewer = viewer;
    }

    public void mouseDragged(MouseEvent e) {
        viewer.onMouseDragged(e);
    }
}
