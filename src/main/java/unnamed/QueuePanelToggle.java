package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the queue panel. Used by a check box menu item: reads its selection.
 */
public final class QueuePanelToggle extends NamedAction {
    private MainFrame frame;

    protected QueuePanelToggle(MainFrame mainFrame) {
        super(StringUtil.tran("Queue Panel"), null, null, null, "queue_panel");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The source must be an AbstractButton; its selection already reflects the click, so panel
        // visibility follows the check box.
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.setQueuePanelVisible(selected);
    }
}
