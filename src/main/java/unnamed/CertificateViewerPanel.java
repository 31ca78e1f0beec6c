package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * This class displays the Certificate data.
 */
public final class CertificateViewerPanel extends JPanel
{

	/**
	 * The Certificate object that the Panel displays
	 */
	X509Certificate certificate = null;

	/**
	 * Button to edit properties. It is disabled.
	 */
	private JButton editPropertiesButton =
		new JButton(StringUtil.tran("Edit Properties") + "...");

	/**
	 * Button to copy to a file.
	 */
	private JButton copyToFileButton =
		new JButton(StringUtil.tran("Copy to File") + "...");

	/**
	 * Label for the filter selection.
	 */
	private JLabel showLabel = new JLabel (StringUtil.tran("Show") + ":");

	/**
	 * List of filterOptions values
	 */
	private String[] filterOptions =
	{
		"<" + StringUtil.tran("All") + ">",
		StringUtil.tran("Version 1 Fields Only"),
		StringUtil.tran("Extensions Only"),
		StringUtil.tran("Critical Extensions Only"),
		StringUtil.tran("Properties Only")};

	/**
	 * Combo box used to select the filterOptions values.
	 */	
	JComboBox filterCombo = new JComboBox(filterOptions);
	
	/**
	 * Table holding certificate information
	 */
	JTable certificateTable = new JTable();
	
	/**
	 * Text area displaying certificate details
	 */
	JTextArea detailArea = new JTextArea(5, 20);

	/** 
	 * Creates the CertificateViewerPanel with received certificate
	 *
	 * @param p_Certificate a <tt>X509Certificate</tt> to display information.
	 *
	 */
	public CertificateViewerPanel (X509Certificate p_Certificate)
	{
		// save the certificate
		certificate = p_Certificate;
		// set renderer
		certificateTable.setDefaultRenderer(JLabel.class, new LabelCellRenderer(true));
		// A fixed row height keeps every row the same size whatever the renderer returns.
		certificateTable.setRowHeight(19);
		certificateTable.setShowGrid(false);

		// compute new button size
		Dimension l_ButtonSize = new Dimension(110, 23);
		// Both buttons share one 110x23 Dimension so they keep the same size wherever the layout
		// honours these hints.
		editPropertiesButton.setSize(l_ButtonSize);
		editPropertiesButton.setMinimumSize(l_ButtonSize);
		editPropertiesButton.setMaximumSize(l_ButtonSize);
		copyToFileButton.setSize(l_ButtonSize);
		copyToFileButton.setMinimumSize(l_ButtonSize);
		copyToFileButton.setMaximumSize(l_ButtonSize);

		// disable the Edit Properties button
		editPropertiesButton.setEnabled(false);

		// fix up the combo box
		filterCombo.setPreferredSize(new Dimension(200, 23));
		// Minimum equals preferred so GridBagLayout cannot shrink the combo below 200 pixels when
		// the panel is narrower than its preferred width.
		filterCombo.setMinimumSize(new Dimension(200, 23));

		// configure certificate table
		certificateTable.setModel(
			new CertTableModel(p_Certificate, 0));
		// Single selection means the selection listener never has to handle a multi-row selection.
		certificateTable.getSelectionModel().setSelectionMode(
			ListSelectionModel.SINGLE_SELECTION);
		certificateTable.getSelectionModel().addListSelectionListener(
			new CertSelectionListener(this));

		// add the buttons to button panel
		JPanel buttonPanel = new JPanel ();
		// Right alignment, with the panel filled horizontally in its grid row, keeps the button
		// against the right edge.
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(copyToFileButton);


		// create this panel and add components
		setLayout(new GridBagLayout());

		// show label
		add
		(
			showLabel, 
			new GridBagConstraints
			(
				0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets (10, 10, 10, 10), 0, 0
			)
		);

		// filter combo
		add
		(
			filterCombo, 
			new GridBagConstraints
			(
				1, 0, 2, 1, 1.0, 0.0, 
				GridBagConstraints.WEST,
				GridBagConstraints.NONE, 
				new Insets (10, 0, 10, 10), 0, 0
			)
		);
		
		// certificate table
		add
		(
			new JScrollPane (certificateTable), 
			new GridBagConstraints
			(
				0, 1, 3, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, 
				new Insets (0, 10, 10, 10), 0, 0
			)
		);

		// add the details area
		add
		(
			new JScrollPane (detailArea), 
			new GridBagConstraints
			(
				0, 2, 3, 1, 1.0, 1.0, 
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, 
				new Insets (5, 10, 6, 10), 0, 0
			)
		);

		// button panel at bottom
		add
		(
			buttonPanel, 
			new GridBagConstraints
			(
				0, 3, 3, 1, 1.0, 0.0, 
				GridBagConstraints.EAST,
				GridBagConstraints.HORIZONTAL, 
				new Insets (0, 10, 6, 5), 0, 0
			)
		);

		// create listeners
		editPropertiesButton.addActionListener(new EditPropertiesListener(this));
		copyToFileButton.addActionListener(new CertSaveListener(this));
		// Registered last, so the table model built with index 0, which matches the first combo
		// entry selected by default, is not rebuilt during construction.
		filterCombo.addItemListener(new CertTypeChangeListener(this));
	}
}
