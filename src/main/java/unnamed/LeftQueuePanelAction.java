package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Puts the queue on the left of the message tabs. Used by a check box menu item: reads its selection.
 */
public final class LeftQueuePanelAction extends NamedAction {
    protected LeftQueuePanelAction(MainFrame mainFrame) {
        // "queue_left" is not in the keymap table, so this action gets no accelerator.
        super(StringUtil.tran("Left"), null, null, null, "queue_left");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton, such as the check box item. Any other source
        // throws ClassCastException.
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        MainFrame.setQueuePanelOnLeft(selected);
    }
}
