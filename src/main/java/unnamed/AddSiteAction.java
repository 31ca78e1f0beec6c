/*
 * Defines a toolbar action with the translated "Add" label, the add icon and the string
 * "site_add", and passes each trigger to TreeButtonPanel.addSite along with its owning panel.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class AddSiteAction extends NamedAction {
	private TreeButtonPanel owner;

	protected AddSiteAction(final TreeButtonPanel panel) {
		super(StringUtil
				.tran("Add"), 
				AppContext.addIcon, 
				null, null, "site_add");
		
		this.owner = panel;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
    	// The static helper receives the panel kept at construction, so the action needs no state
    	// of its own.
    	TreeButtonPanel.addSite(owner, e);
    }// ~actionPerformed

}
