package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class UploadAction extends NamedAction {
    protected UploadAction(MainFrame mainFrame) {
        super(StringUtil.tran("Site Rules") + "...", null, null, null, "site_rules");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showSiteRuleOptions();
    }
}
