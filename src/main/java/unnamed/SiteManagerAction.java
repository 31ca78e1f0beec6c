package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SiteManagerAction extends NamedAction {
    protected SiteManagerAction(MainFrame mainFrame) {
        super(StringUtil.tran("Site Manager") + "...", null, null, null, "site_manager");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showSiteManager(null);
    }
}
