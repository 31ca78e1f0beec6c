package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the command line. Used by a check box menu item: reads its selection.
 */
public final class CommandLineToggle extends NamedAction {
    private MainFrame frame;

    protected CommandLineToggle(MainFrame mainFrame) {
        super(StringUtil.tran("Command Line"), null, null, null, "command_line");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.setStatusBarVisible(selected);
    }
}
