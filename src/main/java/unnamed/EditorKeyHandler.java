/*
 * Forwards each key press to the DirectoryEditorField given at construction; that field's handler
 * acts only on Enter.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyHandler extends KeyAdapter {
	private DirectoryEditorField field;
	
    EditorKeyHandler(final DirectoryComboEditor editor,
			final DirectoryEditorField field) {
    	this.field = field;
	}

	@Override
	public final void keyPressed(final KeyEvent evt) {
    	field.handleKeyPressed(evt);
    }
}
