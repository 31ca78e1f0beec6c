package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener2 extends KeyAdapter {
	private SearchDialog owner;
	
	EnterKeyListener2(SearchDialog owner) {
		super();
		this.owner = owner;
		
	}
	
	@Override
	public final void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			SearchDialog.startButtonActionPerformed(owner, (ActionEvent) null);
		}		
	}
}
