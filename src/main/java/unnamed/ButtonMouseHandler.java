package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;

/**
 * Shared rollover handler of flat buttons: shows a raised border while the mouse is over an enabled button.
 */
final class ButtonMouseHandler extends MouseAdapter
{
    private static ButtonMouseHandler instance = new ButtonMouseHandler();

    private ButtonMouseHandler()
    {
    }

    static MouseListener getInstance()
    {
        return instance;
    }

    public final void mouseEntered(MouseEvent e)
    {
        AbstractButton button = (AbstractButton) e.getSource();
        if (button.isEnabled()) {
            button.setBorder(ButtonBorders.ROLLOVER_BORDER);
        }
    }

    public final void mouseExited(MouseEvent e)
    {
        ((AbstractButton) e.getSource()).setBorder(ButtonBorders.BORDER);
    }
}
