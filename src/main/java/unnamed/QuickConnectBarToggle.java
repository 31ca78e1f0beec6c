package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the quick connect bar. Used by a check box menu item: reads its selection.
 */
public final class QuickConnectBarToggle extends NamedAction {
    private MainFrame frame;

    protected QuickConnectBarToggle(MainFrame mainFrame) {
        super(StringUtil.tran("Quick Connect Bar"), null, null, null, "quick_connect_bar");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.setToolBarVisible(selected);
    }
}
