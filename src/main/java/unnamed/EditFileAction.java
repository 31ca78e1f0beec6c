/*
 * Menu or toolbar action that passes the result row selected in the search dialog to the dialog's
 * activateEntry method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class EditFileAction extends NamedAction {
	private SearchDialog owner;
	
	protected EditFileAction(SearchDialog owner) {
		super(StringUtil.tran("Edit"), null, StringUtil.tran("Edit the selected file"), null, "edit");
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		int selection = -1;
		FileEntry entry = null;
		
		// getSelectedRow returns -1 when nothing is selected, so in that case the action does
		// nothing.
		if ((selection = owner.resultTable.getSelectedRow()) >= 0) {
			entry = (FileEntry) owner.results.getElementAt(selection);
			owner.activateEntry(entry);
		}
	}
}
