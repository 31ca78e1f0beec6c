/*
 * Action that opens the result row selected in the search dialog through its openEntry method; it
 * does nothing when no row is selected.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ViewFileAction extends NamedAction {
	private SearchDialog owner;
	
	protected ViewFileAction(SearchDialog owner) {
		super(StringUtil.tran("View"), null, StringUtil.tran("View the selected file"), null, "view");
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		int selection = -1;
		FileEntry entry = null;
		
		if ((selection = owner.resultTable.getSelectedRow()) >= 0) {
			entry = (FileEntry) owner.results.getElementAt(selection);
			owner.openEntry(entry);
		}
	}
}
