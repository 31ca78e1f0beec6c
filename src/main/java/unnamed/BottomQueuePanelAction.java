package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Puts the queue and message panel below the file panes. Used by a check box menu item: reads its selection.
 */
public final class BottomQueuePanelAction extends NamedAction {
    private MainFrame frame;

    protected BottomQueuePanelAction(MainFrame mainFrame) {
        super(StringUtil.tran("Bottom"), null, null, null, "queue_bottom");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.setBottomPanelOnTop(selected);
    }
}
