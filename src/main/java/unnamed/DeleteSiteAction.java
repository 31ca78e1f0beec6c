/*
 * Defines a "Delete" action that removes the tree panel's selected site and then saves the
 * bookmarks if the tree reports unsaved changes. The action is enabled only while a site is
 * selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DeleteSiteAction extends NamedAction {
	private TreeButtonPanel owner;
	
	protected DeleteSiteAction(final TreeButtonPanel ll) {
		super(StringUtil
				.tran("Delete"), 
				AppContext.deleteIcon, 
				null, null, "site_remove");
		this.owner = ll;
    }


    @Override
    public final void actionPerformed(final ActionEvent e) {
    	TreeButtonPanel ll = owner;
    	
    	// Without a workspace, nothing is deleted or saved.
    	if ((ll.workspace == null))
			return;
	
		ll.treePanel.deleteSelected();
	
		// Bookmarks are saved only when the deletion left the tree dirty.
		if (ll.treePanel.isDirty())
			ll.treePanel.saveBookmarks();
    }// ~actionPerformed
    
    @Override
    public final boolean isEnabled() {
    	return owner.treePanel.getSelectedSite() != null;
    }
}
