/*
 * Menu action labelled with the translated "New Window" that calls MainFrame's static
 * launchOffline when chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class NewWindowAction extends NamedAction {
    protected NewWindowAction(MainFrame mainFrame) {
        super(StringUtil.tran("New Window"), null, null, null, "new_window");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.launchOffline();
    }
}
