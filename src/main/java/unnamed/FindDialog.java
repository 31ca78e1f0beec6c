/*
 * Modal find dialog with an editable combo box of recent searches and two checkboxes, one for case
 * sensitivity and one for search direction. Pressing OK or releasing Enter in the field copies the
 * text and options into package-visible fields, records the text as a recent entry, sets confirmed
 * and hides the dialog. Cancel, or the bound cancel action, clears confirmed and hides it. Because
 * the dialog is modal, the code that showed it resumes once it is hidden and can then read
 * findText, caseSensitive, searchForwards and confirmed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FindDialog extends JDialog {
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private JPanel optionsPanel;
	private JLabel findLabel;
	JCheckBox caseSensitiveBox;
	JCheckBox forwardBox;
	JComboBox findField;

	/**
	 * Results read after the dialog closes. searchForwards starts as true to match the forward
	 * box, which is pre-selected.
	 */
	String findText;
	boolean caseSensitive;
	boolean searchForwards = true;
	boolean confirmed;

	/**
	 * A field initializer runs before the constructor body, so this action already exists when it
	 * is bound at the end of the constructor.
	 */
	private CancelAction cancelAction = new CancelAction(this);

	public FindDialog(JFrame frame) {
		super(frame, "Find", true);

		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		optionsPanel = new JPanel();
		findLabel = new JLabel();
		caseSensitiveBox = new JCheckBox();
		forwardBox = new JCheckBox();
		findField = new JComboBox();

		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ev) {
				// read search text
				findText = (String) findField.getEditor().getItem();

				// Empty text is ignored: the dialog stays open and confirmed keeps its earlier
				// value.
				if (!findText.equals("")) {
					DialogUtil.addRecentEntry(findField, findText);

					caseSensitive = caseSensitiveBox.isSelected();
					searchForwards = forwardBox.isSelected();
					confirmed = true;

					setVisible(false);
				}
			}
		});
		buttonPanel.add(okButton);

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ev) {
				confirmed = false;
				setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		optionsPanel.setLayout(new GridBagLayout());

		findLabel.setText("Find what:");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(findLabel, gridBagConstraints1);

		caseSensitiveBox.setText("case sensitive");
		caseSensitiveBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		caseSensitiveBox.setMargin(new Insets(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
		optionsPanel.add(caseSensitiveBox, gridBagConstraints2);

		forwardBox.setSelected(true);
		forwardBox.setText("search forwards");
		forwardBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		forwardBox.setMargin(new Insets(0, 0, 0, 0));
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
		optionsPanel.add(forwardBox, gridBagConstraints3);

		findField.setEditable(true);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		// Spanning two columns in row 1 makes the field as wide as the two checkboxes in row 2
		// below it.
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(3, 3, 3, 3);
		optionsPanel.add(findField, gridBagConstraints4);

		getContentPane().add(optionsPanel, BorderLayout.CENTER);

		pack();

		populateHistory();

		// bind the cancel action to the search field's editor
		JComponent comp = (JComponent) findField.getEditor()
				.getEditorComponent();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT keeps the binding active while focus is on the editor
		// or on anything inside it.
		NamedAction.bind(comp, this.cancelAction,
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	private void populateHistory() {
		// Example: for the stored list [a, b, c], the combo box receives c, then b, then a, and
		// findText becomes a.
		List list = AppSettings.getInstance().getRecentSearches();

		// iterate through the list and add them in decreasing order
		for (int i = list.size() - 1; i >= 0; i--) {
			String str = (String) list.get(i);

			findField.addItem(str);

			// the first element of the list becomes the default search text
			if (i == 0) {
				findText = str;
			}
		}

		findField.getEditor().getEditorComponent()
				.addKeyListener(new KeyAdapter() {
					// a search is triggered when Enter is released in the text field
					@Override
					public final void keyReleased(KeyEvent ev) {
						if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
							// Repeats the OK button's handler step by step, so a change to one
							// must be made to the other as well.
							findText = (String) findField.getEditor().getItem();
							if (!findText.equals("")) {
								DialogUtil.addRecentEntry(findField, findText);

								caseSensitive = caseSensitiveBox.isSelected();
								searchForwards = forwardBox.isSelected();

								confirmed = true;
								setVisible(false);
							}
						}
					}
				});

		findField.getEditor().getEditorComponent().requestFocus();
	}
}
