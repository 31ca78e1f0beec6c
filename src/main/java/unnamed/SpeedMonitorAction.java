package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the transfer speed monitor. Used by a check box menu item: reads its selection.
 */
public final class SpeedMonitorAction extends NamedAction {
    private MainFrame frame;

    protected SpeedMonitorAction(MainFrame mainFrame) {
        super(StringUtil.tran("Speed"), null, null, null, "speed_monitor");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.showSpeedDialog(selected);
    }
}
