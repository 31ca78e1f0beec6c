/*
 * Builds and runs a modal Swing dialog that shows the properties of one or more file entries
 * across a General, an Advanced and an S3 tab. The constructor stores the controller and entries
 * and takes the file system from the first entry. initComponents2 then creates and lays out every
 * widget and calls buildComponents, which fills them in and picks an AccessControlList or
 * PosixPermissions model depending on whether that file system is an FtpSite flagged as S3. The
 * static on* handlers take the dialog as their first argument and read or change its shared
 * metadata maps; the commit paths pass the entries to the controller or the transfer queue and
 * then dispose the dialog. cancel sets a flag that onEntry checks, so work that reports each entry
 * to this monitor stops with UserCanceledException.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import resources.bundle.StringUtil;

/**
 * <p>A modal dialog showing the properties of one or more file entries,
 * with permissions, metadata and S3 options where the file system supports them.</p>
 */
public final class PropertiesDialog extends JDialog implements EntryMonitor {
	/**
	 * <p>Column names of the metadata table.</p>
	 */
	public static final String[] columnNames;

    /**
     * <p>Preferred widths of the metadata table columns.</p>
     */
    private static int[] columnWidths;

    static {
        String[] ownerGroupPublic = new String[] { StringUtil.tran("Owner"), StringUtil.tran("Group"), StringUtil.tran("Public") };
        String[] ownerAuthenticatedPublic = new String[] { StringUtil.tran("Owner"), StringUtil.tran("Authenticated"), StringUtil.tran("Public") };
        String[] basicPermissions = new String[] { " ", StringUtil.tran("Read"), StringUtil.tran("Write"), StringUtil.tran("Execute") };
        String[] fullPermissions =
                new String[] { " ", StringUtil.tran("Full Control"), StringUtil.tran("Read"), StringUtil.tran("Write"), StringUtil.tran("Read ACP"), StringUtil.tran("Write ACP") };
        // The two headings give the metadata table a name column and a value column, in that
        // order.
        columnNames = new String[] { StringUtil.tran("Name"), StringUtil.tran("Value") };
        // buildComponents reads this array by the index of each column in the metadata table's
        // column model, so it needs at least as many widths as that model has columns. The 40 and
        // 80 are preferred widths, so the table can still stretch them.
        columnWidths = new int[] { 40, 80 };
    }

    /**
     * <p>The permissions shown in the attributes table; set while building the components.</p>
     */
    AclProvider permissions = null;

    /**
     * <p>Set when the dialog has been cancelled.</p>
     */
    private boolean cancelled = false;

    /**
     * <p>The controller for this dialog </p>
     */
    BrowserTab controller = null;

    /**
     * <p>The entries whose properties are being viewed. </p>
     */
    List items = null;

    /**
     * <p>The file system to which these entries belong.</p>
     */
    FileSystemHandle target = null;

    /**
     * <p>Used when committing metadata changes.</p>
     */
    MetadataUpdater changes = null;

    /**
     * <p>A mapping of header names to values.</p>
     */
    private Map originalMetadata = new LinkedHashMap();

    /**
     * <p>A mapping of header names to values, which excludes the keys of {@link #removedMetadata}.</p>
     */
    Map displayedMetadata = new LinkedHashMap();

    /**
     * <p>A mapping of header names to values of hidden headers.</p>
     */
    Map hiddenMetadata = new LinkedHashMap();

    /**
     * <p>A mapping of header names to values of removed headers.</p>
     */
    Map removedMetadata = new LinkedHashMap();

    /**
     * <p>The headers section headers.</p>
     */
    String constantHeadersTitle = StringUtil.tran("Constant Headers");
    /**
     * The section titles are fields rather than constants because buildComponents replaces them.
     * For local or checksum-capable remote files the constant title becomes "Checksum", and for S3
     * with more than one entry the modifiable title becomes "Added Headers".
     */
    String removedHeadersTitle = StringUtil.tran("Removed Headers");
    String modifiableHeadersTitle = StringUtil.tran("Modifiable Headers");

    /**
     * <p>Header names mapped to a description followed by suggested values.</p>
     */
    Hashtable headerDescriptions = new Hashtable();

    /**
     * <p>The table model of the permissions table.</p>
     */
    DefaultTableModel tableModel = null;

    /**
     * <p>The table model for the metadata/headers data.</p>
     */
    PropertiesTableModel headerTableModel = new PropertiesTableModel(this);

    /**
     * Created empty in buildComponents at the same time as the metadata table's mouse listener is
     * added.
     */
    JPopupMenu popupMenu = null;

    /**
     * <p>The table row model for mapping rows to sections.</p>
     */
    SectionRowModel attributesRowModel = new SectionRowModel(this);

    /**
     * <p>The metadata table.</p>
     */
    SpanTable metadataTable = new SpanTable(attributesRowModel, headerTableModel);

    /**
     * <p>The S3 logging panel.</p>
     */
    S3LoggingPanel loggingOptions = null;

    /**
     * <p>A key binding.</p>
     */
    private PropertiesCloseAction keyHandler = new PropertiesCloseAction(this);

    /**
     * <p>The action of the permissions commit button.</p>
     */
    private ChmodAction commitAction = new ChmodAction(this);

    /**
     * When true, applyChanges queues one permission job per entry, and the metadata and logging
     * commit handlers return without doing anything or closing the dialog.
     */
    boolean multiTarget = false;

    /**
     * <p>Creates modal dialog instance with the proper title.</p>
     */
    public PropertiesDialog(BrowserTab controller, List items, boolean multiTarget) {
		// The last argument makes the dialog modal, so showing it blocks input to the application
		// frame until the dialog is disposed.
		super(AppContext.getInstance().getFrame(), StringUtil.tran("Properties"), true);
		this.multiTarget = multiTarget;
        this.controller = controller;
        this.items = items;
        // With no entries the dialog is disposed before any widget is built. tabs, permissions and
        // the other component fields then stay null, and nothing else in the dialog runs.
        if(this.items == null || this.items.size() <= 0) {
            dispose();
            return;
        }
        // Only the first entry's site is used, so all entries are treated as belonging to the same
        // file system.
        this.target = ((FileEntry)this.items.get(0)).getSite();
        initComponents2();
	}

    /**
     * <p>Activates the tab with the given index.</p>
     */
    public final void selectTab(int index) {
        // An index outside the current tab count is ignored. For non-S3 targets the S3 tab is
        // removed during setup, which leaves only indices 0 and 1 valid.
        if(index >= 0 && index < this.tabs.getTabCount())
            this.tabs.setSelectedIndex(index);
    }

    /**
     * Only an FtpSite can be an S3 resource. A null target or any other file-system type counts as
     * non-S3.
     */
    private boolean isS3Resource() {
        if(this.target != null && (this.target instanceof FtpSite))
            return ((FtpSite)this.target).isS3();
        return false;
    }

    /*
     * <p>Basic update and delete code for S3 permissions table model.</p>
     */

    protected final void addGrantee() {
        // The cast holds because buildComponents makes permissions an AccessControlList whenever
        // isS3Resource is true.
        if(this.isS3Resource()) {
            AccessControlList acl = (AccessControlList)this.permissions;
            String name;
            // showInputDialog returns null when the user cancels the prompt, so nothing is added
            // in that case.
            if((name = JOptionPane.showInputDialog(this, StringUtil.tran("User Email/ID"),
                    StringUtil.tran("Add User"), JOptionPane.QUESTION_MESSAGE)) != null) {
                // Input that DateParser.isCanonicalId accepts becomes a GroupPrincipal. Any other
                // text becomes a NamedPrincipal whose identifier is the same text.
                if(DateParser.isCanonicalId(name)) {
                    acl.addPrincipal(new GroupPrincipal(name));
                } else {
                    NamedPrincipal user;
                    (user = new NamedPrincipal(name)).setIdentifier(name);
                    acl.addPrincipal(user);
                }
                // tableModel came from this ACL's createTableModel, so a full data-changed event
                // is enough to show the new grantee row.
                this.tableModel.fireTableDataChanged();
            }
        }
    }

    protected final void removeGrant() {
        if(this.isS3Resource()) {
            AccessControlList acl = (AccessControlList)this.permissions;
            int row;
            // getSelectedRow returns -1 when nothing is selected, and in that case nothing is
            // removed. The view row index is passed straight to the ACL, so the rows are assumed
            // to be in model order.
            if((row = this.attributesTable.getSelectedRow()) >= 0) {
                // The table is refreshed only when removeRow reports that a row was actually
                // dropped.
                if(acl.removeRow(row))
                    this.tableModel.fireTableDataChanged();
            }

        }
    }

    /**
     * Both paths use the current permissions object and the attributes tab's subfolder checkbox,
     * and both close the dialog afterwards. The multi-target path does not pass the entry list to
     * the controller.
     */
    protected final void applyChanges() {
        if(this.multiTarget) {
            // One PermissionItem is built per entry, in list order. All of them share the same
            // permissions object, so a later change to it is seen by every queued item.
            TransferItem[] transfers = new TransferItem[this.items.size()];
            for(int i = 0; i < this.items.size(); i++) {
                FileEntry file = (FileEntry)this.items.get(i);
                PermissionItem config = new PermissionItem();
                config.setSourceSite(file);
                config.provider = this.permissions;
                config.recursive = this.attributesApplySubfoldersCheckBox.isSelected();
                config.setSourceFilter(this.controller);
                // Each item is marked with transfer type code 7 before all of them are added to
                // the queue in one call.
                config.setTransferType((short)7);
                transfers[i] = config;
            }
            AppContext.getInstance().getQueuePanel().getQueueModel().addItems(transfers);
        } else {
            ((FileBrowserPanel)this.controller).startTransfer(
                    this.items, this.permissions, this.attributesApplySubfoldersCheckBox.isSelected());
        }
        this.dispose();
    }

	/**
	 * <p>Assembles the UI.</p>
	 */
    @SuppressWarnings("unchecked")
    private void initComponents2() {
		// Every widget is created before any layout code runs, because the layout steps and
		// buildComponents refer to these fields directly.
		this.tabs = new JTabbedPane();
		this.generalPanel = new JPanel();
		this.generalFormHolder = new JPanel();
		this.basicsPanel = new JPanel();
		this.typeLabel = new JLabel();
		this.pathLabel = new JLabel();
		this.sizeLabel = new JLabel();
		this.lastModifiedLabel = new JLabel();
		this.typeField = new JTextField();
		this.pathField = new JTextField();
		this.sizeField = new JTextField();
		this.lastModifiedField = new JTextField();
		this.iconLabel = new JLabel();
		this.nameField = new JTextField();
		this.spacerLabel = new JLabel();
		this.extraLabel = new JLabel();
		this.extraField = new JTextField();
		this.attributesPanel = new JPanel();
		this.attributesContentPanel = new JPanel();
		this.advancedPanel = new JPanel();
		this.metadataPanel = new JPanel();
		this.metadataSouthPanel = new JPanel();
		this.metadataButtonsPanel = new JPanel();
		this.addMetadataButton = new JButton();
		this.removeMetadataButton = new JButton();
		this.editMetadataButton = new JButton();
		this.metadataApplyPanel = new JPanel();
		this.applySubfoldersCheckBox = new JCheckBox();
		this.metadataCommitButton = new JButton();
		// The scroll pane wraps metadataTable, which already exists because it is built when the
		// fields are initialised, before this method is called.
		this.metadataScrollPane = new JScrollPane(this.metadataTable);
		this.logsPanel = new JPanel();
		this.logsButtonPanel = new JPanel();
		this.logsCommitButton = new JButton();
		this.s3Panel = new JPanel();
		this.requesterPayPanel = new JPanel();
		this.requesterPayCheckBox = new JCheckBox();
		this.requesterPayButtonPanel = new JPanel();
		this.requesterPayCommitButton = new JButton();
		this.requesterPayNoteLabel = new JLabel();
		this.s3CenterPanel = new JPanel();
		this.s3ActionPanel = new JPanel();

		// Closing the window disposes the dialog. The adapter registered next receives the window
		// events as well.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.addWindowListener(new WindowCloseAdapter(PropertiesDialog.this));

		this.generalPanel.setLayout(new BorderLayout());
		this.generalFormHolder.setLayout(new GridBagLayout());
		this.generalPanel.add(this.generalFormHolder, BorderLayout.CENTER);

        // Titles taken from this bundle use getString, which throws MissingResourceException if a
        // key is absent. Other labels go through StringUtil.tran instead.
        ResourceBundle res = ResourceBundle.getBundle("resources/bundle/strings");
		this.basicsPanel.setBorder(BorderFactory.createTitledBorder(res.getString("Basics")));

		this.basicsPanel.setLayout(new GridBagLayout());
		this.typeLabel.setText(StringUtil.tran("Type") + ":");

		GridBagConstraints typeLabelC;
		typeLabelC = new GridBagConstraints();
		// Labels go in column 0 at rows 2 to 5 and their value fields in column 1 on the same
		// rows, so each label lines up with its value. Row 1 holds a spacer and row 6 holds the
		// extra line.
		typeLabelC.gridx = 0;
		typeLabelC.gridy = 2;
		typeLabelC.anchor = GridBagConstraints.EAST;
		this.basicsPanel.add(this.typeLabel, typeLabelC);

		this.pathLabel.setText(StringUtil.tran("Path") + ":");

		GridBagConstraints pathLabelC;
		pathLabelC = new GridBagConstraints();
		pathLabelC.gridx = 0;
		pathLabelC.gridy = 3;
		pathLabelC.anchor = GridBagConstraints.EAST;
		this.basicsPanel.add(this.pathLabel, pathLabelC);

		this.sizeLabel.setText(StringUtil.tran("Size") + ":");

		GridBagConstraints sizeLabelC;
		sizeLabelC = new GridBagConstraints();
		sizeLabelC.gridx = 0;
		sizeLabelC.gridy = 4;
		sizeLabelC.anchor = GridBagConstraints.EAST;
		this.basicsPanel.add(this.sizeLabel, sizeLabelC);

		this.lastModifiedLabel.setText(StringUtil.tran("Last Modified") + ":");

		GridBagConstraints lastModifiedLabelC;
		lastModifiedLabelC = new GridBagConstraints();
		lastModifiedLabelC.gridx = 0;
		lastModifiedLabelC.gridy = 5;
		lastModifiedLabelC.anchor = GridBagConstraints.EAST;
		this.basicsPanel.add(this.lastModifiedLabel, lastModifiedLabelC);

        // The value fields are read-only and have no border, so they look like plain text. A mouse
        // listener is added to each of them in buildComponents.
        this.typeField.setEditable(false);
		this.typeField.setBorder(null);
		this.typeField.setPreferredSize(new Dimension(200, 16));

		GridBagConstraints typeFieldC;
		typeFieldC = new GridBagConstraints();
		typeFieldC.gridx = 1;
		typeFieldC.gridy = 2;
		typeFieldC.fill = GridBagConstraints.HORIZONTAL;
		typeFieldC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.typeField, typeFieldC);

		this.pathField.setEditable(false);
		this.pathField.setBorder(null);
		this.pathField.setPreferredSize(new Dimension(200, 16));

		GridBagConstraints pathFieldC;
		pathFieldC = new GridBagConstraints();
		pathFieldC.gridx = 1;
		pathFieldC.gridy = 3;
		pathFieldC.fill = GridBagConstraints.HORIZONTAL;
		pathFieldC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.pathField, pathFieldC);

		this.sizeField.setEditable(false);
		this.sizeField.setBorder(null);
		this.sizeField.setPreferredSize(new Dimension(200, 16));

		GridBagConstraints sizeFieldC;
		sizeFieldC = new GridBagConstraints();
		sizeFieldC.gridx = 1;
		sizeFieldC.gridy = 4;
		sizeFieldC.fill = GridBagConstraints.HORIZONTAL;
		sizeFieldC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.sizeField, sizeFieldC);

		this.lastModifiedField.setEditable(false);
		this.lastModifiedField.setBorder(null);
		this.lastModifiedField.setPreferredSize(new Dimension(200, 16));

		GridBagConstraints lastModifiedFieldC;
		lastModifiedFieldC = new GridBagConstraints();
		lastModifiedFieldC.gridx = 1;
		lastModifiedFieldC.gridy = 5;
		lastModifiedFieldC.fill = GridBagConstraints.HORIZONTAL;
		lastModifiedFieldC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.lastModifiedField, lastModifiedFieldC);

		// This text is only a placeholder. Because buildComponents runs only with at least one
		// entry, it always replaces this with the first entry's icon and clears the text.
		this.iconLabel.setText("Icon");

		GridBagConstraints iconLabelC;
		iconLabelC = new GridBagConstraints();
		// No grid position is set here, so GridBagLayout places the icon and name relative to the
		// components added before them instead of at a fixed cell.
		iconLabelC.anchor = GridBagConstraints.EAST;
		this.basicsPanel.add(this.iconLabel, iconLabelC);

		this.nameField.setEditable(false);
		this.nameField.setBorder(null);
		this.nameField.setPreferredSize(new Dimension(200, 16));

		GridBagConstraints nameFieldC;
		nameFieldC = new GridBagConstraints();
		nameFieldC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.nameField, nameFieldC);

		this.spacerLabel.setText("   ");

		GridBagConstraints spacerLabelC;
		spacerLabelC = new GridBagConstraints();
		spacerLabelC.gridx = 1;
		spacerLabelC.gridy = 1;
		spacerLabelC.fill = GridBagConstraints.HORIZONTAL;
		spacerLabelC.insets = new Insets(2, 10, 2, 2);
		this.basicsPanel.add(this.spacerLabel, spacerLabelC);

		// For S3 this label is renamed to the S3 location. For any other target the label and its
		// field are removed from the panel.
		this.extraLabel.setText("Extra:");

		GridBagConstraints locationLabelC;
		locationLabelC = new GridBagConstraints();
		locationLabelC.gridx = 0;
		locationLabelC.gridy = 6;
		locationLabelC.anchor = GridBagConstraints.EAST;
		locationLabelC.insets = new Insets(5, 0, 0, 0);
		this.basicsPanel.add(this.extraLabel, locationLabelC);

		this.extraField.setEditable(false);
		this.extraField.setBorder(null);

		GridBagConstraints locationFieldC;
		locationFieldC = new GridBagConstraints();
		locationFieldC.gridx = 1;
		locationFieldC.gridy = 6;
		locationFieldC.fill = GridBagConstraints.HORIZONTAL;
		locationFieldC.insets = new Insets(7, 10, 2, 2);
		this.basicsPanel.add(this.extraField, locationFieldC);

		// BorderLayout keeps one component per region, so the basics panel takes the center slot
		// that generalFormHolder was given earlier.
		this.generalPanel.add(this.basicsPanel, BorderLayout.CENTER);
		this.attributesPanel.setBorder(BorderFactory.createTitledBorder(res.getString("Attributes")));

		this.attributesPanel.setPreferredSize(new Dimension(350, 230));
		this.attributesPanel.setLayout(new GridBagLayout());

		GridBagConstraints attributesContentPanelC;
		attributesContentPanelC = new GridBagConstraints();
		// The content panel spans three columns, which matches the three-column rows that
		// buildComponents adds below it.
		attributesContentPanelC.gridwidth = 3;
		this.attributesPanel.add(this.attributesContentPanel, attributesContentPanelC);

		this.generalPanel.add(this.attributesPanel, BorderLayout.SOUTH);
		// Tabs are added in a fixed order (General 0, Advanced 1, S3 2). buildComponents depends
		// on these indices when it sets the icon on tab 1 and removes tab 2.
		this.tabs.addTab(res.getString("General"), this.generalPanel);
		this.advancedPanel.setLayout(new BorderLayout());
		this.metadataPanel.setBorder(BorderFactory.createTitledBorder(res.getString("Metadata")));
		this.metadataPanel.setLayout(new BorderLayout());
		this.metadataSouthPanel.setLayout(new BorderLayout());
		this.metadataButtonsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.addMetadataButton.setText("+");
		// Each button's listener gets this dialog, so the handler can reach the metadata table and
		// the shared maps.
		this.addMetadataButton.addActionListener(new AddMetadataListener(PropertiesDialog.this));
		this.metadataButtonsPanel.add(this.addMetadataButton);
		this.removeMetadataButton.setText("-");
		this.removeMetadataButton.addActionListener(new RemoveMetadataListener(PropertiesDialog.this));
		this.metadataButtonsPanel.add(this.removeMetadataButton);
		this.editMetadataButton.setText(res.getString("Edit"));
		this.editMetadataButton.addActionListener(new EditMetadataListener(PropertiesDialog.this));
		this.metadataButtonsPanel.add(this.editMetadataButton);
		this.metadataSouthPanel.add(this.metadataButtonsPanel, BorderLayout.CENTER);
		this.metadataApplyPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		// This checkbox applies to metadata commits only. Permission commits read the separate
		// attributesApplySubfoldersCheckBox created in buildComponents.
		this.applySubfoldersCheckBox.setText(res.getString("Apply_changes_to_subfolders"));
		this.metadataApplyPanel.add(this.applySubfoldersCheckBox);
		this.metadataCommitButton.setText(res.getString("Commit"));
		this.metadataCommitButton.addActionListener(new MetadataCommitListener(PropertiesDialog.this));
		this.metadataApplyPanel.add(this.metadataCommitButton);
		this.metadataSouthPanel.add(this.metadataApplyPanel, BorderLayout.SOUTH);
		// PAGE_END puts the button rows below the metadata table, which is added to the center
		// next.
		this.metadataPanel.add(this.metadataSouthPanel, BorderLayout.PAGE_END);

		this.metadataPanel.add(this.metadataScrollPane, BorderLayout.CENTER);
		this.advancedPanel.add(this.metadataPanel, BorderLayout.CENTER);
		this.logsPanel.setBorder(BorderFactory.createTitledBorder(res.getString("Logs")));
		this.logsPanel.setLayout(new BorderLayout());
		this.logsButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.logsCommitButton.setText(res.getString("Commit"));
		this.logsCommitButton.addActionListener(new LoggingCommitListener(PropertiesDialog.this));
		this.logsButtonPanel.add(this.logsCommitButton);
		this.logsPanel.add(this.logsButtonPanel, BorderLayout.SOUTH);
		// For non-S3 targets buildComponents removes this logs panel again.
		this.advancedPanel.add(this.logsPanel, BorderLayout.SOUTH);
		this.tabs.addTab(res.getString("Advanced"), this.advancedPanel);
		this.s3Panel.setLayout(new BorderLayout());
		this.requesterPayPanel.setBorder(BorderFactory.createTitledBorder(res.getString("Requester_pay")));
		this.requesterPayPanel.setLayout(new GridBagLayout());
		this.requesterPayCheckBox.setText(res.getString("Requester_pay"));

		GridBagConstraints requesterPayCheckBoxC;
		requesterPayCheckBoxC = new GridBagConstraints();
		requesterPayCheckBoxC.anchor = GridBagConstraints.WEST;
		requesterPayCheckBoxC.insets = new Insets(3, 3, 3, 3);
		this.requesterPayPanel.add(this.requesterPayCheckBox, requesterPayCheckBoxC);
		this.requesterPayButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.requesterPayCommitButton.setText(res.getString("Commit"));
		this.requesterPayCommitButton.addActionListener(new RequesterPayCommitListener(PropertiesDialog.this));
		this.requesterPayButtonPanel.add(this.requesterPayCommitButton);

		GridBagConstraints requesterPayButtonPanelC;
		requesterPayButtonPanelC = new GridBagConstraints();
		// Grid rows in the requester-pay panel: the checkbox takes the first row, the note row 1
		// and the commit buttons row 2.
		requesterPayButtonPanelC.gridx = 0;
		requesterPayButtonPanelC.gridy = 2;
		requesterPayButtonPanelC.fill = GridBagConstraints.HORIZONTAL;
		requesterPayButtonPanelC.insets = new Insets(3, 3, 3, 3);
		this.requesterPayPanel.add(this.requesterPayButtonPanel, requesterPayButtonPanelC);
		this.requesterPayNoteLabel.setText(res.getString("NoteRequesterPay"));

		GridBagConstraints requesterPayNoteLabelC;
		requesterPayNoteLabelC = new GridBagConstraints();
		requesterPayNoteLabelC.gridx = 0;
		requesterPayNoteLabelC.gridy = 1;
		requesterPayNoteLabelC.fill = GridBagConstraints.HORIZONTAL;
		requesterPayNoteLabelC.insets = new Insets(3, 3, 3, 3);
		this.requesterPayPanel.add(this.requesterPayNoteLabel, requesterPayNoteLabelC);
		this.s3Panel.add(this.requesterPayPanel, BorderLayout.NORTH);
		this.s3CenterPanel.setLayout(new BorderLayout());
		this.s3ActionPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.s3CenterPanel.add(this.s3ActionPanel, BorderLayout.CENTER);
		this.s3Panel.add(this.s3CenterPanel, BorderLayout.CENTER);
		this.tabs.addTab(res.getString("S3"), this.s3Panel);
		this.getContentPane().add(this.tabs, BorderLayout.CENTER);

		// The dialog is packed before buildComponents adds the attribute widgets, and the fixed
		// size set afterwards replaces the packed size.
		this.pack();

        // This must run after the widgets above exist, because it fills, rearranges and removes
        // them.
        this.buildComponents();

        this.setSize(480, 530);
        // The dialog is centered on the application frame after its final size is set, so the
        // centering uses the 480 by 530 size.
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
	}

    private JLabel spacerLabel;
    private JLabel extraLabel;
    private JLabel iconLabel;
    private JLabel lastModifiedLabel;
    private JLabel pathLabel;
    private JLabel requesterPayNoteLabel;
    private JLabel sizeLabel;
    private JLabel typeLabel;
    private JPanel attributesContentPanel;
    private JPanel attributesPanel;
    private JPanel basicsPanel;
    private JPanel advancedPanel;
    private JPanel generalPanel;
    JPanel logsPanel;
    private JPanel logsButtonPanel;
    private JPanel metadataPanel;
    private JPanel metadataApplyPanel;
    private JPanel metadataButtonsPanel;
    private JPanel metadataSouthPanel;
    private JPanel requesterPayButtonPanel;
    private JPanel s3Panel;
    private JPanel s3ActionPanel;
    private JPanel s3CenterPanel;
    private JPanel requesterPayPanel;
    private JPanel generalFormHolder;
    private JScrollPane metadataScrollPane;
    JTabbedPane tabs;
    JTextField extraField;
    private JTextField nameField;
    private JTextField lastModifiedField;
    private JTextField pathField;
    private JTextField sizeField;
    private JTextField typeField;
    /**
     * Created in buildComponents. It is laid out only for non-S3 targets outside the file chooser,
     * but a mouse listener is added to it in every case.
     */
    JTextField permissionsField;

    private JCheckBox hiddenCheckBox;
    private JCheckBox readOnlyCheckBox;
    private JButton addMetadataButton; 
    private JButton editMetadataButton;
    private JButton removeMetadataButton;
    private JButton logsCommitButton;
    JButton metadataCommitButton;
    private JButton requesterPayCommitButton;

    JCheckBox applySubfoldersCheckBox;
    JCheckBox requesterPayCheckBox;
    private JButton permissionsCommitButton;
    private JCheckBox attributesApplySubfoldersCheckBox;
    /**
     * Package-visible so that removeGrant and the listeners can read the selected grant row.
     */
    JTable attributesTable;
	private JScrollPane attributesScrollPane;
	private JButton addPermissionButton;
	private JButton removePermissionButton;
	private JLabel permissionsLabel;

    /**
     * Fills the dialog from the first entry and the target type. It picks the permission model,
     * builds the attributes area in one of three layouts, sets up or removes the metadata and S3
     * parts, and then writes the general fields for one or many entries.
     */
    private void buildComponents() {
        final FileEntry file = (FileEntry)this.items.get(0);
        if(this.isS3Resource()) {
            this.permissions = new AccessControlList();

            // Each value array holds a description at index 0, followed by any suggested values
            // for that header.
            this.headerDescriptions.put("Allow",
                    new String[] { "Valid actions for a specified resource", "GET", "HEAD" });
            this.headerDescriptions.put("Cache-Control",
                    new String[] { "Whether proxies/client may cache this object", "no-cache" });
            this.headerDescriptions.put("Content-Language",
                    new String[] { "The language the content is in" });
            // The Expires suggestion is the time when the dialog was built, formatted with a day
            // name, day, month, year, time and zone, in GMT. The default locale decides the
            // language of the day and month names.
            Date exp = new Date();
            SimpleDateFormat sdf;
            (sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz")).setTimeZone(TimeZone.getTimeZone("GMT"));
            String dates = sdf.format(exp);
            this.headerDescriptions.put("Expires",
                    new String[] { "Gives the date/time after which the response is considered stale", dates });
            this.headerDescriptions.put("From",
                    new String[] { "The email address of the user making the request" });
            this.headerDescriptions.put("x-amz-storage-class",
                    new String[] { "Storage Class", "REDUCED_REDUNDANCY", "STANDARD" });
        } else {
            this.permissions = new PosixPermissions();
        }
        // The cast requires createTableModel to return a DefaultTableModel, for both the ACL and
        // the POSIX model.
        this.tableModel = (DefaultTableModel)this.permissions.createTableModel();
        // Index 1 is the Advanced tab, based on the order in which initComponents2 added the tabs.
        this.tabs.setIconAt(1, AppContext.icon);
        String tmp = null;

        DateFormat format = GlobalOption.getInstance().getDateTimeFormat();
        boolean isSingleFile = false;
        boolean isMultipleType = false;
        // isSingleFile depends only on the controller type and not on how many entries there are.
        // It switches on the read-only/hidden layout and the type-description lookup.
        if(this.controller instanceof FileChooserPanel)
            isSingleFile = true;
        this.attributesScrollPane = new JScrollPane();
        this.attributesTable = new JTable();
        this.readOnlyCheckBox = new JCheckBox();
        this.hiddenCheckBox = new JCheckBox();
        this.attributesApplySubfoldersCheckBox = new JCheckBox();
        this.permissionsLabel = new JLabel();
        this.permissionsField = new JTextField();
        this.permissionsCommitButton = new JButton(this.commitAction);
        this.addPermissionButton = new JButton();
        this.removePermissionButton = new JButton();

        this.attributesScrollPane.setPreferredSize(new Dimension(430, 120));
        this.attributesScrollPane.setBorder(null);
        this.attributesTable.getTableHeader().setBorder(null);
        this.attributesTable.setBorder(null);
        this.attributesTable.setShowGrid(false);
        this.attributesTable.setModel(this.tableModel);
        this.attributesTable.setIntercellSpacing(new Dimension(0, 0));
        this.attributesTable.addMouseMotionListener(new AttributesTooltipListener(this));
        this.attributesScrollPane.setViewportView(this.attributesTable);
        this.attributesScrollPane.getViewport().setBackground(this.attributesTable.getBackground());

        // Only the POSIX model gets the status listener. The S3 ACL table is refreshed directly by
        // addGrantee and removeGrant.
        if(!this.isS3Resource()) {
        this.attributesTable.getModel().addTableModelListener(new TableStatusListener(this));
        }

        this.attributesTable.setShowGrid(false);

        TableColumnModel columnModel = this.metadataTable.getColumnModel();
        // Column i takes columnWidths[i], so the widths follow the column order of the metadata
        // table's column model.
        for(int i = 0; i < columnModel.getColumnCount(); i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setPreferredWidth(PropertiesDialog.columnWidths[i]);
        }
        TooltipCellRenderer renderer = new TooltipCellRenderer(this);
        // The same renderer is registered for each column's class, so every metadata cell is drawn
        // by one TooltipCellRenderer that works with this dialog.
        for(int i = 0; i < columnModel.getColumnCount(); i++) {
            this.metadataTable.setDefaultRenderer(this.headerTableModel.getColumnClass(i), renderer);
        }

        this.metadataScrollPane.setViewportView(this.metadataTable);
        this.metadataScrollPane.getViewport().setBackground(this.metadataTable.getBackground());
        this.popupMenu = new JPopupMenu();
        this.metadataTable.addMouseListener(new PropertiesMouseListener(this));

        GridBagConstraints c = new GridBagConstraints();
        // In the file-chooser case there is no permissions table. Read Only is checked when the
        // entry cannot be written, and Hidden reflects the entry's hidden state.
        if(isSingleFile) {
            c.gridx = 0;
            c.gridy = 0;
            this.readOnlyCheckBox.setText(StringUtil.tran("Read Only"));
            this.readOnlyCheckBox.setSelected(!file.canWrite());
            this.readOnlyCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.readOnlyCheckBox.setMargin(new Insets(0, 0, 0, 0));

            GridBagConstraints readOnlyCheckBoxC;
            (readOnlyCheckBoxC = new GridBagConstraints()).insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.readOnlyCheckBox, readOnlyCheckBoxC);
            this.hiddenCheckBox.setText(StringUtil.tran("Hidden"));
            this.hiddenCheckBox.setSelected(file.isHidden());
            this.hiddenCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.hiddenCheckBox.setMargin(new Insets(0, 0, 0, 0));

            GridBagConstraints hiddenCheckBoxC;
            (hiddenCheckBoxC = new GridBagConstraints()).insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.hiddenCheckBox, hiddenCheckBoxC);
        } else if(this.isS3Resource()) {
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 3;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.attributesScrollPane, c);

            this.addPermissionButton.setText("+");
            GridBagConstraints addPermissionButtonC;
            (addPermissionButtonC = new GridBagConstraints()).gridx = 0;
            addPermissionButtonC.gridy = 1;
            this.attributesPanel.add(this.addPermissionButton, addPermissionButtonC);

            this.removePermissionButton.setText("-");
            GridBagConstraints removePermissionButtonC;
            (removePermissionButtonC = new GridBagConstraints()).gridx = 1;
            removePermissionButtonC.gridy = 1;
            this.attributesPanel.add(this.removePermissionButton, removePermissionButtonC);

            this.attributesApplySubfoldersCheckBox.setText(StringUtil.tran("Apply changes to subfolders"));
            this.attributesApplySubfoldersCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.attributesApplySubfoldersCheckBox.setMargin(new Insets(0, 0, 0, 0));
            GridBagConstraints attributesApplySubfoldersCheckBoxC;
            (attributesApplySubfoldersCheckBoxC = new GridBagConstraints()).gridx = 2;
            attributesApplySubfoldersCheckBoxC.gridy = 1;
            attributesApplySubfoldersCheckBoxC.anchor = GridBagConstraints.EAST;
            attributesApplySubfoldersCheckBoxC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.attributesApplySubfoldersCheckBox, attributesApplySubfoldersCheckBoxC);

            GridBagConstraints permissionsCommitButtonC;
            (permissionsCommitButtonC = new GridBagConstraints()).gridx = 2;
            permissionsCommitButtonC.gridy = 2;
            permissionsCommitButtonC.anchor = GridBagConstraints.EAST;
            permissionsCommitButtonC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.permissionsCommitButton, permissionsCommitButtonC);
            // Setting the text after construction replaces whatever name the commit action gave
            // the button.
            this.permissionsCommitButton.setText(StringUtil.tran("Commit"));
            this.addPermissionButton.addActionListener(new AddGranteeListener(this));
            this.removePermissionButton.addActionListener(new RemoveGrantListener(this));
        } else {
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 3;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.attributesScrollPane, c);

            this.attributesApplySubfoldersCheckBox.setText(StringUtil.tran("Apply changes to subfolders"));
            this.attributesApplySubfoldersCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            this.attributesApplySubfoldersCheckBox.setMargin(new Insets(0, 0, 0, 0));
            GridBagConstraints attributesApplySubfoldersCheckBoxC;
            (attributesApplySubfoldersCheckBoxC = new GridBagConstraints()).gridx = 0;
            attributesApplySubfoldersCheckBoxC.gridy = 1;
            attributesApplySubfoldersCheckBoxC.gridwidth = 3;
            attributesApplySubfoldersCheckBoxC.anchor = GridBagConstraints.WEST;
            attributesApplySubfoldersCheckBoxC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.attributesApplySubfoldersCheckBox, attributesApplySubfoldersCheckBoxC);

            this.permissionsLabel.setText(StringUtil.tran("Permissions"));
            GridBagConstraints permissionsLabelC;
            (permissionsLabelC = new GridBagConstraints()).gridx = 0;
            permissionsLabelC.gridy = 2;
            permissionsLabelC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.permissionsLabel, permissionsLabelC);
            this.permissionsField.setPreferredSize(new Dimension(60, 20));
            GridBagConstraints permissionsFieldC;
            (permissionsFieldC = new GridBagConstraints()).gridx = 1;
            permissionsFieldC.gridy = 2;
            permissionsFieldC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.permissionsField, permissionsFieldC);
            this.permissionsField.setHorizontalAlignment(SwingConstants.TRAILING);
            this.permissionsField.addKeyListener(new PermissionsFieldKeyListener(this));

            String perms;
            // The first entry is cast to FtpFile to read its permission string. If the string is
            // null the model keeps its initial values.
            if((perms = ((FtpFile)file).getPermissions()) != null) {
                try {
                    ((PosixPermissions)this.permissions).parsePermissions(perms);
                    this.tableModel.fireTableDataChanged();
                } catch(NumberFormatException nfe) {
                    // ignore
                }
            }

            GridBagConstraints permissionsCommitButtonC;
            (permissionsCommitButtonC = new GridBagConstraints()).gridx = 2;
            permissionsCommitButtonC.gridy = 2;
            permissionsCommitButtonC.insets = new Insets(3, 3, 3, 3);
            this.attributesPanel.add(this.permissionsCommitButton, permissionsCommitButtonC);
        }
        /* (secondary) metadata components */
        if(this.isS3Resource()) {
            // With more than one S3 entry, the modifiable section is titled as added headers
            // rather than modifiable ones.
            this.modifiableHeadersTitle = items.size() > 1 ? StringUtil.tran("Added Headers") : StringUtil.tran("Modifiable Headers");
            this.extraLabel.setText(StringUtil.tran("S3 Location") + ":");
            // the metadata is loaded in the background
            new LoadPropertiesThread(this, (FtpFile)file).start();
        } else {
            // Non-S3 targets lose the logs panel, the metadata buttons and commit row, the extra
            // row and the S3 tab. From then on only tabs 0 and 1 exist.
            this.advancedPanel.remove(this.logsPanel);
            this.metadataPanel.remove(this.metadataSouthPanel);
            this.basicsPanel.remove(this.extraLabel);
            this.basicsPanel.remove(this.extraField);
            this.tabs.removeTabAt(2);

            // Only plain files get checksum rows. Each row starts with a prompt text instead of a
            // value: local files get six algorithms, and remote files whose protocol code is
            // between 1 and 4 get MD5, SHA-1 and CRC32.
            if(file.isFile()) {
                if(file.isLocal()) {
                    String clickString = StringUtil.tran("Click to retrieve");
                    this.constantHeadersTitle = StringUtil.tran("Checksum");
                    this.displayedMetadata.put("MD5", clickString);
                    this.displayedMetadata.put("SHA-1", clickString);
                    this.displayedMetadata.put("SHA-256", clickString);
                    this.displayedMetadata.put("SHA-384", clickString);
                    this.displayedMetadata.put("SHA-512", clickString);
                    this.displayedMetadata.put("CRC32", clickString);
                    this.headerTableModel.fireTableDataChanged();
                } else {
                    FtpSite fs;
                    if((fs = (FtpSite)file.getSite()).getProtocol() > 0 && fs.getProtocol() <= 4) {
                        String clickString = StringUtil.tran("Click to retrieve");
                        this.constantHeadersTitle = StringUtil.tran("Checksum");
                        this.displayedMetadata.put("MD5", clickString);
                        this.displayedMetadata.put("SHA-1", clickString);
                        this.displayedMetadata.put("CRC32", clickString);
                        this.headerTableModel.fireTableDataChanged();
                    }
                }
            }
        }
        /* general components */
        if(this.items.size() == 1) {
            this.iconLabel.setIcon(AppContext.getInstance().getFileView().getFileIcon(file));
            this.iconLabel.setText("");
            this.nameField.setText(file.getName2());
            if(file.getLastModified() != null) {
                this.lastModifiedField.setText(format.format(file.getLastModified()));
            }
            this.sizeField.setText(DialogUtil.formatByteSize(file.getLength()));
            // Outside the file chooser the type is only Directory or File. In the chooser it is
            // the file view's description, set only when the entry exists; otherwise the field
            // stays empty.
            if(!isSingleFile) {
                this.typeField.setText(file.isDirectory() ? StringUtil.tran("Directory") : StringUtil.tran("File"));
            } else if(file.exists2()) {
                tmp = AppContext.getInstance().getFileView().getTypeDescription(file);
                this.typeField.setText(tmp);
            }
        } else if(this.items.size() > 1) {
            // Summary over all entries. For example, two files of one type and one folder give "2
            // Files, 1 Folders". The size is the sum of all lengths, including entries that are
            // neither a file nor a directory, which are counted in neither group.
            int fc = 0;
            int dc = 0;
            long sum = 0L;
            this.iconLabel.setIcon(AppContext.getInstance().getFileView().getFileIcon(file));
            this.iconLabel.setText("");
            this.nameField.setText(StringUtil.tran("Multiple Values"));
            for(int i = 0; i < this.items.size(); i++) {
                FileEntry item = (FileEntry)this.items.get(i);
                if(item.isDirectory()) {
                    dc++;
                } else if(item.isFile()) {
                    fc++;
                }
                sum += item.getLength();
                // tmp starts as the first entry's description. When any later description differs,
                // isMultipleType turns true and no more descriptions are compared.
                if(!isMultipleType) {
                    if(tmp == null) {
                        tmp = AppContext.getInstance().getFileView().getTypeDescription(item);
                    } else if(!tmp.equals(AppContext.getInstance().getFileView().getTypeDescription(item))) {
                        isMultipleType = true;
                    }
                }
            }
            // This replaces the "Multiple Values" text set on the name field above.
            this.nameField.setText(fc + " " + StringUtil.tran("Files") + ", " + dc + " " + StringUtil.tran("Folders"));
            this.lastModifiedField.setText(StringUtil.tran("Multiple Values"));
            this.sizeField.setText(DialogUtil.formatByteSize(sum));

            // Both branches set the same text: the shared type description, or the multiple-values
            // label when the types differ.
            if(!isSingleFile) {
                this.typeField.setText(isMultipleType ? StringUtil.tran("Multiple_Values") : tmp);
            } else {
                this.typeField.setText(isMultipleType ? StringUtil.tran("Multiple_Values") : tmp);
            }
        }

        // The path shown is the first entry's parent. When the entry has no parent the path is
        // empty.
        FileEntry parent = file.getParentFile();
        this.pathField.setText(parent == null ? "" : parent.getAbsolutePath());
        // Every read-only field, including the permissions field, gets its own mouse listener that
        // wraps that field.
        this.nameField.addMouseListener(new TextFieldMouseListener(this.nameField));
        this.lastModifiedField.addMouseListener(new TextFieldMouseListener(this.lastModifiedField));
        this.pathField.addMouseListener(new TextFieldMouseListener(this.pathField));
        this.sizeField.addMouseListener(new TextFieldMouseListener(this.sizeField));
        this.typeField.addMouseListener(new TextFieldMouseListener(this.typeField));
        this.permissionsField.addMouseListener(new TextFieldMouseListener(this.permissionsField));

        /* key bindings */
        NamedAction.bind(this.getRootPane(), this.keyHandler, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // The same close action is bound on the root pane and on these components, each for key
        // events while focus is inside them.
        NamedAction.bind(this.generalPanel, this.keyHandler, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        NamedAction.bind(this.advancedPanel, this.keyHandler, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        NamedAction.bind(this.attributesTable, this.keyHandler, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * <p>Returns the value held by channel-based permissions, or "000" otherwise.</p>
     */
    public final String getOctalPermissions() {
        // The instanceof check also rejects null. An ACL-backed dialog, used for S3, always gets
        // "000".
        if(this.permissions != null && this.permissions instanceof PosixPermissions) {
            return ((PosixPermissions)this.permissions).toOctalString();
        }

        return "000";
    }

    /**
     * <p>Marks the dialog as cancelled and closes it.</p>
     */
    public final void cancel() {
        // The flag is set before disposing, so work still running that calls onEntry sees the
        // cancellation on the next entry it reports.
        this.cancelled = true;
        this.dispose();
    }

    /**
     * <p>Fails with a {@link UserCanceledException} once the dialog has been cancelled.</p>
     */
    public final void onEntry(FileEntry file) {
        // UserCanceledException is rethrown through throwUnchecked, so it can leave this method
        // even though the method declares no exceptions. The caller stops at the first entry
        // reported after cancel.
        try {
            if(this.cancelled) {
                throw new UserCanceledException();
            }
        } catch(Throwable t) {
            throw throwUnchecked(t);
        }
    }

    public final void onSkipped(FileEntry file) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * <p>Copies the given metadata; keys present in the second map are left out
     * of the displayed metadata.</p>
     */
    public final void setMetadata(Map constant, Map removed) {
        // All four maps are cleared first. The hidden map is not refilled here, so it ends up
        // empty.
        this.originalMetadata.clear();
        this.displayedMetadata.clear();
        this.hiddenMetadata.clear();
        this.removedMetadata.clear();

        // A null constant map counts as empty. The removed map goes straight to putAll, so it must
        // not be null.
        if(constant == null) {
            constant = new HashMap();
        }
        this.originalMetadata.putAll(constant);
        this.removedMetadata.putAll(removed);
        // The displayed map starts as a full copy in insertion order and then loses every key in
        // the removed map. For example, constant {A=1, B=2} with removed {B=x} shows only A=1.
        this.displayedMetadata.putAll(this.originalMetadata); // copy
        for(Iterator keys = this.removedMetadata.keySet().iterator(); keys.hasNext();) {
            this.displayedMetadata.remove(keys.next());
        }
    }

    /**
     * Closing the window is handled as a cancel: the flag is set and the dialog is disposed.
     */
    static void onWindowClosing(PropertiesDialog dialog, WindowEvent event) {
        dialog.cancel();
    }

    /**
     * <p>Asks for a new header until a key is entered that is not yet present.</p>
     */
    static void onAddMetadata(PropertiesDialog dialog, ActionEvent event) {
        // The loop ends when input.key is null after the prompt closes. The prompt is shown again,
        // with an error, each time the key entered already exists in the displayed or the removed
        // map.
        KeyValueDialog input = new KeyValueDialog(dialog, StringUtil.tran("Input Metadata"), dialog.headerDescriptions);
        input.setVisible(true);
        while(input.key != null) {
                if(!dialog.displayedMetadata.containsKey(input.key) && !dialog.removedMetadata.containsKey(input.key)) {
                    // A new key is stored in removedMetadata, and one row is reported as inserted
                    // at the current row count.
                    dialog.removedMetadata.put(input.key, input.value);
                    ((DefaultTableModel)dialog.metadataTable.getModel())
                            .fireTableRowsInserted(dialog.metadataTable.getRowCount(), dialog.metadataTable.getRowCount());
                    return;
                }
                input.showError(StringUtil.tran("A key with the same name already exists"));
                input.setVisible(true);
        }
    }

    /**
     * Keys come from column 0 of each selected row, and null keys are skipped. Only entries in
     * removedMetadata can be deleted, so keys that exist only in displayedMetadata stay.
     */
    static void onRemoveMetadata(PropertiesDialog dialog, ActionEvent event) {
        int[] rows;
        if((rows = dialog.metadataTable.getSelectedRows()).length > 0) {
            List keys = new ArrayList();
            for(int i = 0; i < rows.length; i++) {
                Object key;
                if((key = dialog.metadataTable.getValueAt(rows[i], 0)) != null) {
                    keys.add(key);
                }
            }
            boolean removed = false;
            for(int i = 0; i < keys.size(); i++) {
                if(dialog.removedMetadata.remove(keys.get(i)) != null) {
                    removed = true;
                }
            }
            // The table is refreshed only when at least one key was actually taken out of the
            // removed map.
            if(removed) {
                ((DefaultTableModel)dialog.metadataTable.getModel()).fireTableDataChanged();
            }
        }
    }

    /**
     * The value column, index 1, is edited only if the table allows it for the selected row and no
     * other edit is already in progress.
     */
    static void onEditMetadata(PropertiesDialog dialog, ActionEvent event) {
        int row = dialog.metadataTable.getSelectedRow();
        if(dialog.metadataTable.isCellEditable(row, 1) && !dialog.metadataTable.isEditing()) {
            dialog.metadataTable.editCellAt(row, 1);
        }
    }

    static void onCommitMetadata(PropertiesDialog dialog, ActionEvent event) {
        // Without registration the registration prompt is shown and the dialog stays open.
        if(!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
            return;
        }
        // In multi-target mode nothing is committed and the dialog stays open. Otherwise the
        // dialog closes even when changes is null and nothing is started.
        if(!dialog.multiTarget) {
            if(dialog.changes != null && dialog.items.size() > 0) {
                ((FileBrowserPanel)dialog.controller).startTransferWithOptions(dialog.items, dialog.removedMetadata, dialog.changes,
                        dialog.items.size() == 1, dialog.applySubfoldersCheckBox.isSelected());
            }
            dialog.dispose();
        }
    }

    /**
     * loggingOptions must already be set before this runs, because it is read without a null
     * check.
     */
    static void onCommitLogging(PropertiesDialog dialog, ActionEvent event) {
        if(!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
            return;
        }
        if(!dialog.multiTarget) {
            S3LoggingPanel logging;
            BucketLogging status;
            // With logging enabled, the bucket comes from the combo box, or from the panel's
            // default bucket when nothing is selected.
            if((logging = dialog.loggingOptions).loggingCheckBox.isSelected()) {
                String targetBucket;
                if((targetBucket = (String)logging.bucketCombo.getSelectedItem()) == null) {
                    targetBucket = logging.defaultBucket;
                }
                // A prefix that is empty after trimming marks the field with the error color and
                // throws, so the dialog stays open for correction.
                if(logging.prefixField.getText().trim().equals("")) {
                    logging.prefixField.setBackground(AppContext.errorColor);
                    throw new RuntimeException("Prefix is empty");
                }
                status = new BucketLogging(targetBucket, logging.prefixField.getText().trim());
            } else {
                // With logging disabled, an empty BucketLogging is sent. Either way the status is
                // applied to the default bucket and the dialog closes.
                status = new BucketLogging();
            }
            ((FileBrowserPanel)dialog.controller).startTransferByName(dialog.loggingOptions.defaultBucket, status, true);
            dialog.dispose();
        }
    }

    static void onCommitRequesterPay(PropertiesDialog dialog, ActionEvent event) {
        // The first entry is cast to FtpFile and the change runs on its own thread. The dialog is
        // not closed here.
        FtpFile file = (FtpFile)dialog.items.get(0);
        new ApplyRequesterPayThread(dialog, file).start();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked at runtime, so the original Throwable is thrown unchanged.
        // The return type lets callers write "throw throwUnchecked(t)", which marks the call site
        // as a path that does not continue.
        throw (T)thrown;
    }

}
