package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the split pane dividers in place when the main window is resized.
 */
final class MainWindowResizeListener extends ComponentAdapter {
    private MainFrame frame;

    MainWindowResizeListener(MainFrame mainFrame) {
        this.frame = mainFrame;
    }

    @Override
    public final void componentResized(ComponentEvent e) {
        frame.onResize();
    }
}
