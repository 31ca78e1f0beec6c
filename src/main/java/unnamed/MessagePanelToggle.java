package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the message panel. Used by a check box menu item: reads its selection.
 */
public final class MessagePanelToggle extends NamedAction {
    private MainFrame frame;

    protected MessagePanelToggle(MainFrame mainFrame) {
        super(StringUtil.tran("Message Panel"), null, null, null, "message_panel");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.setLogVisible(selected);
    }
}
