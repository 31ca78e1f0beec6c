package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Passes key presses in the image viewer on. */
final class KeyHandler extends KeyAdapter {

    /**
     * Receives every key press of the image viewer.
     */
    private final ImageViewPanel viewer;

    KeyHandler(ImageViewPanel viewer) {
        this.viewer = viewer;
    }

    public void keyPressed(KeyEvent e) {
        viewer.onKeyPressed(e);
    }
}
