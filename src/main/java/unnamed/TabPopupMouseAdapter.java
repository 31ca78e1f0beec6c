package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

/**
 * Listens to mouse events for the tabs; checks for the popup trigger but shows no menu.
 */
public final class TabPopupMouseAdapter extends MouseAdapter {
    /**
     * Neither argument is stored.
     */
    public TabPopupMouseAdapter(LogPanel owner, JTabbedPane tabPane) {
    }

    final public void mousePressed(MouseEvent mouseEvent) {
        // Both press and release are checked because platforms differ on which one is the popup
        // trigger.
        if(mouseEvent.isPopupTrigger()) { }
    }

    final public void mouseReleased(MouseEvent mouseEvent) {
        if(mouseEvent.isPopupTrigger()) { }
    }
}
