/*
 * Defines an "Edit" action for the site selected in the tree. It fills a newly created FtpSite
 * from the selected settings, then opens a SiteManagerDialog on the main frame with that site
 * selected and its placeholder shown. The action is enabled only while a site is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditSiteAction extends NamedAction {
	private TreeButtonPanel owner;

	protected EditSiteAction(final TreeButtonPanel ll) {
		super(StringUtil
				.tran("Edit"), 
				AppContext.editIcon, 
				null, null, "site_edit");
		this.owner = ll;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	TreeButtonPanel ll = owner;
    	
    	// Without a workspace, no dialog is opened.
    	if ( (ll.workspace == null))
			return;
	
		SiteSettings preset = ll.treePanel.getSelectedSite();
		
		// A null selection does nothing, which also covers a call made while the action should be
		// disabled.
		if (preset != null) {
		    FtpSite site = FtpSite.createNew();
		    site.readFrom(preset);
		    
		    SiteManagerDialog siteDlg =
		    		new SiteManagerDialog(AppContext.getInstance().getFrame());
		    
		    
		    //load info panel
		    siteDlg.getBookmarkPanel().selectSite(site);
		    siteDlg.getSitePanel().setPlaceholderShown(true);
		    //show
		    siteDlg.setVisible(true);
		}// if
    }// ~actionPerformed

    @Override
    public final boolean isEnabled() {
    	return owner.treePanel.getSelectedSite() != null;
    }
}
