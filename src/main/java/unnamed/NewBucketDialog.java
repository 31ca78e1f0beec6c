/*
 * Modal dialog that asks for a bucket name and a location chosen from the given list, with an
 * optional hint line below. The OK button, which is the default button, and Enter in the name
 * field share one listener. If the trimmed name is blank, that listener paints the field with the
 * error background and keeps the dialog open. Otherwise it stores the name and the selected
 * location in the public fields and disposes the dialog. Cancel, or closing the window, leaves
 * both fields null.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import resources.bundle.StringUtil;

/**
 * Asks for the name and location of a new S3 bucket. bucketName stays null when cancelled.
 */
public final class NewBucketDialog extends JDialog
{
	public String bucketName = null;
	/**
	 * Stays null on cancel; it can also be null after OK when the combo has no selected item.
	 */
	public String location = null;
	private JTextField nameField = new JTextField(20);
	private JComboBox locationCombo;
	private JLabel hintLabel = new JLabel();

	public NewBucketDialog(Frame owner, String title, String nameLabel, String locationLabel, String[] locations)
	{
		super(owner, title, true);
		this.locationCombo = new JComboBox(locations);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		// Column 0 holds right-aligned labels; column 1 stretches with weightx 1 to take any extra
		// width.
		c.anchor = GridBagConstraints.EAST;
		fields.add(new JLabel(nameLabel + ":"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		fields.add(this.nameField, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0;
		fields.add(new JLabel(locationLabel + ":"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		fields.add(this.locationCombo, c);
		c.gridx = 0;
		// The hint spans both columns on a third row and is aligned to the left.
		c.gridy = 2;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.WEST;
		fields.add(this.hintLabel, c);

		JButton ok = new JButton(StringUtil.tran("OK"));
		JButton cancel = new JButton(StringUtil.tran("Cancel"));
		ActionListener okAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String name = nameField.getText().trim();
				if (name.length() == 0) {
					nameField.setBackground(AppContext.errorBackground);
					return;
				}
				bucketName = name;
				location = (String) locationCombo.getSelectedItem();
				dispose();
			}
		};
		ok.addActionListener(okAction);
		this.nameField.addActionListener(okAction);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		getRootPane().setDefaultButton(ok);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public final void setHintText(String hint)
	{
		this.hintLabel.setText(hint);
	}
}
