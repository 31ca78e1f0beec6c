/*
 * Builds and fills a modal Swing form for creating or editing an Amazon CloudFront distribution.
 * The constructor runs three steps in a fixed order: initComponents builds the General and Private
 * Content tabs, populateFields fills them, and setSize sets the final size. In mode 1 the form
 * gets defaults, such as a timestamp comment, and the domain and status fields are hidden. In mode
 * 2 it copies values from a DistributionItem and locks the bucket, delivery and origin choices; if
 * that item has no DistributionConfig yet, it starts a ListIdentitiesThread on the dialog. The
 * button, radio, check box and combo listeners each receive the dialog itself and work through its
 * package-private fields, while cnameModel backs the alias list, which getCnameAliases reads back.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import resources.bundle.StringUtil;

/**
 * @brief Dialog window for configuration
 */
public final class DistributionDialog extends JDialog {
    /// Run mode (ADD(1) / MODIFY(2))
    int mode = 1;
    /// CNAME alias list model
    DefaultListModel cnameModel = new DefaultListModel();
    /// Distribution configuration to edit
    DistributionItem distributionConfig = null;
    /// Active client
    FtpFile client = null;
    /// FilePanel instance
    FilePanel handler = null;
    /// Instance of DistributionListDialog that owns this dialog
    DistributionListDialog owner = null;
    /// Access logging configuration panel
    S3LoggingPanel loggingPanel = null;
    /// Origin (S3 buckets) names
    private String originNames[] = null;
    /// Bucket name
    String bucketName = null;

    /// Delivery method group(Download/Streaming)
    private ButtonGroup deliveryGroup;
    /// Origin protocol group (HTTP only/Match)
    private ButtonGroup protocolGroup;
    /// Orgin group(S3/Custom)
    private ButtonGroup originGroup;
    /// Add button for Signer list
    JButton addSignerButton;
    /// Add button for Alias list
    private JButton addAliasButton;
    /// Remove button for Alias list
    private JButton removeAliasButton;
    /// Cancel button
    private JButton cancelButton;
    /// OK button
    private JButton okButton;
    /// Remove button for Signer list
    JButton removeSignerButton;
    /// Check box for Enabled option
    JCheckBox enabledCheckBox;
    /// Check box for Private Content option
    JCheckBox privateCheckBox;
    /// Check box for HTTPS only
    JCheckBox httpsOnlyCheckBox;
    /// Check box for Add myself as a trustable signer
    JCheckBox addSelfCheckBox;
    /// Host ID combo box
    JComboBox identityCombo;
    /// S3 bucket list (names)
    JComboBox bucketCombo;
    /// Comment label for Identity panel
    private JLabel commentLabel;
    /// ID label
    private JLabel idLabel;
    /// CNAME field label
    private JLabel cnameLabel;
    /// Comment label (on General tab)
    private JLabel commentsLabel;
    /// Root object label
    private JLabel defaultRootLabel;
    /// e.g. label
    private JLabel exampleLabel;
    /// Delivery method label
    private JLabel deliveryMethodLabel;
    /// Domain name label
    private JLabel domainNameLabel;
    /// HTTP port label
    private JLabel httpPortLabel;
    /// Origin label
    private JLabel originLabel;
    /// Protocol label
    private JLabel originProtocolLabel;
    /// HTTPS port label
    private JLabel httpsPortLabel;
    /// Origin type label
    private JLabel originTypeLabel;
    /// S3 canonical user ID label
    private JLabel canonicalUserIdLabel;
    /// Status label
    private JLabel statusLabel;
    /// CNAME Aliases list
    JList aliasList;
    /// Trusted Signer list
    JList signerList;
    /// Button panel
    private JPanel buttonPanel;
    /// Logging panel
    private JPanel logPanel;
    /// General tab
    private JPanel generalTab;
    /// Delivery method panel
    private JPanel deliveryPanel;
    /// General panel
    private JPanel mainPanel;
    /// Where to store HTTP port and HTTPS port
    private JPanel protocolPanel;
    /// Origin panel
    private JPanel originPanel;
    /// Private content tab panel
    private JPanel privateTab;
    /// Origin Access Identify (OAI) panel
    private JPanel identityPanel;
    /// padding space
    private JPanel paddingPanel;
    /// Filler panel
    private JPanel fillerPanel;
    /// Trusted Signer panel
    private JPanel signersPanel;
    /// Custom origin radio button
    private JRadioButton customOriginRadio;
    /// Download radio button
    private JRadioButton downloadRadio;
    /// HTTP only radio button
    JRadioButton httpOnlyRadio;
    /// Protocol follows viewer radio button
    private JRadioButton matchViewerRadio;
    /// S3 origin radio button
    JRadioButton s3OriginRadio;
    /// Streaming (RTMP) delivery method radio button
    JRadioButton streamingRadio;
    /// Aliases scroll panel
    private JScrollPane aliasScroll;
    /// Comment scroll pane
    private JScrollPane commentScroll;
    /// Trusted signer list scroll pane
    private JScrollPane signerScroll;
    /// HTTP port spinner
    JSpinner httpPort;
    /// HTTPS port spinner
    JSpinner httpsPort;
    /// Tab panel
    private JTabbedPane tabs;
    /// OAI comment text area
    JTextArea commentArea;
    /// CNAME field
    JTextField cnameField;
    /// Comment field
    JTextField commentField;
    /// Default root field
    JTextField defaultRootField;
    /// Domain name field
    private JTextField domainNameField;
    /// S3 Canonical ID field
    JTextField canonicalIdField;
    /// Status field
    private JTextField statusField;

    /**
     * @brief Dialog for CloudFront creation/modification
     *
     * @param owner DistributionListDialog (creation/modification)
     * @param mode Run mode
     * @param distributionConfig DistributionItem to create/modify
     * @param client FtpFile instance of currently active client
     * @param handler FilePanel instance
     * @param originNames S3 bucket names
     * @param bucketName Active bucket name
     */
    public DistributionDialog(DistributionListDialog owner, int mode, DistributionItem distributionConfig,
                              FtpFile client, FilePanel handler, String originNames[], String bucketName) {
        // The dialog is modal to its owning DistributionListDialog, and its title comes from the
        // translated "Distribution" string.
        super(owner, StringUtil.tran("Distribution"), true);
        this.owner = owner;
        this.mode = mode;
        this.distributionConfig = distributionConfig;
        this.client = client;
        this.handler = handler;
        this.originNames = originNames;
        this.bucketName = bucketName;
        // initComponents has to run before populateFields, because populateFields writes into
        // bucketCombo, the radios and the text fields, which stay null until initComponents
        // creates them.
        initComponents();
        populateFields();
        // This runs after the pack() call at the end of initComponents, so the fixed 600 by 550
        // size replaces the packed size.
        setSize(600, 550);
    }

    /**
     * @brief Initialize all components in this dialog
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Every component is created up front, before any layout or listener wiring, so later
        // steps can refer to any field no matter where it sits on screen.
        deliveryGroup = new ButtonGroup();
        originGroup = new ButtonGroup();
        protocolGroup = new ButtonGroup();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        tabs = new JTabbedPane();
        generalTab = new JPanel();
        logPanel = new JPanel();
        mainPanel = new JPanel();
        domainNameLabel = new JLabel();
        domainNameField = new JTextField();
        statusLabel = new JLabel();
        statusField = new JTextField();
        commentsLabel = new JLabel();
        commentField = new JTextField();
        enabledCheckBox = new JCheckBox();
        cnameLabel = new JLabel();
        cnameField = new JTextField();
        addAliasButton = new JButton();
        removeAliasButton = new JButton();
        aliasScroll = new JScrollPane();
        aliasList = new JList<>();
        deliveryMethodLabel = new JLabel();
        originLabel = new JLabel();
        bucketCombo = new JComboBox<>();
        httpsOnlyCheckBox = new JCheckBox();
        deliveryPanel = new JPanel();
        downloadRadio = new JRadioButton();
        streamingRadio = new JRadioButton();
        defaultRootLabel = new JLabel();
        defaultRootField = new JTextField();
        exampleLabel = new JLabel();
        originTypeLabel = new JLabel();
        originPanel = new JPanel();
        s3OriginRadio = new JRadioButton();
        customOriginRadio = new JRadioButton();
        originProtocolLabel = new JLabel();
        protocolPanel = new JPanel();
        httpOnlyRadio = new JRadioButton();
        matchViewerRadio = new JRadioButton();
        httpPortLabel = new JLabel();
        httpPort = new JSpinner();
        httpsPortLabel = new JLabel();
        httpsPort = new JSpinner();
        privateTab = new JPanel();
        privateCheckBox = new JCheckBox();
        signersPanel = new JPanel();
        addSignerButton = new JButton();
        removeSignerButton = new JButton();
        signerScroll = new JScrollPane();
        signerList = new JList<>();
        addSelfCheckBox = new JCheckBox();
        identityPanel = new JPanel();
        idLabel = new JLabel();
        identityCombo = new JComboBox<>();
        canonicalUserIdLabel = new JLabel();
        canonicalIdField = new JTextField();
        commentLabel = new JLabel();
        commentScroll = new JScrollPane();
        commentArea = new JTextArea();
        paddingPanel = new JPanel();
        fillerPanel = new JPanel();

        // Closing the window disposes the dialog instead of only hiding it, so a closed instance
        // is not meant to be shown again.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Most labels are read from this bundle; a missing key makes getString throw
        // MissingResourceException and the dialog fails to build.
        ResourceBundle rb = ResourceBundle.getBundle("resources/bundle/strings");

        okButton.setText(rb.getString("ok")); // NOI18N
        // The OK listener receives the dialog itself, so it can read the package-private fields
        // and the mode chosen in the constructor.
        okButton.addActionListener(new RunModeListener(this));
        buttonPanel.add(okButton);

        cancelButton.setText(rb.getString("cancel")); // NOI18N
        cancelButton.addActionListener(new CloseDialogListener(this));
        buttonPanel.add(cancelButton);

        // The button row sits in the SOUTH region of the content pane; the tab pane is added to
        // CENTER near the end of this method.
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        generalTab.setLayout(new BorderLayout());

        logPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("Logs"))); // NOI18N
        logPanel.setLayout(new BorderLayout());
        // The logging box takes the CENTER of the General tab and stays empty until populateFields
        // adds the S3LoggingPanel; the main grid goes to NORTH further down.
        generalTab.add(logPanel, BorderLayout.CENTER);

        mainPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("Main"))); // NOI18N
        mainPanel.setLayout(new GridBagLayout());

        domainNameLabel.setText(rb.getString("Domain_Name")); // NOI18N
        // mainPanel rows in order of gridy: 1 origin type, 2 delivery method, 3 origin protocol, 4
        // origin bucket, 5 domain name and status, 6 comments, 7 CNAME entry, 8 to 10 alias list,
        // 11 HTTPS only, 12 default root object.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(domainNameLabel, gridBagConstraints);

        // The domain name is read-only because it is only copied from an existing distribution in
        // mode 2; populateFields hides it in mode 1.
        domainNameField.setEditable(false);
        domainNameField.setPreferredSize(new Dimension(200, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(domainNameField, gridBagConstraints);

        statusLabel.setText(rb.getString("Status")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(statusLabel, gridBagConstraints);

        statusField.setEditable(false);
        statusField.setPreferredSize(new Dimension(80, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        // RELATIVE width makes the status field the second-to-last cell of row 5, so it does not
        // stretch to the row end.
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(statusField, gridBagConstraints);

        commentsLabel.setText(rb.getString("Comments")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(commentsLabel, gridBagConstraints);

        commentField.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        // The comment field spans columns 1 to 3, so it lines up with the bucket combo and the
        // radio panels above it.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(commentField, gridBagConstraints);

        // New distributions start enabled; in mode 2 populateFields replaces this with the stored
        // enabled flag.
        enabledCheckBox.setSelected(true);
        enabledCheckBox.setText(rb.getString("Enable_Amazon_CloudFront_Distribution")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        // No gridx or gridy is set here, so the check box uses the RELATIVE defaults, and its cell
        // depends on the order in which components are added to mainPanel.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(9, 3, 9, 3);
        mainPanel.add(enabledCheckBox, gridBagConstraints);

        cnameLabel.setText("CNAME"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(cnameLabel, gridBagConstraints);

        cnameField.setPreferredSize(new Dimension(200, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(cnameField, gridBagConstraints);

        addAliasButton.setText("+"); // NOI18N
        // The plus button sits at column 2, row 8, beside the top of the alias list, which spans
        // rows 8 to 10 in column 1.
        addAliasButton.addActionListener(new AddCnameListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        mainPanel.add(addAliasButton, gridBagConstraints);

        removeAliasButton.setText("-"); // NOI18N
        removeAliasButton.addActionListener(new RemoveItemListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 3, 0, 3);
        mainPanel.add(removeAliasButton, gridBagConstraints);

        // The list shows cnameModel directly, so the entries on screen are the same data that
        // getCnameAliases returns; single selection means at most one alias is selected at a time.
        aliasList.setModel(cnameModel);
        aliasList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        aliasList.setVisibleRowCount(4);
        aliasScroll.setViewportView(aliasList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(aliasScroll, gridBagConstraints);

        deliveryMethodLabel.setText(rb.getString("Delivery_Method")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(deliveryMethodLabel, gridBagConstraints);

        originLabel.setText(rb.getString("Origin")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(originLabel, gridBagConstraints);

        // The combo is left empty here; populateFields adds the bucket names and selects the
        // active bucket.
        bucketCombo.setMaximumSize(new Dimension(300, 22));
        bucketCombo.setPreferredSize(new Dimension(300, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(bucketCombo, gridBagConstraints);

        httpsOnlyCheckBox.setText(rb.getString("HTTPS_Connections_Only")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Unlike its neighbours, the HTTPS-only check box has no insets; loadDistribution checks
        // it only for an https-only protocol list.
        mainPanel.add(httpsOnlyCheckBox, gridBagConstraints);

        deliveryPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        deliveryGroup.add(downloadRadio);
        // The ButtonGroup keeps exactly one delivery method selected, and Download is the starting
        // choice.
        downloadRadio.setSelected(true);
        downloadRadio.setText(rb.getString("Download")); // NOI18N
        deliveryPanel.add(downloadRadio);

        deliveryGroup.add(streamingRadio);
        streamingRadio.setText(rb.getString("Streaming")); // NOI18N
        // Only the Streaming radio has a listener; selecting Download fires no handler of its own.
        streamingRadio.addActionListener(new ToggleVisibilityListener(this));
        deliveryPanel.add(streamingRadio);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(deliveryPanel, gridBagConstraints);

        defaultRootLabel.setText(rb.getString("Default_root_object")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(defaultRootLabel, gridBagConstraints);

        defaultRootField.setPreferredSize(new Dimension(11, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(defaultRootField, gridBagConstraints);

        exampleLabel.setText(StringUtil.tran("e.g.") + ", index.htm"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(exampleLabel, gridBagConstraints);

        originTypeLabel.setText(rb.getString("Origin_type")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(originTypeLabel, gridBagConstraints);

        originPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        originGroup.add(s3OriginRadio);
        // S3 origin is the default choice; with it selected, updateVisibility shows the delivery
        // method row and hides the protocol row.
        s3OriginRadio.setSelected(true);
        s3OriginRadio.setText(rb.getString("S3_Origin")); // NOI18N
        s3OriginRadio.addActionListener(new RefreshListener(this));
        originPanel.add(s3OriginRadio);

        originGroup.add(customOriginRadio);
        customOriginRadio.setText(rb.getString("Custom_Origin")); // NOI18N
        // The two origin radios use different listeners, RefreshListener for S3 and ReloadListener
        // for custom, and each gets the dialog.
        customOriginRadio.addActionListener(new ReloadListener(this));
        originPanel.add(customOriginRadio);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(originPanel, gridBagConstraints);

        originProtocolLabel.setText(rb.getString("Origin_protocol_policy")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(originProtocolLabel, gridBagConstraints);

        protocolPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        protocolGroup.add(httpOnlyRadio);
        // HTTP only is the default origin protocol policy; this row is visible only while the
        // custom origin radio is selected.
        httpOnlyRadio.setSelected(true);
        httpOnlyRadio.setText(rb.getString("HTTP_only")); // NOI18N
        protocolPanel.add(httpOnlyRadio);

        protocolGroup.add(matchViewerRadio);
        matchViewerRadio.setText(rb.getString("Match_viewer")); // NOI18N
        protocolPanel.add(matchViewerRadio);

        httpPortLabel.setText(rb.getString("HTTP_port")); // NOI18N
        protocolPanel.add(httpPortLabel);

        httpPort.setPreferredSize(new Dimension(50, 20));
        // The default port 80 goes into the spinner's default number model, which sets no minimum
        // or maximum.
        httpPort.setValue(new Integer(80));
        protocolPanel.add(httpPort);

        httpsPortLabel.setText(rb.getString("HTTPS_port")); // NOI18N
        protocolPanel.add(httpsPortLabel);

        // The HTTPS spinner gets a NumberEditor built from an empty pattern, while the HTTP
        // spinner keeps its default editor, so the two may format numbers differently.
        httpsPort.setEditor(new JSpinner.NumberEditor(httpsPort, ""));
        httpsPort.setPreferredSize(new Dimension(50, 20));
        httpsPort.setValue(new Integer(443));
        protocolPanel.add(httpsPort);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(protocolPanel, gridBagConstraints);

        // The main grid takes the NORTH of the General tab, above the logging box in CENTER.
        generalTab.add(mainPanel, BorderLayout.NORTH);

        tabs.addTab(rb.getString("General"), generalTab); // NOI18N

        privateTab.setLayout(new GridBagLayout());

        privateCheckBox.setText(rb.getString("Enable_Private_Distribution")); // NOI18N
        // The private-content check box gets its own listener; loadDistribution sets it from
        // config.isPrivate() without the user clicking it.
        privateCheckBox.addActionListener(new EnableOptionsListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        // Added first with default constraints, the check box takes the top-left cell of the
        // Private Content grid, above the identity panel at row 1 and the signers panel at row 2.
        privateTab.add(privateCheckBox, gridBagConstraints);

        signersPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("Trusted_Signers"))); // NOI18N
        signersPanel.setPreferredSize(new Dimension(390, 200));
        signersPanel.setLayout(new GridBagLayout());

        addSignerButton.setText("+"); // NOI18N
        // The signer plus and minus buttons share row 2 below the signer list, which spans three
        // columns at row 1.
        addSignerButton.addActionListener(new AddTrustSignerListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        signersPanel.add(addSignerButton, gridBagConstraints);

        removeSignerButton.setText("-"); // NOI18N
        removeSignerButton.addActionListener(new RemoveSelectedListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        signersPanel.add(removeSignerButton, gridBagConstraints);

        signerScroll.setPreferredSize(new Dimension(350, 82));
        // The signer list gets its own DefaultListModel; loadDistribution casts getModel() back to
        // DefaultListModel, so replacing this model with another type would break that cast.
        signerList.setModel(new DefaultListModel());
        signerList.setVisibleRowCount(5);
        signerScroll.setViewportView(signerList);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        signersPanel.add(signerScroll, gridBagConstraints);

        addSelfCheckBox.setText(rb.getString("Add_Myself_as_a_Trusted_Signer")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 3, 6);
        // Default constraints put the add-myself check box ahead of the list and buttons, in the
        // signer panel's first cell.
        signersPanel.add(addSelfCheckBox, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        privateTab.add(signersPanel, gridBagConstraints);

        identityPanel.setBorder(BorderFactory.createTitledBorder(rb.getString("Original_Access_Identity"))); // NOI18N
        identityPanel.setPreferredSize(new Dimension(390, 180));
        identityPanel.setLayout(new GridBagLayout());

        idLabel.setText(rb.getString("ID")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 3, 6);
        identityPanel.add(idLabel, gridBagConstraints);

        identityCombo.setPreferredSize(new Dimension(160, 22));
        // JComboBox notifies this listener when setSelectedItem is called, so loadDistribution's
        // selection of the stored identity also runs OriginIdentityListener.
        identityCombo.addActionListener(new OriginIdentityListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(6, 6, 3, 6);
        identityPanel.add(identityCombo, gridBagConstraints);

        canonicalUserIdLabel.setText(rb.getString("S3_Canonical_User_ID")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        identityPanel.add(canonicalUserIdLabel, gridBagConstraints);

        // The canonical user ID can't be edited; loadDistribution fills it from the
        // OriginAccessIdentity that matches the selected ID.
        canonicalIdField.setEditable(false);
        canonicalIdField.setPreferredSize(new Dimension(160, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        identityPanel.add(canonicalIdField, gridBagConstraints);

        commentLabel.setText(rb.getString("Comment")); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 6, 3, 6);
        identityPanel.add(commentLabel, gridBagConstraints);

        commentScroll.setPreferredSize(new Dimension(350, 38));

        commentArea.setColumns(20);
        // The identity comment is display-only and is set from the identity's own config comment.
        commentArea.setEditable(false);
        commentArea.setRows(2);
        commentScroll.setViewportView(commentArea);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 6, 6, 6);
        identityPanel.add(commentScroll, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        privateTab.add(identityPanel, gridBagConstraints);

        // The padding and filler panels hold no components; they only take up space in the Private
        // Content grid.
        paddingPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        paddingPanel.setLayout(new BorderLayout());
        privateTab.add(paddingPanel, new GridBagConstraints());

        fillerPanel.setLayout(new GridBagLayout());
        privateTab.add(fillerPanel, new GridBagConstraints());

        tabs.addTab(rb.getString("Private_Content"), privateTab); // NOI18N

        getContentPane().add(tabs, BorderLayout.CENTER);

        // pack() lays out the preferred sizes, but the constructor's setSize call runs afterwards
        // and sets the final size.
        pack();
    }

    /**
     * @brief Read in configuration and register every parameter on GUI
     */
    private void populateFields() {
        // The logging panel is created here and not in initComponents, so loadDistribution, which
        // calls loggingPanel.setConfig, must only run after this line.
        loggingPanel = new S3LoggingPanel(StringUtil.tran("Enable CloudFront Access Logging"), this.originNames, this.bucketName);

        // The converted origin names are added in array order; a null result would throw at
        // buckets.length.
        String buckets[] = S3Client.fromOrigins(this.originNames);
        // populate S3 buckets on combo box
        for (int i = 0; i < buckets.length; i++) {
            this.bucketCombo.addItem(buckets[i]);
        }
        if (this.bucketName != null) {
            // The active bucket is matched by its S3 host name; for example, bucketName "photos"
            // selects "photos.s3.amazonaws.com" if that entry exists, and otherwise the
            // non-editable combo keeps its first added entry.
            this.bucketCombo.setSelectedItem(this.bucketName + ".s3.amazonaws.com");
        }

        // Enable / Disable fields and populate configs
        if (this.mode == 2) {
            this.bucketCombo.setEnabled(false);
            // Logging starts cleared, and loadDistribution replaces it with config.loggingConfig
            // when a config is already present.
            this.loggingPanel.setConfig(null);
            if (this.distributionConfig instanceof StreamingDistribution) { // streaming
                this.streamingRadio.setSelected(true);
            } else {
                // Inside a ButtonGroup, setSelected(false) does not clear the selection, so the
                // Download radio selected in initComponents stays in effect for non-streaming
                // items.
                this.streamingRadio.setSelected(false);
            }

            // A null origin fails instanceof, so such an item is shown as a custom origin.
            if (this.distributionConfig.origin instanceof S3Origin) {
                this.s3OriginRadio.setSelected(true);
            } else {
                this.customOriginRadio.setSelected(true);
            }

            if (this.distributionConfig.config != null) {
                // The stored config is applied right away here; otherwise a ListIdentitiesThread
                // is started with the dialog and runs alongside the rest of this method, which
                // does not wait for it.
                loadDistribution(this.distributionConfig.config);
            } else {
                Thread tracker;

                tracker = new ListIdentitiesThread(this);
                tracker.start();
            }

            // The delivery and origin radios are disabled only after they are set, so the shown
            // type matches the item and can't be changed while editing.
            this.streamingRadio.setEnabled(false);
            this.downloadRadio.setEnabled(false);
            this.s3OriginRadio.setEnabled(false);
            this.customOriginRadio.setEnabled(false);

            // The loop reads aliases.length, so an existing item must carry a non-null alias
            // array, even if it is empty.
            String[] aliases = this.distributionConfig.aliases;
            for (int i = 0; i < aliases.length; i++) {
                this.cnameModel.addElement(aliases[i]);
            }

            this.enabledCheckBox.setSelected(this.distributionConfig.enabled);

            // A null comment leaves the comment field blank instead of passing null to it.
            if (this.distributionConfig.comment != null) {
                this.commentField.setText(this.distributionConfig.comment);
            }

            this.domainNameField.setText(this.distributionConfig.domainName);
            this.statusField.setText(this.distributionConfig.status);
        } else if (this.mode == 1) {
            // A new distribution has no domain name or status yet, so both labels and fields are
            // hidden.
            this.domainNameLabel.setVisible(false);
            this.domainNameField.setVisible(false);
            this.statusLabel.setVisible(false);
            this.statusField.setVisible(false);
            // set default options for new distribution
            this.loggingPanel.setConfig(null);
            // The default comment is the current time in the application's configured date-time
            // format, so each new distribution gets a distinct starting comment.
            String currentTimeStamp = GlobalOption.getInstance().getDateTimeFormat().format(new Date(System.currentTimeMillis()));
            this.commentField.setText(currentTimeStamp);
        }
        // This runs after the origin radios are set, so the protocol and delivery rows match the
        // loaded origin type before the dialog is shown.
        updateVisibility();

        // The logging panel is added last, into the CENTER of the logging box that initComponents
        // placed on the General tab.
        this.logPanel.add(loggingPanel, BorderLayout.CENTER);
    }

    /**
     * @brief Update component visibility in this dialog
     */
    void updateVisibility() {
        // A custom origin shows the origin protocol row and hides the delivery method row, and an
        // S3 origin does the reverse, so exactly one of the two rows is visible.
        boolean isCustom = this.customOriginRadio.isSelected();
        this.originProtocolLabel.setVisible(isCustom);
        this.protocolPanel.setVisible(isCustom);
        this.deliveryMethodLabel.setVisible(!isCustom);
        this.deliveryPanel.setVisible(!isCustom);
    }

    /**
     * @brief Register Cloudfront configuration on GUI
     *
     * @param config DistributionConfig instance
     */
    public final void loadDistribution(DistributionConfig config) {
        // This replaces the null logging config that populateFields set, and it needs loggingPanel
        // to exist already.
        this.loggingPanel.setConfig(config.loggingConfig);
        this.privateCheckBox.setSelected(config.isPrivate());
        // HTTPS only?
        if (config.protocols != null && config.protocols.length == 1 &&
            config.protocols[0].equals("https")) {
            this.httpsOnlyCheckBox.setSelected(true);
        }
        this.defaultRootField.setText(config.defaultRootObject);
        // Only S3 origins carry an origin access identity; for custom origins s3Config is null and
        // the identity fields stay unchanged.
        S3Origin s3Config = config.origin instanceof S3Origin ? (S3Origin)config.origin : null;
        if (s3Config != null && s3Config.originAccessIdentity != null) {
            // The fixed path prefix is removed to get the bare ID, so
            // "origin-access-identity/cloudfront/ABC" becomes "ABC"; a value shorter than the
            // prefix makes substring throw StringIndexOutOfBoundsException.
            String hostId = s3Config.originAccessIdentity.substring(
                "origin-access-identity/cloudfront/".length());

            // The combo isn't editable, so if the bare ID is not one of its entries, the selection
            // stays as it was.
            this.identityCombo.setSelectedItem(hostId);
            // The site's identity map is keyed by the full path, so the prefix is added back to
            // the bare ID for the lookup; the client's site must be an FtpSite or the cast throws
            // ClassCastException.
            OriginAccessIdentity originIdentity =
                (OriginAccessIdentity)((FtpSite)this.client.getSite()).
                getOriginAccessIdentities().get("origin-access-identity/cloudfront/" + hostId);

            // When no matching identity is found, the canonical ID field and comment area keep
            // whatever they held before.
            if (originIdentity != null) {
                this.canonicalIdField.setText(originIdentity.canonicalId);
                if (originIdentity.config != null &&
                    originIdentity.config.comment != null) {
                    this.commentArea.setText(originIdentity.config.comment);
                }
            }
        }
        // The add-myself flag is copied whether or not a signer list is present.
        this.addSelfCheckBox.setSelected(config.addSelf);
        if (config.signers != null) {
            // add signers to list
            DefaultListModel model = (DefaultListModel)this.signerList.getModel();
            for (int i = 0; i < config.signers.length; i++) {
                model.add(i, config.signers[i]);
            }
        }
    }

    /**
     * @brief Collect the CNAME aliases from the alias list model
     *
     * @return CNAME aliases
     */
    String[] getCnameAliases() {
        // The array is sized from the model and filled in list order, so an empty alias list gives
        // a zero-length array, not null; a non-String entry would throw ClassCastException on the
        // cast.
        String[] aliases = new String[this.cnameModel.size()];
        for (int i = 0; i < this.cnameModel.size(); i++) {
            aliases[i] = (String)this.cnameModel.get(i);
        }
        return aliases;
    }
}
