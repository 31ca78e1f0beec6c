/*
 * Menu action labelled with the translated "Network" text plus an ellipsis; it calls the static
 * MainFrame.showNetworkDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExtraHostnamesAction extends NamedAction {
    protected ExtraHostnamesAction(MainFrame mainFrame) {
        super(StringUtil.tran("Network") + "...", null, null, null, "network");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showNetworkDialog();
    }
}
