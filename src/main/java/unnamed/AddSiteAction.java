package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddSiteAction extends NamedAction {
	private TreeButtonPanel owner;

	protected AddSiteAction(final TreeButtonPanel ll) {
		super(StringUtil
				.tran("Add"), 
				AppContext.addIcon, 
				null, null, "site_add");
		
		this.owner = ll;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	TreeButtonPanel.addSite(owner, e);
    }// ~actionPerformed

}
