/*
 * Modal dialog listing the distributions of one site in a table, filtered by delivery type, status
 * and an origin text. Each filter control writes its value straight into the one shared table
 * model. A DistributionListLoader thread is given this dialog and started once from the
 * constructor and again on each Refresh. New and Edit open a DistributionDialog on top of this
 * one, passing the site, the bucket taken from its path and the domains array.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * The CloudFront distributions of an S3 site: filter by delivery type, status and origin,
 * create (New), edit and reload them.
 */
public final class DistributionListDialog extends JDialog
{
	public static String[] columnNames = { StringUtil.tran("Type"), StringUtil.tran("ID"), StringUtil.tran("Comment"),
		StringUtil.tran("Origin"), StringUtil.tran("Domain Name"), StringUtil.tran("Enabled"), StringUtil.tran("Last Modified") };

	/** The file of the site whose distributions are shown. */
	FtpFile account;
	FilePanel settings;
	/** The bucket names, as origins for a new distribution. */
	String[] domains = null;
	/**
	 * The one model shared by the table, the filter listeners and getDistributionModel, so filters
	 * and whatever the loader puts there act on the same rows.
	 */
	DistributionTableModel model = new DistributionTableModel();
	/**
	 * The selected index goes to setTypeFilter as is (0 All, 1 Streaming, 2 Download), so the
	 * order of these entries must match what the model expects.
	 */
	JComboBox deliveryCombo = new JComboBox(new String[] { StringUtil.tran("All"), StringUtil.tran("Streaming"), StringUtil.tran("Download") });
	/**
	 * Same for setModeFilter: index 0 All, 1 Enabled, 2 Disabled.
	 */
	JComboBox statusCombo = new JComboBox(new String[] { StringUtil.tran("All"), StringUtil.tran("Enabled"), StringUtil.tran("Disabled") });
	JTextField searchField = new JTextField(12);
	private JTable table = new JTable(this.model);

	public DistributionListDialog(Frame frame, FtpFile site, FilePanel settings)
	{
		super(frame, StringUtil.tran("CloudFront Distributions"), true);
		this.account = site;
		this.settings = settings;
		// The model starts with an empty search text, matching the empty search field.
		this.model.setFilterText("");

		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.add(new JLabel(StringUtil.tran("Delivery Method") + ":"));
		filterPanel.add(this.deliveryCombo);
		filterPanel.add(new JLabel(StringUtil.tran("Status") + ":"));
		filterPanel.add(this.statusCombo);
		filterPanel.add(new JLabel(StringUtil.tran("Origin") + ":"));
		filterPanel.add(this.searchField);
		this.deliveryCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.setTypeFilter(deliveryCombo.getSelectedIndex());
			}
		});
		this.statusCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				model.setModeFilter(statusCombo.getSelectedIndex());
			}
		});
		// The model is filtered on each released key with the trimmed text, so typing " abc "
		// filters by "abc".
		this.searchField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				model.setFilterText(searchField.getText().trim());
			}
		});

		this.table.setDefaultRenderer(DistributionItem.class, new FileTableCellRenderer(this));
		// Single selection means getSelectedRow in the Edit listener names the only row to open.
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setRowHeight(20);

		JButton newButton = new JButton(StringUtil.tran("New"));
		JButton editButton = new JButton(StringUtil.tran("Edit"));
		JButton refreshButton = new JButton(StringUtil.tran("Refresh"));
		JButton closeButton = new JButton(StringUtil.tran("Close"));
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Mode 1 with no item opens the dialog for a new distribution; Edit passes mode 2
				// with the item of the selected row.
				openDistribution(1, null);
			}
		});
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow gives -1 with nothing selected, and then Edit does nothing; a row
				// whose first column is null is skipped too.
				int row = table.getSelectedRow();
				if (row >= 0 && model.getValueAt(row, 0) != null)
					openDistribution(2, (DistributionItem) model.getValueAt(row, 0));
			}
		});
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each Refresh starts a new loader thread, in addition to the one started by the
				// constructor.
				new DistributionListLoader(DistributionListDialog.this).start();
			}
		});
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(newButton);
		buttonPanel.add(editButton);
		buttonPanel.add(refreshButton);
		buttonPanel.add(closeButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(filterPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(this.table), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		setSize(760, 400);

		// The first load starts here, before the caller shows the modal dialog, so fetching runs
		// while the dialog opens.
		new DistributionListLoader(this).start();
	}

	public final DistributionTableModel getDistributionModel()
	{
		return this.model;
	}

	/**
	 * The bucket is worked out from the site's canonical path on each call; domains is passed as
	 * it stands and is still null unless something has set it.
	 */
	private void openDistribution(int mode, DistributionItem item)
	{
		String bucket = S3Client.getBucketName(this.account.getCanonicalPath());
		DistributionDialog dialog = new DistributionDialog(this, mode, item, this.account, this.settings, this.domains, bucket);
		DialogUtil.centerDialogOn(this, dialog);
		dialog.setVisible(true);
	}
}
