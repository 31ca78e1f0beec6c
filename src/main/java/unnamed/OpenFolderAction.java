/*
 * Action labelled Open Containing Folder with no description text; when triggered it calls the
 * search dialog's openSelected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class OpenFolderAction extends NamedAction {
	private SearchDialog owner;
	
	protected OpenFolderAction(SearchDialog owner) {
		super(StringUtil.tran("Open Containing Folder"), null, null, null, "open_folder");
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		owner.openSelected();
	}
}
