/*
 * Swing panel for editing a list of file extensions. It holds a text field, a scrolled list backed
 * by ExtensionListModel, + and - buttons, and a note pane on the east side. The constructor builds
 * and lays out everything. It passes this panel to the list model, the add and remove listeners
 * and the selection listener, which is why extensionList and extensionField are package-visible.
 * getExtensions reads the current model contents back as a sorted copy.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public final class ExtensionPanel extends JPanel
{

	/**
	 * The list given at construction and handed to the list model; getExtensions reads the model,
	 * not this field.
	 */
	private java.util.List extensions;
	private String note;
	private String labelText;
	private JButton addButton;
	private JButton removeButton;
	private JLabel label;
	JList extensionList;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel notePanel;
	private JScrollPane listScroll;
	private JScrollPane noteScroll;
	JTextField extensionField;
	private JTextPane noteArea;

	public ExtensionPanel(java.util.List extensions, String labelText, String note)
	{
		this.extensions = extensions;
		this.note = note;
		this.labelText = labelText;
		mainPanel = new JPanel();
		label = new JLabel();
		listScroll = new JScrollPane();
		extensionList = new JList();
		extensionField = new JTextField();
		buttonPanel = new JPanel();
		addButton = new JButton();
		removeButton = new JButton();
		notePanel = new JPanel();
        noteScroll = new JScrollPane();
        noteArea = new JTextPane();
		setLayout(new BorderLayout());
		mainPanel.setLayout(new GridBagLayout());
		// The label first gets the bundle's File_Extensions text, and a non-null labelText
		// replaces it at the end of the constructor.
		ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");
		label.setText(res.getString("File_Extensions"));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// Anchor 17 is GridBagConstraints.WEST. The grid position is left at the default, so the
		// label takes the first cell, row 0.
		gridBagConstraints.anchor = 17;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(label, gridBagConstraints);

		listScroll.setMinimumSize(new java.awt.Dimension(200, 150));
		listScroll.setPreferredSize(new java.awt.Dimension(200, 150));
		extensionList.setModel(new ExtensionListModel(this, extensions));
		listScroll.setViewportView(extensionList);
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		// Rows run label 0, text field 1, list 2, buttons 3. The list is added before the field,
		// but its gridy of 2 keeps it below.
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = 17;
		gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(listScroll, gridBagConstraints1);

		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		// Fill 2 is HORIZONTAL, so the field stretches across the column, whose width is set by
		// the 200-pixel list.
		gridBagConstraints2.fill = 2;
		gridBagConstraints2.anchor = 17;
		gridBagConstraints2.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(extensionField, gridBagConstraints2);

		// FlowLayout alignment 0 is LEFT, with no horizontal gap and a 5-pixel vertical gap.
		buttonPanel.setLayout(new FlowLayout(0, 0, 5));
		addButton.setText("+");
		addButton.addActionListener(new AddExtensionListener(this));
		buttonPanel.add(addButton);
		removeButton.setText("-");
		removeButton.addActionListener(new RemoveExtensionListener(this));
		buttonPanel.add(removeButton);
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 3;
		gridBagConstraints3.fill = 2;
		mainPanel.add(buttonPanel, gridBagConstraints3);

		add(mainPanel, "Center");
		notePanel.setLayout(new BorderLayout());
		noteScroll.setPreferredSize(new java.awt.Dimension(200, 24));
		noteArea.setText(note);
		noteScroll.setViewportView(noteArea);
		notePanel.add(noteScroll, "Center");
		add(notePanel, "East");
		// Matches the note pane's background to the panel's background.
		noteArea.setBackground(getBackground());
		if(this.labelText != null)
			label.setText(this.labelText);
		extensionList.addListSelectionListener(new ExtensionSelectionListener(this));
	}

	/**
	 * Copies the model's elements into a new list and sorts it by natural order, so the elements
	 * must be mutually Comparable. An empty model gives an empty list.
	 */
	public final java.util.List getExtensions()
	{
		java.util.List exts = new ArrayList(extensionList.getModel().getSize());
		for(int i = 0; i < extensionList.getModel().getSize(); i++)
			exts.add(extensionList.getModel().getElementAt(i));

		java.util.Collections.sort(exts);
		return exts;
	}

}
