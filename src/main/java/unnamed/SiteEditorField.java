package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The editable path field of the remote pane's path combo: Enter changes to
 * the typed directory (relative to the current one or absolute).
 */
public class SiteEditorField extends IconTextPanel {
	/** The next item set shows the directory path again. */
	boolean restoring = false;
	private SiteComboBoxEditor editor;

	public SiteEditorField(SiteComboBoxEditor ll, Object value) {
		this.editor = ll;
		if (value != null)
			this.textField.setText(((FtpFile) value).getAbsolutePath());
		this.iconLabel.setText(" ");
		this.textField.setBorder(null);
		// Tab stays in the field instead of moving focus.
		this.textField.setFocusTraversalKeysEnabled(false);
		this.textField.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				handleKeyPressed(evt);
			}
		});
	}

	public final void setEditable(boolean restore) {
		// Only sets restoring; the field's editability is not changed here.
		this.restoring = restore;
	}

	final void handleKeyPressed(KeyEvent evt) {
		if (evt.getKeyCode() != KeyEvent.VK_ENTER)
			return;
		FtpFile current = (FtpFile) this.editor.owner.getCurrentFile();
		String text = this.textField.getText();
		// Nothing happens without a current directory or with blank text.
		if (current == null || text == null || text.trim().equals(""))
			return;
		FtpFile dir = FtpFile.resolve(current, text.trim());
		if (dir != null && !dir.equals(current)) {
			// The typed path is taken to be a directory.
			dir.setType((short) 2);
			this.editor.owner.setCurrentDirectory(dir);
		} else {
			// An unresolvable path or the current one restores the current path.
			this.textField.setText(current.getAbsolutePath());
		}
	}
}
