/*
 * Starts a search through the search dialog's start handler when Enter is released, passing null
 * as the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchEnterKeyListener extends KeyAdapter {
	private SearchDialog owner;
	
	SearchEnterKeyListener(SearchDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	@Override
	public final void keyReleased(KeyEvent event) {
		// Other keys are ignored, and the check happens on release, not on press.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			SearchDialog.startButtonActionPerformed(owner, (ActionEvent) null);
		}		
	}
}
