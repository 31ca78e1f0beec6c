/*
 * Provides the editable field, with an icon, that the directory combo box uses. When Enter is
 * pressed, it turns the typed text into a directory selection in the chooser's directory model and
 * rewrites the text to the resolved path. It also sets ignoreNextSelection, which
 * DirectoryComboEditor.setItem reads and then resets on the next selection so the typed text is
 * kept.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

final class DirectoryEditorField extends IconTextPanel {
	boolean ignoreNextSelection = false;
	private DirectoryComboEditor editor;

	/**
	 * Creates a new instance of DirectoryEditorField
	 * 
	 * @param value
	 *            Initial value for the editor
	 */
	public DirectoryEditorField(final DirectoryComboEditor editor, final Object value) {
		this.editor = editor;

		// With no initial entry, the chooser's directory is reset and only the key handling is
		// installed; the icon and text stay unset.
		if (value == null) {
			FilePanel.LOG.debug("# 1, value is null!");
			this.editor.chooser.setCurrentDirectory(null);
			this.textField.setBorder(null);
			this.textField.setFocusTraversalKeysEnabled(false);
			this.textField.addKeyListener(new EditorKeyHandler(editor, this));
			return;
		}

		FileEntry fl = (FileEntry) value;
		Icon icon = null;
		
		// Linked entries always get the folder icon; other entries ask the application's file view
		// for their icon.
		if (fl.isLinked() == false){
			icon = AppContext.getInstance().getFileView().getFileIcon(fl);
		}else
			icon = AppContext.folderIcon;
		
		this.iconLabel.setIcon(icon);
		
		this.iconLabel.setText(" ");
		this.textField.setText(fl.getBaseName());
		this.textField.setBorder(null);
		this.textField.setFocusTraversalKeysEnabled(false);
		this.textField.addKeyListener(new EditorKeyHandler(editor, this));
	}

	/**
	 * Handle a KeyEvent caused while editing the item
	 * 
	 * @param evt
	 *            the KeyEvent to interpret
	 */
	final void handleKeyPressed(final KeyEvent evt) {
		// Only Enter is handled. Every path that reaches a decision sets the text and returns,
		// unless getPath throws, in which case the error is logged and the text stays as typed.
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			// Set before any checks, so the next setItem call from the combo keeps the typed text
			// unless the selected entry differs from it.
			this.ignoreNextSelection = true;
			FileChooserPanel c = this.editor.chooser;

			if (c.currentDirectory == null) {
				FilePanel.LOG.error("jTextField_keyPressed, currentDir is null. Probably has not connected");
				return;
			}

			if ((this.textField.getText() != null) && (!this.textField.getText().equals(""))) {

				String currentDirStr = this.editor.chooser.directoryModel.selectedItem.getName2();

				// Text equal to the current directory's display name is replaced by that
				// directory's full path, or cleared if the path is not an existing directory on
				// disk.
				if (this.textField.getText().equals(currentDirStr)) {

					try {
						// show the current directory's path only if it exists on disk
						String currStr = this.editor.chooser.directoryModel.selectedItem.getPath();
						File f = new File(currStr);
						
						if (f.isDirectory() == false) {
							textField.setText("");
							return;
						} else {
							String tmpStr = this.editor.chooser.directoryModel.selectedItem.getPath();
							this.textField.setText(tmpStr);
							return;
						}
					} catch (IOException ex) {
						FilePanel.LOG.error(ex);
					}
				} else {
					String pathStr = this.textField.getText();
					FileEntry fl = FileEntry.fromPath(pathStr);
					
					// Only a non-null local entry is navigated to; anything else falls through to
					// the current-directory fallback below.
					if ((fl == null) == false && fl.isLocal()) {
						if (fl.isDirectory()) {

							// Re-selecting the directory that is already selected is skipped, so
							// no extra selection change is triggered.
							if (fl.equals(this.editor.chooser.directoryModel.selectedItem) == false)
								this.editor.chooser.directoryModel.setSelectedItem(fl);
							
							this.textField.setText(fl.getAbsolutePath());
							return;
						} else {
							// a file was typed: change to its parent directory
							FileEntry parent = fl.getParentFile();

							if (parent != null) {
								this.editor.chooser.directoryModel.setSelectedItem(parent);
								this.textField.setText(parent.getAbsolutePath());
								return;
							} else {
								// A file with no parent leaves the selection alone and restores
								// the current directory's path.
								try {
									String tmpStr = this.editor.chooser.directoryModel.selectedItem.getPath();
									this.textField.setText(tmpStr);
									return;
								} catch (IOException ex) {
									FilePanel.LOG.error(ex);
								}
							}
						}
					}
					else {
						try {
							// show the current directory's path only if it exists on disk
							String currStr = this.editor.chooser.directoryModel.selectedItem.getPath();
							File f = new File(currStr);

							if (f.isDirectory() == false) {
								textField.setText("");
								return;
							} else {
								String tmpStr = this.editor.chooser.directoryModel.selectedItem.getPath();
								this.textField.setText(tmpStr);
								return;
							}
						} catch (IOException ex) {
							FilePanel.LOG.error(ex);
						}
					}
				}// not equal
			}// has text
		}//enter key

	}// ~handleKeyPressed
}
