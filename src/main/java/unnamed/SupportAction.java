/*
 * Action with the command key "support" that calls MainFrame's static openSupportPage.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SupportAction extends NamedAction {
    protected SupportAction(MainFrame mainFrame) {
        super(StringUtil.tran("Support"), null, null, null, "support");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.openSupportPage();
    }
}
