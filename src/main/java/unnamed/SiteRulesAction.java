package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class SiteRulesAction extends NamedAction {
    protected SiteRulesAction(MainFrame mainFrame) {
        super(StringUtil.tran("Site Rules") + "...", null, null, null, "site_rules");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.showSiteRuleOptions();
    }
}
