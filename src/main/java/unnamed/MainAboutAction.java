/*
 * Menu action: each invocation builds a new AboutDialog owned by the frame AppContext holds and
 * shows it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MainAboutAction extends NamedAction {
    protected MainAboutAction(MainFrame mainFrame) {
        super(StringUtil.tran("About") + "...", null, null, null, "about");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AboutDialog dialog = new AboutDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
}
