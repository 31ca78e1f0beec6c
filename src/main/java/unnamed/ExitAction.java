/*
 * Menu action labelled with the translated "Exit"; it keeps the given MainFrame and calls its
 * exitApplication on each invocation.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExitAction extends NamedAction {
    private MainFrame frame;

    protected ExitAction(MainFrame mainFrame) {
        super(StringUtil.tran("Exit"), null, null, null, "exit");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.exitApplication();
    }
}
