/*
 * Menu action labelled with the translated "New Site..." that opens the dialog through MainFrame's
 * static showNewSiteDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class NewFtpServerAction extends NamedAction {
    protected NewFtpServerAction(MainFrame mainFrame) {
        super(StringUtil.tran("New Site") + "...", null, null, null, "new_site");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showNewSiteDialog();
    }
}
