/*
 * Modal dialog for the ident server options: an enable checkbox, user ID, system and port inputs,
 * and OK and cancel buttons. The constructor lays out the controls, loads their values from the
 * GlobalOption singleton, then calls updateFieldStates so the inputs match the checkbox. Separate
 * listener classes handle the checkbox and buttons and reach the package-visible fields directly.
 * IdentServerOkListener writes changes back and calls restartIdentServer, which keeps the running
 * IdentServer in a static field shared across dialogs.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

public final class IdentServerDialog extends JDialog
{
	/**
	 * The running server, or null when it is disabled or was never started; only
	 * restartIdentServer assigns it.
	 */
	private static IdentServer identServer = null;
	private JButton cancelButton;
	private JButton okButton;
	JCheckBox enableCheckBox;
	private JLabel userIdLabel;
	private JLabel systemLabel;
	private JLabel portLabel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	JSpinner portSpinner;
	JTextField systemField;
	JTextField userIdField;

	public IdentServerDialog(JFrame frame)
	{
		super(frame, StringUtil.tran("Ident Server"), true);
		mainPanel = new JPanel();
		enableCheckBox = new JCheckBox();
		userIdLabel = new JLabel();
		systemLabel = new JLabel();
		portLabel = new JLabel();
		userIdField = new JTextField();
		systemField = new JTextField();
		portSpinner = new JSpinner();
		buttonPanel = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		// Closing through the window frame disposes the dialog, just as cancel does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		mainPanel.setLayout(new GridBagLayout());
		ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");
		enableCheckBox.setText(res.getString("Enable_Ident_Server"));
		enableCheckBox.addActionListener(new EnableToggleListener(this));

		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		// Spans all three columns of row 0, above the label row and the input row.
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(enableCheckBox, gridBagConstraints);
		
		userIdLabel.setText(res.getString("User_ID"));
		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(userIdLabel, gridBagConstraints1);
		systemLabel.setText(res.getString("System"));
		
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(systemLabel, gridBagConstraints2);
		portLabel.setText(res.getString("Port"));
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 2;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(portLabel, gridBagConstraints3);
		userIdField.setPreferredSize(new java.awt.Dimension(100, 28));
		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(userIdField, gridBagConstraints4);
		systemField.setPreferredSize(new java.awt.Dimension(80, 28));
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(systemField, gridBagConstraints5);
		// The model starts at 113 with a range of 1 to 65535 and a step of 1; the stored port
		// replaces the starting value after pack.
		portSpinner.setModel(new SpinnerNumberModel(113, 1, 65535, 1));
		portSpinner.setPreferredSize(new java.awt.Dimension(70, 28));
		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 2;
		gridBagConstraints6.gridy = 2;
		gridBagConstraints6.insets = new java.awt.Insets(3, 3, 3, 3);
		mainPanel.add(portSpinner, gridBagConstraints6);
		getContentPane().add(mainPanel, "Center");
		okButton.setText(res.getString("ok"));
		okButton.addActionListener(new IdentServerOkListener(this));
		buttonPanel.add(okButton);
		cancelButton.setText(res.getString("cancel"));
		cancelButton.addActionListener(new IdentServerCancelListener(this));
		buttonPanel.add(cancelButton);
		getContentPane().add(buttonPanel, "South");
		// pack sizes the dialog to its layout, but setSize below then overrides that with 350 by
		// 200.
		pack();
		// setSelected does not fire an ActionEvent, so the enable listener does not run here; the
		// explicit updateFieldStates call below syncs the inputs instead.
		enableCheckBox.setSelected(GlobalOption.getInstance().isIdentServerEnabled());
		userIdField.setText(GlobalOption.getInstance().getIdentServerUserId());
		systemField.setText(GlobalOption.getInstance().getIdentServerSystem());
		// Boxed as Integer to match the spinner's number model, which IdentServerOkListener casts
		// back to Integer.
		portSpinner.setValue(new Integer(GlobalOption.getInstance().getIdentServerPort()));
		updateFieldStates();
		setSize(350, 200);
		// Centered on the parent frame only after the final size is set.
		DialogUtil.centerDialogOn(frame, this);
	}

	/**
	 * The inputs follow the checkbox: text fields are editable and the spinner enabled only while
	 * it is selected. The fields keep their text either way.
	 */
	final void updateFieldStates()
	{
		if(enableCheckBox.isSelected())
		{
			userIdField.setEditable(true);
			systemField.setEditable(true);
			portSpinner.setEnabled(true);
		} else
		{
			userIdField.setEditable(false);
			systemField.setEditable(false);
			portSpinner.setEnabled(false);
		}
	}

	/**
	 * Stops and drops any running server first, then starts a new one from the current
	 * GlobalOption values only when the option is enabled. Calling it with the option off just
	 * stops the server.
	 */
	public static void restartIdentServer()
	{
		if(identServer != null)
		{
			identServer.stop();
			identServer = null;
		}
		if(GlobalOption.getInstance().isIdentServerEnabled())
			identServer = new IdentServer(GlobalOption.getInstance().getIdentServerUserId(), GlobalOption.getInstance().getIdentServerPort(), GlobalOption.getInstance().getIdentServerSystem());
	}

}
