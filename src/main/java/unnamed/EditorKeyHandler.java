package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyHandler extends KeyAdapter {
	private DirectoryEditorField field;
	
    EditorKeyHandler(final DirectoryComboEditor cc,
			final DirectoryEditorField dc) {
    	this.field = dc;
	}

	@Override
	public final void keyPressed(final KeyEvent evt) {
    	field.handleKeyPressed(evt);
    }
}
