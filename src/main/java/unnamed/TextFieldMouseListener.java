/*
 * Shows a clipboard context menu for one text component when the platform's popup trigger fires,
 * checking both press and release since either may carry it. Each popup builds a new menu and new
 * action objects that share this listener and the component, and the protected fields always hold
 * those of the latest popup.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * The right-click menu of a text field: cut, copy, paste, delete, select all.
 */
public class TextFieldMouseListener extends MouseAdapter {

    protected JPopupMenu popupMenu;
    protected JTextComponent textComponent;
    protected Action cutAction;
    protected Action copyAction;
    protected Action pasteAction;
    protected Action deleteAction;
    protected Action selectAllAction;

    public TextFieldMouseListener(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e);
        }
    }

    /**
     * Called only on a popup trigger, and rebuilds everything each time, so the actions see the
     * component's current state.
     */
    protected void showPopup(MouseEvent e) {
        popupMenu = new JPopupMenu();
        cutAction = new CutAction(this, textComponent);
        copyAction = new CopyTextAction(this, textComponent);
        pasteAction = new PasteAction(this, textComponent);
        deleteAction = new DeleteTextAction(this, textComponent);
        selectAllAction = new SelectAllTextAction(this, textComponent);
        // Password fields get no cut or copy entries, but paste, delete and select all stay.
        if (!(textComponent instanceof JPasswordField)) {
            popupMenu.add(cutAction);
            popupMenu.add(copyAction);
        }
        popupMenu.add(pasteAction);
        popupMenu.add(deleteAction);
        popupMenu.addSeparator();
        popupMenu.add(selectAllAction);
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }
}
