/*
 * Modal dialog that asks for one key and one value through two editable combo boxes. The OK
 * listener validates the key, writes the trimmed key and value into this dialog's package-visible
 * fields and disposes the dialog. The cancel listener sets key to null instead. When a suggestions
 * table is given, its keys fill the key combo, which also carries a KeyComboListener. Validation
 * errors appear in a label under the form.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public final class KeyValueDialog extends javax.swing.JDialog {

	/**
	 * Result key: the OK listener sets it to the trimmed text, while cancel and showError set it
	 * to null; closing the window leaves it null, since a successful OK disposes the dialog.
	 */
	String key = null;
	/**
	 * Result value, trimmed; it is only set together with a valid key.
	 */
	String value = null;

	/**
	 * Table whose keys are offered in the key combo; null means no suggestions are listed.
	 */
	Hashtable suggestions = null;

	public KeyValueDialog(Dialog owner, String title, Hashtable suggestions) {
		// The true argument makes the dialog modal.
		super(owner, title, true);

		buttonPanel = new javax.swing.JPanel();
		okButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();
		formPanel = new javax.swing.JPanel();
		valueLabel = new javax.swing.JLabel();
		valueCombo = new javax.swing.JComboBox();
		keyLabel = new javax.swing.JLabel();
		keyCombo = new javax.swing.JComboBox();
		errorLabel = new javax.swing.JLabel();
		setDefaultCloseOperation(javax.swing.WindowConstants.
			DISPOSE_ON_CLOSE);

		// Button and label texts come from the strings resource bundle; a missing entry makes
		// getString throw MissingResourceException.
		ResourceBundle bundle = ResourceBundle.getBundle(
			"resources/bundle/strings");
		String text = bundle.getString("ok");
		okButton.setText(text);
		okButton.addActionListener(new KeyValueOkListener(this));

		buttonPanel.add(okButton);

		text = bundle.getString("cancel");
		cancelButton.setText(text);
		cancelButton.addActionListener(new KeyValueCancelListener(this));

		buttonPanel.add(cancelButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		formPanel.setLayout(new GridBagLayout());

		valueLabel.setForeground(Color.blue);
		valueLabel.setText(bundle.getString("Value"));
		// The value row is placed at gridy 1. The key label and combo further down get no explicit
		// cell, so GridBagLayout places them by its default relative rules.
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 1;
		constraint.anchor = GridBagConstraints.EAST;
		constraint.insets = new Insets(3, 3, 3, 9);
		formPanel.add(valueLabel, constraint);

		valueCombo.setEditable(true);
		valueCombo.setPreferredSize(new java.awt.Dimension(200, 22));
		constraint = new GridBagConstraints();
		constraint.gridx = 1;
		constraint.gridy = 1;
		constraint.insets = new Insets(3, 3, 3, 3);
		formPanel.add(valueCombo, constraint);

		keyLabel.setForeground(Color.blue);
		keyLabel.setText(bundle.getString("Key"));
		constraint = new GridBagConstraints();
		constraint.anchor = GridBagConstraints.EAST;
		constraint.insets = new Insets(3, 3, 3, 9);
		formPanel.add(keyLabel, constraint);

		keyCombo.setEditable(true);
		keyCombo.setPreferredSize(new java.awt.Dimension(200, 22));
		keyCombo.addActionListener(new KeyComboListener(this));
		constraint = new GridBagConstraints();
		constraint.insets = new Insets(3, 3, 3, 3);
		formPanel.add(keyCombo, constraint);

		// The error label spans both columns below the form, left-aligned, and stays empty until
		// showError or showMessage writes to it.
		constraint = new GridBagConstraints();
		constraint.gridx = 0;
		constraint.gridy = 2;
		constraint.gridwidth = 2;
		constraint.anchor = GridBagConstraints.WEST;
		constraint.insets = new Insets(6, 6, 6, 6);
		formPanel.add(errorLabel, constraint);

		getContentPane().add(formPanel, BorderLayout.CENTER);

		// pack lays out the components; the setSize call below then replaces the packed size with
		// a fixed 350 by 200.
		pack();

		// suggestions must be assigned before populateKeys runs, because populateKeys reads it.
		this.suggestions = suggestions;
		populateKeys();

		setSize(350, 200);
		// Centering runs after the size is fixed, so it uses the final 350 by 200 bounds.
		DialogUtil.centerDialogOn(owner, this);
	}

	private void populateKeys()
	{
		// Both labels get a HyperlinkHandler with the same link, even when no suggestions are
		// given.
		keyLabel.addMouseListener(new HyperlinkHandler(keyLabel,
			1, ImageLoader.HOME_PAGE+"kb/entry/52"));
		valueLabel.addMouseListener(new HyperlinkHandler(valueLabel,
			1, ImageLoader.HOME_PAGE+"kb/entry/52"));

		if(suggestions!=null) {
			// A leading empty item is added and then selected, so the key editor starts blank
			// rather than showing the first suggestion. The remaining keys follow the Hashtable's
			// enumeration order, which is unspecified.
			keyCombo.addItem("");
			for(Enumeration e=suggestions.keys();
				e.hasMoreElements();) {
				keyCombo.addItem(e.nextElement());
			}
			keyCombo.setSelectedItem("");
		}
	}

	/**
	 * Clears key so a failed OK leaves no result, tints the key editor with the shared error
	 * background, and shows the message prefixed with the translated "Error".
	 */
	public final void showError(String error)
	{
		key = null;
		keyCombo.getEditor().getEditorComponent().setBackground(
			AppContext.errorBackground);
		errorLabel.setText(StringUtil.tran("Error")+": "+error);
	}

	/**
	 * Writes text to the error label without the prefix, and without touching key or the editor
	 * colour.
	 */
	public final void showMessage(String message)
	{
		errorLabel.setText(message);
	}

	// swing components
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton okButton;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel formPanel;
	private javax.swing.JLabel errorLabel;
	private javax.swing.JLabel keyLabel;
	private javax.swing.JLabel valueLabel;
	javax.swing.JComboBox keyCombo;
	javax.swing.JComboBox valueCombo;
}
