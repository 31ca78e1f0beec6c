/*
 * Menu action labelled with the translated text "Home Page"; triggering it calls the static
 * MainFrame.openHomepage.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class HomePageAction extends NamedAction {
    protected HomePageAction(MainFrame mainFrame) {
        super(StringUtil.tran("Home Page"), null, null, null, "home_page");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.openHomepage();
    }
}
