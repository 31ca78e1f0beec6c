/*
 * Builds and drives a tabbed Swing form for editing one FtpSite. The tabs cover general connection
 * fields, action toggles and retry options, FTPS and SFTP security, FTP server settings, S3
 * options and a per-site bookmark list. The constructor assembles every widget through
 * buildComponents. After that, loadSite copies a site's values into the widgets, hasChanges
 * compares the form with a site field by field, and saveSite writes the form back and persists
 * bookmarks through AppSettings. Most combo indexes are stored directly as the site's numeric
 * settings, so the order of each static option array is part of the saved data. Static handlers
 * such as serverTypeChanged, handleHostKey and proxyChosen take the panel as an argument and
 * rewrite, enable or hide other fields in response to user input.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

public class SiteSettingsPanel extends javax.swing.JPanel {
	static Log LOG=LogFactory.getLog(SiteSettingsPanel.class);
	/**
	 * Shared first entry of the max-logins, connection-mode and transfer-mode arrays and of the
	 * encoding list built in buildComponents. loadSite also writes it into the max-logins editor
	 * when a site has no usable connection limit.
	 */
	private static String GLOBAL_SETTING_VALUE=StringUtil.tran("Use_Global_Setting");

	/**
	 * The selected index is stored as the site's upload limit, and loadSite accepts only 0 to 4,
	 * exactly the five positions here. Index 0 means the global setting. Reordering or inserting
	 * entries changes what every stored value means.
	 */
	private static String [] UPLOAD_CASE_OPTIONS={
		StringUtil.tran("Use Global Setting"),
		StringUtil.tran("Dont_convert"),
		StringUtil.tran("Lowercase"),
		StringUtil.tran("Uppercase"),
		StringUtil.tran("First Letter Uppercase")
	};
	/**
	 * Same contract as the upload array, but for the download limit. loadSite resets any stored
	 * value outside 0 to 4 to 0 and logs a warning.
	 */
	private static String [] DOWNLOAD_CASE_OPTIONS={
			StringUtil.tran("Use Global Setting"),
			StringUtil.tran("Dont_convert"),
			StringUtil.tran("Lowercase"),
			StringUtil.tran("Uppercase"),
			StringUtil.tran("First Letter Uppercase")
	};
	/**
	 * Used by an editable combo, so users may type numbers above 4. saveSite parses the editor
	 * text with 0 as the fallback value, so choosing the first entry is read back with that
	 * fallback rather than as a number.
	 */
	private static String [] MAX_LOGINS_OPTIONS={
			GLOBAL_SETTING_VALUE,
			"1",
			"2",
			"3",
			"4"
	};
	
	/**
	 * Position i stands for protocol number i+1, the value loadSite and saveSite exchange with the
	 * site. loadSite accepts protocols 1 to 9, which covers the first nine entries. The tenth
	 * entry (index 9) is handled by serverTypeChanged, which switches the combo to index 5 and
	 * runs a small wizard instead of keeping the selection.
	 */
	public static final String [] PROTOCOL_NAMES={
		StringUtil.tran("FTP"),
		StringUtil.tran("FTPS_Implicit"),
		StringUtil.tran("FTPS_SSL"),
		StringUtil.tran("FTPS_TLS"),
		StringUtil.tran("SFTP_SSH"),
		StringUtil.tran("WebDav"),
		StringUtil.tran("WebDav_HTTPS"),
		StringUtil.tran("S3"),
		StringUtil.tran("S3_HTTPS"),
		StringUtil.tran("MobileMe iDisk"),
	};
	
	/**
	 * The selected index is stored through setLoginLimit and read back with getLoginLimit. Index 0
	 * defers to the server type.
	 */
	private static String [] SERVER_EOL_OPTIONS={
		StringUtil.tran("Same_as_Server_Type"),
		"Unix (LF)",
		"Window (CR+LF)"
	};
	
	/**
	 * Index 0 to 2 is the site's raw connect mode. loadSite treats any stored value outside that
	 * range as 0 and writes 0 back to the site.
	 */
	private static String [] CONNECTION_MODE_OPTIONS={
			GLOBAL_SETTING_VALUE,
			"PASV",
			"PORT",
	};
	/**
	 * Index 0 to 3 is the site's transfer mode. Out-of-range stored values are reset to 0 by
	 * loadSite, as with the connection mode.
	 */
	private static String [] TRANSFER_MODE_OPTIONS={
		GLOBAL_SETTING_VALUE,
		StringUtil.tran("Auto_Detect"),
		StringUtil.tran("Binary"),
		StringUtil.tran("ASCII"),
	};
	/**
	 * The selected index is saved as a short through setPermissionInheritanceValue, and loadSite
	 * selects by that number directly.
	 */
	private static String [] PERMISSION_OPTIONS={
		StringUtil.tran("Use Global Setting"),
		StringUtil.tran("No Inheritance"),
		StringUtil.tran("from Parent"),
		StringUtil.tran("from Source")+" (FXP)",
	};
	/**
	 * Index 0 is saved as the listing mode "AUTO". Every other entry is saved as its literal text,
	 * and loadSite selects it again by matching that text, so these spellings must equal the
	 * stored values.
	 */
	private static String [] SERVER_OS_OPTIONS={
			StringUtil.tran("Auto_Detect"),
			"UNIX",
			"WINDOWS",
			"VMS",
			"OS/2",
			"OS/400",
			"AS/400",
			"MVS",
			"NETWARE",
	};

	/**
	 * Owner window for the wizard and rules dialogs, and the frame the rules dialog is centered
	 * on.
	 */
	JFrame parentFrame=null;
	/**
	 * Set by setSite and loadSite, and handed to the overwrite-rules dialog. saveSite and
	 * hasChanges work on the site passed to them instead of this field.
	 */
	FtpSite site=null;
	/**
	 * Stays null until the rules button is pressed. Its modified flag makes hasChanges report a
	 * change, and saveSite clears that flag.
	 */
	OverwriteRulesDialog rulesDialog=null;
	
	/**
	 * Recomputed by applyBookmarks, saveSite and hasChanges through bookmarksDiffer before each
	 * use.
	 */
	private boolean bookmarksChanged=false;
	
	/**
	 * Built once in the constructor, before the proxy combo's model is created from it. Proxies
	 * added later through proxyChosen are inserted into the combo model directly and never reach
	 * this array.
	 */
	private String [] proxyNames=null;
	
	/**
	 * Set true by saveSite when the stored encoding actually changed, and by hasChanges when the
	 * encoding combo disagrees with the site.
	 */
	private boolean encodingChanged=false;
	
	/**
	 * Mouse handlers on the user-name and password labels. serverTypeChanged retargets their url
	 * field to a help page that fits the chosen protocol.
	 */
	HyperlinkHandler userNameHelpLink=null;
	HyperlinkHandler passwordHelpLink=null;
	
	/**
	 * Baseline host text for handleHostKey. A jump of more than two characters from it is treated
	 * as a pasted URL. loadSite resets it to the loaded host so the first keystroke is compared
	 * against that host.
	 */
	String lastHost="";
	
	/**
	 * The call order matters. buildProxyNames must fill proxyNames before buildComponents creates
	 * the proxy combo from it, and the renderer, mouse listeners and label prefixes need the
	 * widgets that buildComponents creates.
	 */
	public SiteSettingsPanel(JFrame parentFrame) {
		this.parentFrame=parentFrame;
		buildProxyNames();
		buildComponents();
		
		// The renderer receives the panel itself, so it can read panel state while painting
		// protocol entries.
		ProxyCellRenderer renderer=new ProxyCellRenderer(this);
		this.serverTypeCombo.setRenderer(renderer);
		
		this.labelField.addMouseListener(new TextFieldMouseListener(labelField));
		this.hostField.addMouseListener(new TextFieldMouseListener(hostField));
		this.localPathField.addMouseListener(new TextFieldMouseListener(localPathField));
		this.remotePathField.addMouseListener(new TextFieldMouseListener(remotePathField));
		this.userNameField.addMouseListener(new TextFieldMouseListener(userNameField));
		this.passwordField.addMouseListener(new TextFieldMouseListener(passwordField));
		this.portField.addMouseListener(new TextFieldMouseListener(portField));
		this.commentsArea.addMouseListener(new TextFieldMouseListener(commentsArea));
		this.accountField.addMouseListener(new TextFieldMouseListener(accountField));
		this.commandsArea.addMouseListener(new TextFieldMouseListener(commandsArea));

		// The prefix is added after buildComponents because that method sets the text from the
		// resource bundle, which would overwrite an earlier prefix.
		this.dataCompressionCheckBox.setText("[PRO] "+this.dataCompressionCheckBox.getText());
		
		this.reducedRedundancyCheckBox.setText("[PRO] "+this.reducedRedundancyCheckBox.getText());
		
		// The initial help page is the same one serverTypeChanged falls back to for unknown
		// protocol numbers, until a type change picks a more specific page.
		String helpUrl=ImageLoader.HOME_PAGE+"kb/entry/48/";
		userNameHelpLink=new HyperlinkHandler(this.userNameLabel,1,helpUrl);
		passwordHelpLink=new HyperlinkHandler(this.passwordLabel,1,helpUrl);
		this.userNameLabel.addMouseListener(userNameHelpLink);
		this.passwordLabel.addMouseListener(passwordHelpLink);
	}
	/**
	 * Produces the proxy combo's items. Slot 0 is the global setting, slot 1 a fixed no-proxy
	 * label, then names built from the global proxy list, and last an add-proxy entry. The loop
	 * starts at list entry 1, so combo index k from 1 to the list size stands for proxy list entry
	 * k-1; entry 0 sits under the no-proxy label. loadSite and saveSite translate indexes the same
	 * way. Example: three proxies give a five-slot array [global, none, entry1, entry2, add].
	 */
	private void buildProxyNames(){
		List list= GlobalOption.getInstance().getProxies();
		proxyNames=new String[list.size()+2];
		proxyNames[0]=StringUtil.tran("Use Global Setting");
		proxyNames[1]=StringUtil.tran("None_No_Proxy_Needed");
		for (int i=1; i<list.size();i++){
			ProxyEntry proxy=(ProxyEntry)list.get(i);
			proxyNames[i+1]=proxy.getName()+" ("+proxy.getHost()+":"+proxy.getPort()+")";
		}
		proxyNames[proxyNames.length-1]=StringUtil.tran("Add Proxy Server")+"...";
	}
	
	/**
	 * Creates every widget and lays out six tabs in order: General, Actions, Security, FTP, S3 and
	 * Bookmarks, at indexes 0 to 5. loadBookmarkSites, applyBookmarks and showBookmarksTab address
	 * tabs by these numbers, so adding or reordering tabs shifts them. Each widget's grid cell
	 * comes from a fresh GridBagConstraints object, so no setting carries over between components.
	 */
	private void buildComponents() {
		GridBagConstraints gridBagConstraints;
		// ResourceBundle.getString throws MissingResourceException for an absent key. Every label
		// text below therefore depends on the strings bundle containing that exact key.
		ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

		tabbedPane = new javax.swing.JTabbedPane();
		generalPanel = new javax.swing.JPanel();
		generalFormPanel = new javax.swing.JPanel();
		labelLabel = new javax.swing.JLabel();
		labelField = new javax.swing.JTextField();
		hostLabel = new javax.swing.JLabel();
		hostField = new javax.swing.JTextField();
		portLabel = new javax.swing.JLabel();
		portField = new javax.swing.JTextField();
		anonymousCheckBox = new javax.swing.JCheckBox();
		userNameLabel = new javax.swing.JLabel();
		userNameField = new javax.swing.JTextField();
		passwordLabel = new javax.swing.JLabel();
		passwordField = new javax.swing.JPasswordField();
		remotePathLabel = new javax.swing.JLabel();
		remotePathField = new javax.swing.JTextField();
		localPathLabel = new javax.swing.JLabel();
		localPathField = new javax.swing.JTextField();
		localPathBrowseButton = new javax.swing.JButton();
		commentsLabel = new javax.swing.JLabel();
		serverTypeCombo = new javax.swing.JComboBox();
		proxyCombo = new javax.swing.JComboBox();
		proxyLabel = new javax.swing.JLabel();
		commentsScroll = new javax.swing.JScrollPane();
		commentsArea = new javax.swing.JTextArea();
		cnameLabel = new javax.swing.JLabel();
		cnameField = new javax.swing.JTextField();
		actionsPanel = new javax.swing.JPanel();
		actionTogglesPanel = new javax.swing.JPanel();
		siteRulesButton = new javax.swing.JButton();
		dataCompressionCheckBox = new javax.swing.JCheckBox();
		cacheDirectoriesCheckBox = new javax.swing.JCheckBox();
		sendAntiIdleCheckBox = new javax.swing.JCheckBox();
		useSkiplistCheckBox = new javax.swing.JCheckBox();
		keepDateCheckBox = new javax.swing.JCheckBox();
		actionsWrapperPanel = new javax.swing.JPanel();
		caseConversionWrapper = new javax.swing.JPanel();
		caseConversionPanel = new javax.swing.JPanel();
		uploadLabel = new javax.swing.JLabel();
		uploadCaseCombo = new javax.swing.JComboBox();
		downloadLabel = new javax.swing.JLabel();
		downloadCaseCombo = new javax.swing.JComboBox();
		retryPanel = new javax.swing.JPanel();
		retryDelaysLabel = new javax.swing.JLabel();
		retryDelaysField = new javax.swing.JTextField();
		retryCountLabel = new javax.swing.JLabel();
		retryCountField = new javax.swing.JTextField();
		optionsPanel = new javax.swing.JPanel();
		timeZoneLabel = new javax.swing.JLabel();
		timeZoneHoursSpinner = new javax.swing.JSpinner();
		hoursLabel = new javax.swing.JLabel();
		timeZoneMinutesSpinner = new javax.swing.JSpinner();
		minutesLabel = new javax.swing.JLabel();
		permissionLabel = new javax.swing.JLabel();
		permissionCombo = new javax.swing.JComboBox();
		maxLoginsCombo = new javax.swing.JComboBox();
		maxLoginsLabel = new javax.swing.JLabel();
		accountLabel = new javax.swing.JLabel();
		accountField = new javax.swing.JTextField();
		securityPanel = new javax.swing.JPanel();
		secureFtpPanel = new javax.swing.JPanel();
		secureFileListCheckBox = new javax.swing.JCheckBox();
		secureFileTransfersCheckBox = new javax.swing.JCheckBox();
		sslFxpCheckBox = new javax.swing.JCheckBox();
		clearCommandChannelCheckBox = new javax.swing.JCheckBox();
		sftpPanel = new javax.swing.JPanel();
		privateKeyFileLabel = new javax.swing.JLabel();
		privateKeyFileField = new javax.swing.JTextField();
		keyFileBrowseButton = new javax.swing.JButton();
		privateKeyPassphraseLabel = new javax.swing.JLabel();
		privateKeyPassphraseField = new javax.swing.JPasswordField();
		ftpPanel = new javax.swing.JPanel();
		ftpWrapperPanel = new javax.swing.JPanel();
		ftpTogglesPanel = new javax.swing.JPanel();
		substitutePasvCheckBox = new javax.swing.JCheckBox();
		resolveLinksCheckBox = new javax.swing.JCheckBox();
		sendListCheckBox = new javax.swing.JCheckBox();
		useRelativePathCheckBox = new javax.swing.JCheckBox();
		serverSettingsPanel = new javax.swing.JPanel();
		serverTypeLabel = new javax.swing.JLabel();
		serverOsCombo = new javax.swing.JComboBox();
		connectionModeLabel = new javax.swing.JLabel();
		connectionModeCombo = new javax.swing.JComboBox();
		transferModeLabel = new javax.swing.JLabel();
		transferModeCombo = new javax.swing.JComboBox();
		serverEncodingLabel = new javax.swing.JLabel();
		encodingCombo = new javax.swing.JComboBox();
		eolLabel = new javax.swing.JLabel();
		eolCombo = new javax.swing.JComboBox();
		protocolOptionsPanel = new javax.swing.JPanel();
		commandsLabel = new javax.swing.JLabel();
		commandsScroll = new javax.swing.JScrollPane();
		commandsArea = new javax.swing.JTextArea();
		s3Panel = new javax.swing.JPanel();
		devPayPanel = new javax.swing.JPanel();
		useDevPayCheckBox = new javax.swing.JCheckBox();
		devPayUserLabel = new javax.swing.JLabel();
		devPayProductLabel = new javax.swing.JLabel();
		devPayUserField = new javax.swing.JTextField();
		devPayProductField = new javax.swing.JTextField();
		s3TogglesPanel = new javax.swing.JPanel();
		reducedRedundancyCheckBox = new javax.swing.JCheckBox();

		bookmarksPanel = new javax.swing.JPanel();
		bookmarkScroll = new javax.swing.JScrollPane();
		bookmarkList = new javax.swing.JList<Object>();
		bookmarkButtonsPanel = new javax.swing.JPanel();
		newBookmarkButton = new javax.swing.JButton();
		editBookmarkButton = new javax.swing.JButton();
		deleteBookmarkButton = new javax.swing.JButton();

		setLayout(new java.awt.BorderLayout());

		// Fixes the preferred size of the whole tab area, which is placed at PAGE_START of this
		// panel and does not stretch vertically.
		tabbedPane.setPreferredSize(new java.awt.Dimension(500, 440));
		generalPanel.setLayout(new java.awt.BorderLayout());

		generalFormPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		generalFormPanel.setLayout(new java.awt.GridBagLayout());

		// General tab rows by gridy: 0 protocol combo, 1 label, 2 host, 3 port and anonymous, 4
		// user name and password, 5 proxy, 6 remote path, 7 local path with browse button, 8
		// CNAME, 9 comments. The code adds widgets out of this order, so the gridy values, not the
		// add order, decide the layout.
		labelLabel.setText(bundle.getString("Label"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(labelLabel, gridBagConstraints);

		labelField.setFont(new java.awt.Font("Dialog", 1, 12)); 
		labelField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(labelField, gridBagConstraints);

		hostLabel.setText(bundle.getString("Host"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(hostLabel, gridBagConstraints);

		hostField.setPreferredSize(new java.awt.Dimension(240, 22));
		// Keystrokes in the host field drive label mirroring and URL paste parsing through this
		// listener.
		hostField.addKeyListener(new SiteHostKeyListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(hostField, gridBagConstraints);

		portLabel.setText(bundle.getString("Port"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(portLabel, gridBagConstraints);

		portField.setPreferredSize(new java.awt.Dimension(80, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(portField, gridBagConstraints);

		anonymousCheckBox.setText(bundle.getString("anonymous"));
		anonymousCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(anonymousCheckBox, gridBagConstraints);

		userNameLabel.setForeground(java.awt.Color.blue);
		userNameLabel.setText(bundle.getString("User_Name"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(userNameLabel, gridBagConstraints);

		userNameField.setPreferredSize(new java.awt.Dimension(80, 22));
		// User-name keystrokes are followed by a listener, so the anonymous flag can track whether
		// credentials are blank.
		userNameField.addKeyListener(new SiteUserNameKeyListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(userNameField, gridBagConstraints);

		passwordLabel.setForeground(java.awt.Color.blue);
		passwordLabel.setText(bundle.getString("Password"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
		generalFormPanel.add(passwordLabel, gridBagConstraints);

		passwordField.setPreferredSize(new java.awt.Dimension(80, 22));
		// Password keystrokes get the same kind of listener as the user name, for the same
		// anonymous-flag tracking.
		passwordField.addKeyListener(new SitePasswordKeyListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(passwordField, gridBagConstraints);

		remotePathLabel.setText(bundle.getString("Remote_Path"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(remotePathLabel, gridBagConstraints);

		remotePathField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(remotePathField, gridBagConstraints);

		localPathLabel.setText(bundle.getString("Local_Path"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(localPathLabel, gridBagConstraints);

		localPathField.setPreferredSize(new java.awt.Dimension(240, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(localPathField, gridBagConstraints);

		localPathBrowseButton.setText("...");
		localPathBrowseButton.addActionListener(new SiteLocalPathBrowseListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(localPathBrowseButton, gridBagConstraints);

		commentsLabel.setText(bundle.getString("Comments"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(commentsLabel, gridBagConstraints);

		// The model is built from PROTOCOL_NAMES, so the selected index plus one is the protocol
		// number. The combo spans four columns in row 0, above the label field.
		serverTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(PROTOCOL_NAMES));
		serverTypeCombo.setPreferredSize(new java.awt.Dimension(52, 22));
		serverTypeCombo.addActionListener(new SiteServerTypeListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(serverTypeCombo, gridBagConstraints);

		// Uses the array from buildProxyNames. Its last item is the add-proxy entry that
		// proxyChosen reacts to.
		proxyCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(proxyNames));
		proxyCombo.addActionListener(new SiteProxyListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(proxyCombo, gridBagConstraints);

		proxyLabel.setText(bundle.getString("Proxy_Firewall"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(proxyLabel, gridBagConstraints);

		commentsScroll.setPreferredSize(new java.awt.Dimension(162, 50));
		commentsArea.setColumns(20);
		commentsArea.setRows(2);
		commentsScroll.setViewportView(commentsArea);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(commentsScroll, gridBagConstraints);

		cnameLabel.setText("CNAME");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(cnameLabel, gridBagConstraints);

		cnameField.setPreferredSize(new java.awt.Dimension(11, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		generalFormPanel.add(cnameField, gridBagConstraints);

		generalPanel.add(generalFormPanel, java.awt.BorderLayout.NORTH);

		tabbedPane.addTab(bundle.getString("General"), generalPanel);

		actionsPanel.setLayout(new java.awt.BorderLayout());

		actionTogglesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Toggles")));
		actionTogglesPanel.setLayout(new java.awt.GridBagLayout());

		siteRulesButton.setText(bundle.getString("Site_Overwrite_Rules"));
		siteRulesButton.addActionListener(new SiteOverwriteRulesListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(siteRulesButton, gridBagConstraints);

		dataCompressionCheckBox.setText(bundle.getString("Data_Compression"));
		dataCompressionCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// Unregistered users cannot keep this box checked, because its listener works against
		// registration state.
		dataCompressionCheckBox.addActionListener(new SiteListActionListener800(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(dataCompressionCheckBox, gridBagConstraints);

		// These selected defaults only matter until loadSite copies a site's own flags over them.
		cacheDirectoriesCheckBox.setSelected(true);
		cacheDirectoriesCheckBox.setText(bundle.getString("Cache_Directories"));
		cacheDirectoriesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(cacheDirectoriesCheckBox, gridBagConstraints);

		sendAntiIdleCheckBox.setSelected(true);
		sendAntiIdleCheckBox.setText(bundle.getString("Send_Anti_Idle"));
		sendAntiIdleCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(sendAntiIdleCheckBox, gridBagConstraints);

		useSkiplistCheckBox.setSelected(true);
		useSkiplistCheckBox.setText(bundle.getString("Use_Skiplist"));
		useSkiplistCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(useSkiplistCheckBox, gridBagConstraints);

		keepDateCheckBox.setText(bundle.getString("Keep_date"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		actionTogglesPanel.add(keepDateCheckBox, gridBagConstraints);

		actionsPanel.add(actionTogglesPanel, java.awt.BorderLayout.NORTH);

		actionsWrapperPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		actionsWrapperPanel.setLayout(new java.awt.BorderLayout());

		caseConversionWrapper.setLayout(new java.awt.BorderLayout());

		caseConversionPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Name_Case_Conversion")));
		caseConversionPanel.setLayout(new java.awt.GridBagLayout());

		uploadLabel.setText(bundle.getString("Upload"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(uploadLabel, gridBagConstraints);

		uploadCaseCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(UPLOAD_CASE_OPTIONS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(uploadCaseCombo, gridBagConstraints);

		downloadLabel.setText(bundle.getString("Download"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(downloadLabel, gridBagConstraints);

		downloadCaseCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(DOWNLOAD_CASE_OPTIONS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		caseConversionPanel.add(downloadCaseCombo, gridBagConstraints);

		caseConversionWrapper.add(caseConversionPanel, java.awt.BorderLayout.WEST);

		retryPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Retry_Options")));
		retryPanel.setLayout(new java.awt.GridBagLayout());

		retryDelaysLabel.setText(bundle.getString("Retry_Delays"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryDelaysLabel, gridBagConstraints);

		retryDelaysField.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryDelaysField, gridBagConstraints);

		retryCountLabel.setText(bundle.getString("Retry_Count"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryCountLabel, gridBagConstraints);

		retryCountField.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		retryPanel.add(retryCountField, gridBagConstraints);

		caseConversionWrapper.add(retryPanel, java.awt.BorderLayout.CENTER);

		actionsWrapperPanel.add(caseConversionWrapper, java.awt.BorderLayout.SOUTH);

		optionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Options")));
		optionsPanel.setLayout(new java.awt.GridBagLayout());

		timeZoneLabel.setText(bundle.getString("Server_Time_Zone_Offset"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(timeZoneLabel, gridBagConstraints);

		timeZoneHoursSpinner.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(timeZoneHoursSpinner, gridBagConstraints);

		hoursLabel.setText(bundle.getString("Hours"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(hoursLabel, gridBagConstraints);

		timeZoneMinutesSpinner.setPreferredSize(new java.awt.Dimension(50, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(timeZoneMinutesSpinner, gridBagConstraints);

		minutesLabel.setText(bundle.getString("Minutes"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(minutesLabel, gridBagConstraints);

		permissionLabel.setText(bundle.getString("Permission_Inheritance"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(permissionLabel, gridBagConstraints);

		permissionCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(PERMISSION_OPTIONS));
		permissionCombo.setPreferredSize(new java.awt.Dimension(122, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(permissionCombo, gridBagConstraints);

		// Editable so that a typed number can be saved. saveSite and hasChanges read the editor
		// text, not the selected item.
		maxLoginsCombo.setEditable(true);
		maxLoginsCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(MAX_LOGINS_OPTIONS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(maxLoginsCombo, gridBagConstraints);

		maxLoginsLabel.setText(bundle.getString("Max_Logins"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(maxLoginsLabel, gridBagConstraints);

		accountLabel.setText(bundle.getString("Account"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(accountLabel, gridBagConstraints);

		accountField.setPreferredSize(new java.awt.Dimension(11, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		optionsPanel.add(accountField, gridBagConstraints);

		actionsWrapperPanel.add(optionsPanel, java.awt.BorderLayout.CENTER);

		actionsPanel.add(actionsWrapperPanel, java.awt.BorderLayout.CENTER);

		tabbedPane.addTab(bundle.getString("Actions"), actionsPanel);

		securityPanel.setLayout(new java.awt.GridBagLayout());

		secureFtpPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Secure_Options_for_FTPS")));
		secureFtpPanel.setLayout(new java.awt.GridBagLayout());

		secureFileListCheckBox.setText(bundle.getString("Secure_File_List"));
		// The four FTPS boxes start disabled. loadSite and serverTypeChanged enable them only for
		// protocol numbers 2 to 4.
		secureFileListCheckBox.setEnabled(false);
		secureFileListCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		secureFtpPanel.add(secureFileListCheckBox, gridBagConstraints);

		secureFileTransfersCheckBox.setText(bundle.getString("Secure_File_Transfers"));
		secureFileTransfersCheckBox.setEnabled(false);
		secureFileTransfersCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		secureFtpPanel.add(secureFileTransfersCheckBox, gridBagConstraints);

		sslFxpCheckBox.setText(bundle.getString("SSL_FXP"));
		sslFxpCheckBox.setEnabled(false);
		sslFxpCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		secureFtpPanel.add(sslFxpCheckBox, gridBagConstraints);

		clearCommandChannelCheckBox.setText(bundle.getString("Use_Clear_Command_Channel_(CCC)_after_Login"));
		clearCommandChannelCheckBox.setEnabled(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		secureFtpPanel.add(clearCommandChannelCheckBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		securityPanel.add(secureFtpPanel, gridBagConstraints);

		sftpPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Secure_Options_for_SFTP")));
		sftpPanel.setLayout(new java.awt.GridBagLayout());

		privateKeyFileLabel.setText(bundle.getString("Private_Key_File"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyFileLabel, gridBagConstraints);

		privateKeyFileField.setPreferredSize(new java.awt.Dimension(150, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyFileField, gridBagConstraints);

		keyFileBrowseButton.setText("...");
		keyFileBrowseButton.addActionListener(new SiteKeyFileBrowseListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(keyFileBrowseButton, gridBagConstraints);

		privateKeyPassphraseLabel.setText(bundle.getString("Private_Key_Passphrase"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyPassphraseLabel, gridBagConstraints);

		privateKeyPassphraseField.setPreferredSize(new java.awt.Dimension(150, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		sftpPanel.add(privateKeyPassphraseField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		securityPanel.add(sftpPanel, gridBagConstraints);

		tabbedPane.addTab(bundle.getString("Security"), securityPanel);

		ftpPanel.setLayout(new java.awt.BorderLayout());

		ftpWrapperPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		ftpWrapperPanel.setLayout(new java.awt.BorderLayout());

		ftpTogglesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Toggles")));
		ftpTogglesPanel.setLayout(new java.awt.GridBagLayout());

		substitutePasvCheckBox.setText(bundle.getString("Substitute_PASV_IP_with_Server_IP"));
		substitutePasvCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(substitutePasvCheckBox, gridBagConstraints);

		resolveLinksCheckBox.setText(bundle.getString("Attemp_to_Resolve_Link_Files"));
		resolveLinksCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(resolveLinksCheckBox, gridBagConstraints);

		sendListCheckBox.setSelected(true);
		sendListCheckBox.setText(bundle.getString("Send_LIST_al"));
		sendListCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(sendListCheckBox, gridBagConstraints);

		useRelativePathCheckBox.setText(bundle.getString("Use_Relative_Path"));
		useRelativePathCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		ftpTogglesPanel.add(useRelativePathCheckBox, gridBagConstraints);

		ftpWrapperPanel.add(ftpTogglesPanel, java.awt.BorderLayout.CENTER);

		serverSettingsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
		serverSettingsPanel.setLayout(new java.awt.GridBagLayout());

		serverTypeLabel.setText(bundle.getString("Server_Type"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(serverTypeLabel, gridBagConstraints);

		serverOsCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(SERVER_OS_OPTIONS));
		serverOsCombo.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(serverOsCombo, gridBagConstraints);

		connectionModeLabel.setText(bundle.getString("Connection_Mode"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(connectionModeLabel, gridBagConstraints);

		connectionModeCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(CONNECTION_MODE_OPTIONS));
		connectionModeCombo.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(connectionModeCombo, gridBagConstraints);

		transferModeLabel.setText(bundle.getString("Transfer_Mode"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(transferModeLabel, gridBagConstraints);

		transferModeCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(TRANSFER_MODE_OPTIONS));
		transferModeCombo.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(transferModeCombo, gridBagConstraints);

		serverEncodingLabel.setText(bundle.getString("Server_Encoding"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(serverEncodingLabel, gridBagConstraints);
		
		// Charset.availableCharsets is computed once and cached in AppContext, so later panels
		// reuse the same name set.
		if(AppContext.charsets==null){
			AppContext.charsets=Charset.availableCharsets().keySet();
		}
		Iterator it=AppContext.charsets.iterator();
		// Slot 0 is the global-setting entry, so the loop starts filling at 1. Example: three
		// charset names give a four-entry array [global, name1, name2, name3]. saveSite maps index
		// 0 to an empty encoding string.
		String[] encodings=new String[AppContext.charsets.size()+1];
		encodings[0]=GLOBAL_SETTING_VALUE;
		for (int i=1;it.hasNext();i++){
			String str=(String)it.next();
			encodings[i]=str;
		}
		encodingCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(encodings));
		encodingCombo.setPreferredSize(new java.awt.Dimension(130, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(encodingCombo, gridBagConstraints);

		eolLabel.setText(bundle.getString("Server_End-of-Line"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(eolLabel, gridBagConstraints);

		eolCombo.setModel(new javax.swing.DefaultComboBoxModel<Object>(SERVER_EOL_OPTIONS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		serverSettingsPanel.add(eolCombo, gridBagConstraints);

		ftpWrapperPanel.add(serverSettingsPanel, java.awt.BorderLayout.NORTH);

		ftpPanel.add(ftpWrapperPanel, java.awt.BorderLayout.NORTH);

		protocolOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Protocol_Options")));
		protocolOptionsPanel.setLayout(new java.awt.GridBagLayout());

		commandsLabel.setText(bundle.getString("Commands_after_login"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		protocolOptionsPanel.add(commandsLabel, gridBagConstraints);

		commandsArea.setColumns(20);
		commandsArea.setRows(3);
		commandsScroll.setViewportView(commandsArea);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		protocolOptionsPanel.add(commandsScroll, gridBagConstraints);

		ftpPanel.add(protocolOptionsPanel, java.awt.BorderLayout.CENTER);

		// Tab title is a literal, not a bundle lookup, so it is the same in every language. The S3
		// tab below works the same way.
		tabbedPane.addTab("FTP", ftpPanel);

		s3Panel.setLayout(new java.awt.BorderLayout());

		devPayPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("DevPay")));
		devPayPanel.setLayout(new java.awt.GridBagLayout());

		useDevPayCheckBox.setText(bundle.getString("Use_DevPay"));
		// Toggling DevPay switches whether the two token fields can be edited.
		useDevPayCheckBox.addActionListener(new SiteDevPayListener(this));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 3, 3, 3);
		devPayPanel.add(useDevPayCheckBox, gridBagConstraints);

		devPayUserLabel.setText(bundle.getString("DevPay_User_Token"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		devPayPanel.add(devPayUserLabel, gridBagConstraints);

		devPayProductLabel.setText(bundle.getString("DevPay_Product_Token"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 6, 3);
		devPayPanel.add(devPayProductLabel, gridBagConstraints);

		devPayUserField.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		devPayPanel.add(devPayUserField, gridBagConstraints);

		devPayProductField.setPreferredSize(new java.awt.Dimension(100, 22));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 6, 3);
		devPayPanel.add(devPayProductField, gridBagConstraints);

		s3Panel.add(devPayPanel, java.awt.BorderLayout.NORTH);

		s3TogglesPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Toggles")));
		s3TogglesPanel.setLayout(new java.awt.GridBagLayout());

		reducedRedundancyCheckBox.setText(bundle.getString("Reduced_Redundancy_Storage"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
		s3TogglesPanel.add(reducedRedundancyCheckBox, gridBagConstraints);
		s3Panel.add(s3TogglesPanel, java.awt.BorderLayout.CENTER);

		tabbedPane.addTab("S3", s3Panel);

		bookmarksPanel.setLayout(new java.awt.BorderLayout());

		bookmarkScroll.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		
		// loadSite, applyBookmarks and the bookmark handlers cast this model to DefaultListModel.
		// Replacing it with another model type would make those casts fail.
		bookmarkList.setModel(new DefaultListModel<Object>());
		bookmarkScroll.setViewportView(bookmarkList);

		bookmarksPanel.add(bookmarkScroll, java.awt.BorderLayout.CENTER);

		newBookmarkButton.setText(bundle.getString("New"));
		newBookmarkButton.addActionListener(new SiteNewBookmarkListener(this));
		bookmarkButtonsPanel.add(newBookmarkButton);

		editBookmarkButton.setText(bundle.getString("Edit"));
		editBookmarkButton.addActionListener(new SiteEditBookmarkListener(this));
		bookmarkButtonsPanel.add(editBookmarkButton);

		deleteBookmarkButton.setText(bundle.getString("Delete"));
		deleteBookmarkButton.addActionListener(new SiteDeleteBookmarkListener(this));
		bookmarkButtonsPanel.add(deleteBookmarkButton);

		bookmarksPanel.add(bookmarkButtonsPanel, java.awt.BorderLayout.NORTH);

		tabbedPane.addTab(bundle.getString("Bookmarks"), bookmarksPanel);

		// The tab pane takes PAGE_START, which leaves CENTER free for the hint label that
		// setPlaceholderShown inserts.
		add(tabbedPane, java.awt.BorderLayout.PAGE_START);

	}

	/**
	 * Only replaces the site reference used by the rules dialog. It does not touch any widget.
	 */
	public final void setSite(FtpSite site){
		this.site=site;
	}

	/**
	 * Copies every site value into the form and normalizes out-of-range values, writing the
	 * normalized value back into the site. Any exception is only logged, and widgets after the
	 * failing step keep their previous contents. Changing the selection of the protocol combo
	 * fires its action listeners as well.
	 */
	public final void loadSite(FtpSite site){
		try {
			this.site=site;
			labelField.setText(site.getName());
			hostField.setText(site.getHost());
			lastHost=site.getHost();
			if (site.isAnonymous()){
				anonymousCheckBox.setSelected(true);
			}else {
				anonymousCheckBox.setSelected(false);
			}
			userNameField.setText(site.getUserName());
			passwordField.setText(site.getRawPassword());
			// A port of 0 or less shows as blank. saveSite reads a blank port back as 21.
			portField.setText((site.getPort()>0?Integer.toString(site.getPort()):""));
			// Protocol numbers 1 to 9 map to combo index number-1. Anything else, including 0,
			// falls back to index 0.
			if (site.getProtocol()>0 && site.getProtocol()<=9){
				serverTypeCombo.setSelectedIndex(site.getProtocol()-1);
			}else {
				serverTypeCombo.setSelectedIndex(0);
			}
			// Enables the FTPS option boxes only for protocols 2, 3 and 4, matching the rule
			// serverTypeChanged applies.
			switch(site.getProtocol()){
			case 2:
			case 3:
			case 4:
				secureFileListCheckBox.setEnabled(true);
				secureFileTransfersCheckBox.setEnabled(true);
				sslFxpCheckBox.setEnabled(true);
				clearCommandChannelCheckBox.setEnabled(true);
				break;
			default:
				secureFileListCheckBox.setEnabled(false);
				secureFileTransfersCheckBox.setEnabled(false);
				sslFxpCheckBox.setEnabled(false);
				clearCommandChannelCheckBox.setEnabled(false);
			}
			commentsArea.setText(site.getComment());
			remotePathField.setText(site.getPath());
			localPathField.setText(site.getStartDir());
			cnameField.setText(site.getWebsite());
			// Retry values of 0 or less show as blank, and saveSite stores a blank field as -1.
			retryDelaysField.setText((site.getRetryDelay()>0?Integer.toString(site.getRetryDelay()):""));
			retryCountField.setText((site.getRetryCount()>0?Integer.toString(site.getRetryCount()):""));
			// The two spinners hold the site's connect and idle timeout values. They are boxed as
			// Integer because saveSite and hasChanges cast getValue back to Integer.
			timeZoneHoursSpinner.setValue(new Integer(site.getConnectTimeout()));
			timeZoneMinutesSpinner.setValue(new Integer(site.getIdleTimeout()));
			keepDateCheckBox.setSelected(site.isPreserveTimes());
			// Valid values 0 to 4 match the five case-option positions. Anything else is reset to
			// 0 on the site itself before selection, so the site is changed just by being loaded.
			if (site.getDownloadLimit()>=0 && site.getDownloadLimit()<=4){
				downloadCaseCombo.setSelectedIndex(site.getDownloadLimit());
			}else {
				site.setDownloadLimit(0);
				downloadCaseCombo.setSelectedIndex(site.getDownloadLimit());
				LOG.warn("Dowmload Case conversion option wrong.");
			}
			if (site.getUploadLimit()>=0 && site.getUploadLimit()<=4){
				uploadCaseCombo.setSelectedIndex(site.getUploadLimit());
			}else {
				site.setUploadLimit(0);
				uploadCaseCombo.setSelectedIndex(site.getUploadLimit());
				LOG.warn("Upload Case conversion option wrong.");
			}
			accountField.setText(site.getRemark());
			commandsArea.setText(site.getAlternatePath());
			useDevPayCheckBox.setSelected(site.isHostKeyCheck());
			devPayUserField.setText(site.getHostKey());
			devPayProductField.setText(site.getCertificateFile());

			secureFileTransfersCheckBox.setSelected(site.isSecureData());
			secureFileListCheckBox.setSelected(site.isSecureOnly());
			sslFxpCheckBox.setSelected(site.isTlsSession());
			clearCommandChannelCheckBox.setSelected(site.isExplicitTls());
			privateKeyFileField.setText(site.getPrivateKeyFile());
			privateKeyPassphraseField.setText(site.getPlainPassword());
			
			// A null or "AUTO" listing mode selects the auto-detect entry. Other text is selected
			// by equality, and for a non-editable JComboBox an unknown value leaves the current
			// selection unchanged.
			if (site.getListingMode() ==null || site.getListingMode().equals("AUTO")){
				serverOsCombo.setSelectedIndex(0);
			}else {
				serverOsCombo.setSelectedItem(site.getListingMode());
			}
			// An empty encoding means the global setting at index 0. A name missing from the
			// charset list leaves the combo on its previous selection.
			if (site.getEncoding().equals("")) {
				encodingCombo.setSelectedIndex(0);
			} else {
				encodingCombo.setSelectedItem(site.getEncoding());
			}
			permissionCombo.setSelectedIndex(site.getPermissionInheritanceValue());
			eolCombo.setSelectedIndex(site.getLoginLimit());
			// Only raw connect modes 0 to 2 have a combo entry. Others are shown as the global
			// setting and written back to the site as 0.
			if (site.getRawConnectMode()<=2 && site.getRawConnectMode()>=0){
				connectionModeCombo.setSelectedIndex(site.getRawConnectMode());
			}else {
				connectionModeCombo.setSelectedIndex(0);
				site.setConnectMode(0);
				LOG.warn("Connection mode not know!");
			}
			// Transfer modes 0 to 3 map directly to indexes. Others are reset to 0 on both the
			// combo and the site.
			if (site.getTransferMode()<=3 && site.getTransferMode()>=0){
				transferModeCombo.setSelectedIndex(site.getTransferMode());
			}else {
				transferModeCombo.setSelectedIndex(0);
				site.setTransferMode(0);
				LOG.warn("Transfer mode not know!");
			}
			// Starts on the global setting, then searches the proxy list by name. A match at list
			// position i selects combo index i+1, the same shift buildProxyNames uses.
			proxyCombo.setSelectedIndex(0);
			if (site.getProxyName()!=null && !site.getProxyName().equals("")){
				List list= GlobalOption.getInstance().getProxies();
				int i=0;
				for (i=0;i<list.size();i++){
					ProxyEntry proxy=(ProxyEntry) list.get(i);
					if (site.getProxyName().equals(proxy.getName())){
						proxyCombo.setSelectedIndex(i+1);
						break;
					}
				}
				// True only when the list is non-empty and the loop ran to its end without a
				// match. Example: two proxies and an unknown name leave i at 2, which is not less
				// than 2, so the dialog appears. With an empty list i stays 0 and nothing is
				// shown.
				if (!(i<=0 || i<list.size())){
					JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),StringUtil.tran("Proxy not found"));
				}
			}

			
			sendAntiIdleCheckBox.setSelected(site.isKeepAliveEnabled());
			cacheDirectoriesCheckBox.setSelected(site.isAutoRefresh());
			useSkiplistCheckBox.setSelected(site.isSkipChecksum());
			substitutePasvCheckBox.setSelected(site.isPassiveMode());
			resolveLinksCheckBox.setSelected(site.isKeepPath());
			dataCompressionCheckBox.setSelected(site.isAsciiMode());
			sendListCheckBox.setSelected(site.isRemoteHidden());
			// When the global option for showing remote hidden files is off, the box is greyed out
			// but still shows the site's stored value.
			if (!GlobalOption.getInstance().isShowRemoteHiddenFiles()){
				sendListCheckBox.setEnabled(false);
			}
			useRelativePathCheckBox.setSelected(site.isUtf8Names());
			reducedRedundancyCheckBox.setSelected(site.isHashVerify());
			// Integer.MAX_VALUE and non-positive limits both display as the global-setting text.
			// Otherwise the number is written into the editor as text.
			if (site.getMaxConnections()==Integer.MAX_VALUE || site.getMaxConnections()<=0){
				maxLoginsCombo.getEditor().setItem(MAX_LOGINS_OPTIONS[0]);
			}else {
				maxLoginsCombo.getEditor().setItem(String.valueOf(site.getMaxConnections()));				
			}
			// Re-enabled here so that a loaded site can always edit its connection limit.
			maxLoginsCombo.setEnabled(true);

			// Bookmarks are looked up by the site id and copied into the list model, replacing
			// what an earlier site left there.
			List list = AppSettings.getInstance().getBookmarks(site.getSiteId());
			DefaultListModel model=(DefaultListModel)bookmarkList.getModel();
			model.clear();
			for (int i=0;i<list.size();i++){
				model.addElement(list.get(i));
			}
		} catch (Exception e) {
			LOG.error(e);
		}
		
	}
	
	public final void focusHost(){
		// Moves keyboard focus to the host field so a caller can let the user type a host at once.
		hostField.requestFocus();
	}
	
	/**
	 * Enables the first tabs again and, if the bookmark list differs from the site's bookmarks,
	 * copies the list into the site and saves the bookmarks.
	 * @param site
	 */
	public final void applyBookmarks(LocalSite site){
		// Undoes the tab disabling done by loadBookmarkSites for tabs 0 to 3.
		tabbedPane.setEnabledAt(0,true);
		tabbedPane.setEnabledAt(1,true);
		tabbedPane.setEnabledAt(2,true);
		tabbedPane.setEnabledAt(3,true);
		
		List list=site.getBookmarks();
		bookmarksChanged=bookmarksDiffer(list);
		if (bookmarksChanged){
		}
		list=site.getBookmarks();
		// The site's own list object is cleared and refilled in model order, so every holder of
		// that list sees the new entries. The global settings are then saved as a whole.
		if (bookmarksChanged){
			list.clear();
			for (int i=0;i<bookmarkList.getModel().getSize();i++){
				list.add(bookmarkList.getModel().getElementAt(i));
			}
			AppSettings.getInstance().save();
		}
	}
	
	/**
	 * Shows only the bookmarks tab, filled with the bookmarks stored for the given site.
	 * @param site
	 */
	public final void loadBookmarkSites(LocalSite site){
		// Index 5 is the Bookmarks tab, by the tab order set in buildComponents.
		tabbedPane.setSelectedIndex(5);
		tabbedPane.setEnabledAt(0,false);
		tabbedPane.setEnabledAt(1,false);
		tabbedPane.setEnabledAt(2,false);
		tabbedPane.setEnabledAt(3,false);

		// Bookmarks here are keyed by getBookmarkKey of a LocalSite, not by the site id used for
		// remote sites.
		List list = AppSettings.getInstance().getBookmarks(site.getBookmarkKey());
		DefaultListModel model=(DefaultListModel)bookmarkList.getModel();
		model.clear();
		for (int i=0;i<list.size();i++){
			model.addElement(list.get(i));
		}
	}
	
	/**
	 * Writes every form value into the given site, deriving numbers from combo indexes and parsed
	 * text. It also purges cached listings when the encoding changed, persists the bookmark list
	 * when it differs, and clears the rules dialog's modified flag. Any exception is logged and
	 * the remaining setters are skipped.
	 */
	public final void saveSite(FtpSite site){
		try {
			site.setName(labelField.getText());
			site.setHost(hostField.getText());
			if (anonymousCheckBox.isSelected()){
				site.setAnonymous(true);
			}else {
				site.setAnonymous(false);
			}
			site.setUserName(userNameField.getText());
			site.setRawPassword(new String(passwordField.getPassword()));
			// A blank or unparsable port becomes 21 here. hasChanges compares the field text with
			// the stored port written back as a string.
			site.setPort(DateParser.parseOrDefault(portField.getText(), 21));
			// getSelectedIndex is -1 when nothing is selected, and that case is saved as protocol
			// 1.
			if (serverTypeCombo.getSelectedIndex()>=0){
				site.setProtocol(serverTypeCombo.getSelectedIndex()+1);
			}else {
				site.setProtocol(1);
			}
			site.setComment(commentsArea.getText());
			site.setPath(remotePathField.getText());
			site.setStartDir(localPathField.getText());
			site.setWebsite(cnameField.getText());
			// Blank retry fields are saved as -1, and hasChanges treats a blank field as equal to
			// -1 for the same reason.
			site.setRetryCount(DateParser.parseOrDefault(retryCountField.getText().trim(), -1));
			site.setRetryDelay(DateParser.parseOrDefault(retryDelaysField.getText().trim(), -1));
			site.setUploadLimit(uploadCaseCombo.getSelectedIndex());
			site.setDownloadLimit(downloadCaseCombo.getSelectedIndex());
			site.setConnectTimeout(((Integer)timeZoneHoursSpinner.getValue()).intValue());
			site.setIdleTimeout(((Integer)timeZoneMinutesSpinner.getValue()).intValue());
			site.setPreserveTimes(keepDateCheckBox.isSelected());
			site.setRemark(accountField.getText());
			site.setAlternatePath(commandsArea.getText());
			site.setHostKeyCheck(useDevPayCheckBox.isSelected());
			site.setHostKey(devPayUserField.getText());
			site.setCertificateFile(devPayProductField.getText());	
			site.setSecureData(secureFileTransfersCheckBox.isSelected());
			site.setSecureOnly(secureFileListCheckBox.isSelected());
			site.setTlsSession(sslFxpCheckBox.isSelected());
			site.setExplicitTls(clearCommandChannelCheckBox.isSelected());
			site.setPrivateKeyFile(privateKeyFileField.getText());
			site.setPlainPassword(new String(privateKeyPassphraseField.getPassword()));
			
			// Index 0 or no selection is saved as "AUTO". Every other entry is saved as its
			// display text, which loadSite later matches by equality.
			if (serverOsCombo.getSelectedItem()==null || serverOsCombo.getSelectedIndex()==0){
				site.setListingMode("AUTO");
			}else {
				site.setListingMode((String) serverOsCombo.getSelectedItem());
			}
			// The old value is captured before overwriting so the change test can run afterwards.
			// sameValue treats null and "" as equal, so moving from a null encoding to the global
			// setting counts as no change and triggers nothing.
			String oldEncoding=site.getEncoding();
			if (encodingCombo.getSelectedIndex() == 0) {
				site.setEncoding("");
			} else {
				site.setEncoding(encodingCombo.getSelectedItem().toString());
			}
			encodingChanged=!sameValue(site.getEncoding(), oldEncoding);
			if (encodingChanged){
				// Cached directory listings for this site id are dropped because they were read
				// with the old encoding, and the user is told to reconnect.
				DirectoryCache.getInstance().removeByDirectory(site.getSiteId());
				JOptionPane.showMessageDialog(this,StringUtil.tran("Please reconnect the site to take effect"),StringUtil.tran("Server Encoding"), JOptionPane.INFORMATION_MESSAGE);
			}
			if (eolCombo.getSelectedIndex()>=0){
				site.setLoginLimit(eolCombo.getSelectedIndex());			
			}else {
				site.setLoginLimit(0);
			}
			// Index 0 (global) and the trailing add-proxy item both store no proxy name. Any index
			// k between them stores the name of proxy list entry k-1.
			if( proxyCombo.getSelectedIndex()==0 ){
				site.setProxyName(null);
			}else if (proxyCombo.getSelectedIndex()==proxyCombo.getItemCount()-1){ // the last 'Add Proxy' item
				site.setProxyName(null);
			}else {
				ProxyEntry proxy;
				if (proxyCombo.getSelectedIndex()>0 && ( proxy=(ProxyEntry)GlobalOption.getInstance().getProxies().get(proxyCombo.getSelectedIndex()-1))!=null ){
					site.setProxyName(proxy.getName());
				}
			}
			if (permissionCombo.getSelectedIndex()>=0){
				site.setPermissionInheritanceValue(((short)permissionCombo.getSelectedIndex()));				
			}else {
				site.setPermissionInheritanceValue((short)0);
			}
			
			// Connection and transfer modes are stored as raw combo indexes, so index 0, the
			// global-setting entry, is stored as 0.
			site.setConnectMode(connectionModeCombo.getSelectedIndex());
			site.setTransferMode(transferModeCombo.getSelectedIndex());
			site.setKeepAliveEnabled(sendAntiIdleCheckBox.isSelected());
			site.setAutoRefresh(cacheDirectoriesCheckBox.isSelected());
			site.setSkipChecksum(useSkiplistCheckBox.isSelected());
			site.setPassiveMode(substitutePasvCheckBox.isSelected());
			site.setKeepPath(resolveLinksCheckBox.isSelected());
			site.setAsciiMode(dataCompressionCheckBox.isSelected());
			site.setRemoteHidden(sendListCheckBox.isSelected());
			site.setUtf8Names(useRelativePathCheckBox.isSelected());
			site.setHashVerify(reducedRedundancyCheckBox.isSelected());
			// Parses the editor text, not the selected item, so a typed value counts. The
			// global-setting text is stored as whatever parseOrDefault returns with 0 as its
			// fallback.
			site.setMaxConnections(DateParser.parseOrDefault(maxLoginsCombo.getEditor().getItem().toString(), 0));

			// The stored list is replaced in place only when bookmarksDiffer reports a difference,
			// so an unchanged list triggers no settings save.
			List list = AppSettings.getInstance().getBookmarks(site.getSiteId());
			bookmarksChanged=bookmarksDiffer(list);
			if (bookmarksChanged){
				list.clear();
				for (int i=0;i<bookmarkList.getModel().getSize();i++){
				list.add(bookmarkList.getModel().getElementAt(i));
				}		
				AppSettings.getInstance().save();
			}
			// After saving, the rules dialog no longer counts as modified, so hasChanges stops
			// reporting rule edits.
			if (rulesDialog!=null){
				rulesDialog.setModified(false);
			}
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	/**
	 * Treats null and the empty string as the same value, in either order. Otherwise it falls back
	 * to String.equals. Example: (null, "") and ("", null) give true, and ("a", "a") gives true.
	 */
	private static boolean sameValue(String s1, String s2){
		if (s1==null && (s2==null||s2.equals(""))){
			return true;
		}else if (s2==null && s1.equals("")){
			return true;
		}
		return s1.equals(s2);
	}
	
	/**
	 * Compares the form with the site in a fixed order and returns true at the first difference.
	 * Two side effects depend on how far it gets: encodingChanged is set only when the encoding
	 * check fails, and bookmarksChanged is recomputed only when all earlier checks pass.
	 */
	public final boolean hasChanges(FtpSite site){
		if (!sameValue(labelField.getText(), site.getName()))
			return true;		
		if (!sameValue(hostField.getText(), site.getHost()))
			return true;		
		if (!sameValue(userNameField.getText(), site.getUserName()))
			return true;							
		if (!sameValue(new String(passwordField.getPassword()), site.getRawPassword()))
			return true;							
		if (anonymousCheckBox.isSelected()!= site.isAnonymous())
			return true;
		// Compares trimmed field text with the port written as a string. Example: field "21" and
		// stored port 21 are equal, but a blank field and a stored port differ, because the stored
		// port becomes a digit string.
		if (!sameValue(portField.getText().trim(), String.valueOf(site.getPort())))
			return true;
		if (!sameValue(commentsArea.getText(), site.getComment()))
			return true;
		if (!sameValue(remotePathField.getText(), site.getPath()))
			return true;
		if (!sameValue(localPathField.getText(), site.getStartDir()))
			return true;
		if (!sameValue(cnameField.getText(), site.getWebsite()))
			return true;
		// A blank retry field matches only a stored -1, mirroring how saveSite stores blanks.
		if (retryCountField.getText().trim().equals("")){
			if (site.getRetryCount()!=-1) return true;
		}else if (!sameValue(retryCountField.getText().trim(), String.valueOf(site.getRetryCount())))
			return true;
		if (retryDelaysField.getText().trim().equals("")){
			if (site.getRetryDelay()!=-1) return true;
		}else if (!sameValue(retryDelaysField.getText().trim(), String.valueOf(site.getRetryDelay())))
			return true;
		if (uploadCaseCombo.getSelectedIndex() != site.getUploadLimit())
			return true;
		if (downloadCaseCombo.getSelectedIndex() != site.getDownloadLimit())
			return true;
		if (((Integer)timeZoneHoursSpinner.getValue()).intValue() != site.getConnectTimeout())
			return true;
		if (((Integer)timeZoneMinutesSpinner.getValue()).intValue() != site.getIdleTimeout())
			return true;
		if (keepDateCheckBox.isSelected()!= site.isPreserveTimes())
			return true;
		// The selected index plus one is the protocol number, the same mapping saveSite uses.
		if (serverTypeCombo.getSelectedIndex()+1 != site.getProtocol())
			return true;
		if (secureFileTransfersCheckBox.isSelected()!= site.isSecureData())
			return true;
		if (secureFileListCheckBox.isSelected() != site.isSecureOnly())
			return true;
		if (sslFxpCheckBox.isSelected() != site.isTlsSession())
			return true;
		if (clearCommandChannelCheckBox.isSelected() != site.isExplicitTls())
			return true;
		if (!sameValue(privateKeyFileField.getText(), site.getPrivateKeyFile()))
			return true;
		if (!sameValue(new String(privateKeyPassphraseField.getPassword()), site.getPlainPassword()))
			return true;
		// Unlike the other text checks, these two use plain equals. A null remark or alternate
		// path therefore counts as different even when the field is empty.
		if (!accountField.getText().equals(site.getRemark()))
			return true;
		if (!commandsArea.getText().equals(site.getAlternatePath()))
			return true;
		// Index 0 must correspond to a stored "AUTO". Other entries are compared by their text.
		if (serverOsCombo.getSelectedIndex()==0){
			if (!site.getListingMode().equals("AUTO")) return true;
		}else if (serverOsCombo.getSelectedItem()!=null && !serverOsCombo.getSelectedItem().equals(site.getListingMode()))
			return true;
		
		if (connectionModeCombo.getSelectedIndex() != site.getRawConnectMode())
			return true;
		if (permissionCombo.getSelectedIndex() != site.getPermissionInheritanceValue())
			return true;
		// Empty stored encoding corresponds to index 0. Other entries must match the stored name
		// exactly.
		if (encodingCombo.getSelectedIndex() == 0) {
			if (!site.getEncoding().equals("")) {
				encodingChanged=true;
				return true;
			}
		} else if (!encodingCombo.getSelectedItem().toString().equals(site.getEncoding())) {
			encodingChanged=true;
			return true;
		}
		if (transferModeCombo.getSelectedIndex() != site.getTransferMode())
			return true;
		if (eolCombo.getSelectedIndex()!=site.getLoginLimit()) 
			return true;
		// Index 0 matches only an empty or null proxy name. Indexes 1 and up compare the name of
		// proxy list entry index-1. For the trailing add-proxy item that position is past the end
		// of the list and nothing is compared. Example: with two proxies the add item is index 3,
		// proxyIndex is 2, and the size check fails.
		if (proxyCombo.getSelectedIndex()==0){
			if (site.getProxyName()!=null && !site.getProxyName().equals("")){
				return true;
			}
		}else if (proxyCombo.getSelectedIndex()>0) {
			List list=GlobalOption.getInstance().getProxies();
			int proxyIndex=proxyCombo.getSelectedIndex()-1;
			if (list.size()>proxyIndex) {
				ProxyEntry proxy=(ProxyEntry)list.get(proxyIndex);
				if (!proxy.getName().equals(site.getProxyName()))
					return true;
			}
		}
		if (sendAntiIdleCheckBox.isSelected() != site.isKeepAliveEnabled())
			return true;
		if (cacheDirectoriesCheckBox.isSelected() != site.isAutoRefresh())
			return true;
		if (useSkiplistCheckBox.isSelected() != site.isSkipChecksum())
			return true;
		if (substitutePasvCheckBox.isSelected() != site.isPassiveMode())
			return true;
		if (resolveLinksCheckBox.isSelected() != site.isKeepPath())
			return true;
		// Parses the editor text with fallback 0, exactly as saveSite does, so a form saved
		// without edits compares equal.
		if (DateParser.parseOrDefault(maxLoginsCombo.getEditor().getItem().toString(),0) != site.getMaxConnections())
			return true;
		if (dataCompressionCheckBox.isSelected() != site.isAsciiMode())
			return true;
		if (sendListCheckBox.isSelected() != site.isRemoteHidden())
			return true;
		if (useRelativePathCheckBox.isSelected() !=  site.isUtf8Names())
			return true;
		if (reducedRedundancyCheckBox.isSelected() !=  site.isHashVerify())
			return true;
		
		// Bookmarks are compared against the stored list for this site id, after all field checks.
		bookmarksChanged=bookmarksDiffer(AppSettings.getInstance().getBookmarks(site.getSiteId()));
		if (bookmarksChanged) {
			return true;
		}
		if (rulesDialog!=null && rulesDialog.isModified()){
			return true;
		}
		return false;
	}

	/** Whether the bookmarks in the list differ from the given stored ones. */
	private boolean bookmarksDiffer(List list){
		// Compares by size and membership only. Example: a model [a, b] and a stored list [b, a]
		// report no difference, and so do [a, a, b] and [a, b, b].
		if (bookmarkList.getModel().getSize()!=list.size()) return true;
		for (int i=0;i< bookmarkList.getModel().getSize();i++){
			if (!list.contains(bookmarkList.getModel().getElementAt(i))) return true;
		}
		return false;
	}

	
	/**
	 * Passing true removes the hint label and shows the tab pane; passing false puts the hint
	 * label in CENTER and hides the tabs. The hint label exists from field initialization onward,
	 * so either call works right after construction.
	 */
	public final void setPlaceholderShown(boolean b){
		if (b) remove(emptyHintLabel);
		else {
			add(emptyHintLabel, java.awt.BorderLayout.CENTER);
		}
		tabbedPane.setVisible(b);
	}
	
	public final void showBookmarksTab(int index){
		// Selects the Bookmarks tab at index 5, the last tab added by buildComponents.
		tabbedPane.setSelectedIndex(5);		
	}
	
	/**
	 * 
	 * @return true if tabbedPane is visible (site settings tabbed panel is shown).
	 */
	public final boolean isTabsVisible(){
		return tabbedPane.isVisible();
	}
	
	public final int getSelectedTabIndex(){
		// JTabbedPane returns -1 here when no tab is selected.
		return tabbedPane.getSelectedIndex();
	}
	
	/**
	 * 
	 * @param protocolName
	 * @return the 1-based position of the name in <code>PROTOCOL_NAMES</code>, or -1 if it is not there
	 */
	protected static int indexOfProtocol(String protocolName){
		// The returned number is the same protocol number loadSite and saveSite use. Matching is
		// against the translated display names, so callers must pass text produced by
		// StringUtil.tran.
		if (protocolName==null) return -1;
		for (int i=0;i<PROTOCOL_NAMES.length;i++){
			if (protocolName.equals(PROTOCOL_NAMES[i])) return i+1;
		}
		return -1;
	}
	
	/**
	 * Reacts to a keystroke in the host field in two ways. First, the label follows the host while
	 * the host text still contains the label. Second, a big change in host length is treated as a
	 * pasted URL, which is parsed into the host, credentials, port and path fields. lastHost is
	 * updated on every path through this method except a blank host, so the next keystroke
	 * compares against the latest text.
	 */
	static void handleHostKey(SiteSettingsPanel panel, KeyEvent event){
		String text=panel.hostField.getText();
		// Mirrors only on letters and digits. An empty label is contained in any host, so a new
		// site's label starts copying the host. Example: label "ex" and host "exa" make the label
		// "exa".
		if ((Character.isDigit(event.getKeyChar()) || Character.isLetter(event.getKeyChar()))
				&& text.indexOf(panel.labelField.getText())>=0){
			panel.labelField.setText(text);
		}
		// a host that changed by more than a couple of characters is read as a URL
		if (panel.lastHost!=null && text!=null && !text.trim().equals("") && Math.abs(panel.lastHost.length()-text.length())>2){
			// Parsing goes through a throwaway FtpSite. A malformed URL only records the text as
			// the new baseline and leaves every field unchanged.
			FtpSite parsed=new FtpSite();
			try {
				parsed.setUrl(text);
			} catch (MalformedURLException e) {
				panel.lastHost=text;
				return;
			}
			// Non-anonymous credentials in the URL replace the user name and password. With no
			// usable user name, the anonymous box is checked only if the user-name field is also
			// empty.
			if (parsed.getUserName()!=null && !parsed.getUserName().equals("anonymous") && !parsed.getUserName().equals("")){
				panel.userNameField.setText(parsed.getUserName());
				panel.passwordField.setText(parsed.getRawPassword());
				panel.anonymousCheckBox.setSelected(false);
			}else if (panel.userNameField.getText().equals("")){
				panel.anonymousCheckBox.setSelected(true);
			}
			// The host field is replaced by the parsed host alone. lastHost is then set to that
			// shorter text, so the next keystroke is measured from it.
			panel.hostField.setText(parsed.getHost());
			// Only ports that FtpSite.namesPort accepts for the original text are used. If
			// resolvePort gives a positive value for the parsed protocol and port, that value is
			// written. Otherwise the parsed port is written only when resolvePort is positive for
			// the port already in the field, which defaults to 21.
			if (parsed.getPort()>0 && FtpSite.namesPort(text)){
				int port=FtpSite.resolvePort(parsed.getProtocol(), parsed.getPort());
				if (port<=0){
					int currentPort=DateParser.parseOrDefault(panel.portField.getText(), 21);
					if (FtpSite.resolvePort(parsed.getProtocol(), currentPort)>0){
						panel.portField.setText(String.valueOf(parsed.getPort()));
					}
				}else {
					panel.portField.setText(String.valueOf(port));
				}
			}
			// A path equal to the bare separator is ignored, so the remote path field keeps its
			// previous value.
			if (parsed.getPath()!=null && !parsed.getPath().equals(parsed.getSeparator())){
				panel.remotePathField.setText(parsed.getPath());
			}
			// A label that still starts with "Quick " is replaced by the parsed host, while
			// user-chosen labels are kept.
			if (panel.labelField.getText().trim().startsWith("Quick ")){
				panel.labelField.setText(parsed.getHost());
			}
			panel.lastHost=panel.hostField.getText();
			return;
		}
		// Blank host text is not stored as the baseline, so clearing the field does not make a
		// later paste look like a small change.
		if (!text.trim().equals("")){
			panel.lastHost=text;
		}
	}
	
	static void updateAnonymous(SiteSettingsPanel panel, KeyEvent event){
		// The box is checked exactly when both trimmed user name and password are empty, and
		// cleared otherwise. The key event itself is not consulted.
		if (panel.userNameField.getText().trim().equals("") && String.valueOf(panel.passwordField.getPassword()).trim().equals("")){
			panel.anonymousCheckBox.setSelected(true);
			return;
		}
		panel.anonymousCheckBox.setSelected(false);
	}
	
	/**
	 * Lets the user pick a single directory and writes its canonical path into the local path
	 * field. If getCanonicalPath fails, the error is logged and the field keeps its old text.
	 */
	static void browseLocalPath(SiteSettingsPanel panel, ActionEvent event){
		JFileChooser chooser=new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(panel)==JFileChooser.APPROVE_OPTION){
			File selectedFile=chooser.getSelectedFile();
			try {
				panel.localPathField.setText(selectedFile.getCanonicalPath());
			} catch (IOException e) {
				LOG.error(e);
			}
		}
	}
	
	/**
	 * Reconfigures the form for the selected protocol. The FTPS and SFTP controls are first reset
	 * to disabled and the account label to its default, then each protocol family enables or shows
	 * what it needs. Index 9 instead runs a wizard that builds a WebDav site and reloads the form
	 * from it.
	 */
	static void serverTypeChanged(SiteSettingsPanel panel, ActionEvent event){
		if (panel.serverTypeCombo.getSelectedIndex()==9){
			// MobileMe iDisk: ask for the member name and fill in a WebDav site
			panel.serverTypeCombo.setSelectedIndex(5);
			SimpleInputDialog dialog=new SimpleInputDialog(panel.parentFrame, StringUtil.tran("Wizard"), StringUtil.tran("User Name"), StringUtil.tran("Security"),
					new String[]{"HTTP", "HTTPS"});
			dialog.setHint(StringUtil.tran("<HTML>Hint: User Name is your MobileMe member<BR>name without \"@me.com\".</HTML>"));
			dialog.setVisible(true);
			// inputText stays null when the dialog is cancelled, and the form then stays on the
			// WebDav entry with no other changes.
			if (dialog.inputText!=null){
				FtpSite newSite=FtpSite.createNew();
				// The fresh site first receives every current form value through saveSite, so the
				// wizard keeps what the user already entered apart from the fields set below.
				panel.saveSite(newSite);
				newSite.setAnonymous(false);
				newSite.setHost("idisk.me.com");
				newSite.setUserName(dialog.inputText);
				newSite.setName(dialog.inputText+" "+"iDisk");
				// HTTPS selects protocol 7 on port 443, and anything else selects protocol 6 on
				// port 80. These are the two WebDav entries at indexes 6 and 5.
				if ("HTTPS".equals(dialog.selectedOption)){
					newSite.setPort(443);
					newSite.setProtocol(7);
				}else {
					newSite.setPort(80);
					newSite.setProtocol(6);
				}
				// The path wraps the entered member name in the site's separator. Example: with
				// "/" as separator and name "member", the path is "/member/".
				newSite.setPath(new StringBuilder().append(newSite.getSeparator()).append(dialog.inputText).append(newSite.getSeparator()).toString());
				// Reloading the form changes the protocol combo's selection, which fires its
				// action listeners once more for the chosen WebDav entry.
				panel.loadSite(newSite);
			}
			return;
		}
		// Index 0 and index 7 are exempt. Every other protocol prompts an unregistered user, but
		// the selection is still applied.
		if (!AppContext.getInstance().registered && panel.serverTypeCombo.getSelectedIndex()>0 && panel.serverTypeCombo.getSelectedIndex()!=7){
			AppContext.getInstance().showRegistrationRequired();
		}
		// The current port, 21 if unparsable, is passed with the new protocol number. A positive
		// result replaces the port field, and a non-positive one keeps it.
		int port=FtpSite.resolvePort(panel.serverTypeCombo.getSelectedIndex()+1, DateParser.parseOrDefault(panel.portField.getText(), 21));
		if (port>0){
			panel.portField.setText(String.valueOf(port));
		}
		// This reset puts the controls into a baseline state. The second switch then turns on only
		// what the chosen protocol uses.
		panel.hostField.setEditable(true);
		panel.portField.setEditable(true);
		panel.accountLabel.setText(StringUtil.tran("Account"));
		panel.secureFileListCheckBox.setEnabled(false);
		panel.secureFileTransfersCheckBox.setEnabled(false);
		panel.sslFxpCheckBox.setEnabled(false);
		panel.clearCommandChannelCheckBox.setEnabled(false);
		panel.privateKeyFileLabel.setEnabled(false);
		panel.privateKeyFileField.setEnabled(false);
		panel.keyFileBrowseButton.setEnabled(false);
		panel.privateKeyPassphraseLabel.setEnabled(false);
		panel.privateKeyPassphraseField.setEnabled(false);
		int serverType=panel.serverTypeCombo.getSelectedIndex()+1;
		// The help page for the label links is chosen per protocol family: one page for 1 to 4,
		// one for 5, one for 6 and 7, and one for 8 and 9. Other numbers keep the default page set
		// at construction.
		String helpUrl=ImageLoader.HOME_PAGE+"kb/entry/48/";
		switch(serverType){
		case 1:
		case 2:
		case 3:
		case 4:
			helpUrl=ImageLoader.HOME_PAGE+"kb/entry/49/";
			break;
		case 5:
			helpUrl=ImageLoader.HOME_PAGE+"kb/entry/50/";
			break;
		case 6:
		case 7:
			helpUrl=ImageLoader.HOME_PAGE+"kb/entry/51/";
			break;
		case 8:
		case 9:
			helpUrl=ImageLoader.HOME_PAGE+"kb/entry/38/";
			break;
		default:
			break;
		}
		if (panel.userNameHelpLink!=null){
			panel.userNameHelpLink.url=helpUrl;
		}
		if (panel.passwordHelpLink!=null){
			panel.passwordHelpLink.url=helpUrl;
		}
		// Cases 5 to 9 return early. The visibility block after the switch therefore runs only for
		// protocols 1 to 4 and any unlisted number.
		switch(serverType){
		case 2:
		case 3:
		case 4:
			panel.secureFileListCheckBox.setEnabled(true);
			panel.secureFileTransfersCheckBox.setEnabled(true);
			panel.sslFxpCheckBox.setEnabled(true);
			panel.clearCommandChannelCheckBox.setEnabled(true);
			break;
		case 5:
			panel.privateKeyFileLabel.setEnabled(true);
			panel.privateKeyFileField.setEnabled(true);
			panel.keyFileBrowseButton.setEnabled(true);
			panel.privateKeyPassphraseLabel.setEnabled(true);
			panel.privateKeyPassphraseField.setEnabled(true);
			// For protocol 5 the FTP connection-mode and server-type rows are hidden, while
			// encoding, end-of-line and the listing toggles stay visible.
			panel.connectionModeLabel.setVisible(false);
			panel.connectionModeCombo.setVisible(false);
			panel.serverTypeLabel.setVisible(false);
			panel.serverOsCombo.setVisible(false);
			panel.eolLabel.setVisible(true);
			panel.eolCombo.setVisible(true);
			panel.serverEncodingLabel.setVisible(true);
			panel.encodingCombo.setVisible(true);
			panel.resolveLinksCheckBox.setVisible(true);
			panel.sendListCheckBox.setVisible(true);
			panel.substitutePasvCheckBox.setVisible(false);
			panel.reducedRedundancyCheckBox.setVisible(false);
			return;
		case 6:
		case 7:
			// WebDav reuses the account field under a Domain caption and hides the encoding row
			// and the FTP-only toggles.
			panel.accountLabel.setText(StringUtil.tran("Domain"));
			panel.connectionModeLabel.setVisible(false);
			panel.connectionModeCombo.setVisible(false);
			panel.serverTypeLabel.setVisible(false);
			panel.serverOsCombo.setVisible(false);
			panel.eolLabel.setVisible(true);
			panel.eolCombo.setVisible(true);
			panel.serverEncodingLabel.setVisible(false);
			panel.encodingCombo.setVisible(false);
			panel.resolveLinksCheckBox.setVisible(false);
			panel.sendListCheckBox.setVisible(false);
			panel.substitutePasvCheckBox.setVisible(false);
			panel.reducedRedundancyCheckBox.setVisible(false);
			return;
		case 8:
		case 9:
			// Port 80 is set for protocol 8 and port 443 for protocol 9, but only when resolvePort
			// returned a positive value above.
			if (port>0 && serverType==8){
				panel.portField.setText(String.valueOf(80));
			}else if (port>0){
				panel.portField.setText(String.valueOf(443));
			}
			// A default endpoint is filled only into an empty host field, so a user-entered host
			// is kept.
			if (panel.hostField.getText().equals("")){
				panel.hostField.setText("s3.amazonaws.com");
			}
			// The credential hint appears only while the user-name field is empty, so switching
			// between the two S3 entries after entering keys shows no dialog.
			if (panel.userNameField.getText().equals("")){
				String hint=""+StringUtil.tran("User Name")+": "+StringUtil.tran("Access Key ID")+"\n";
				JOptionPane.showMessageDialog(panel, hint+StringUtil.tran("Password")+": "+StringUtil.tran("Secret Access Key"),
						StringUtil.tran("Hint"), JOptionPane.INFORMATION_MESSAGE);
			}
			panel.connectionModeLabel.setVisible(false);
			panel.connectionModeCombo.setVisible(false);
			panel.serverTypeLabel.setVisible(false);
			panel.serverOsCombo.setVisible(false);
			panel.eolLabel.setVisible(false);
			panel.eolCombo.setVisible(false);
			panel.serverEncodingLabel.setVisible(false);
			panel.encodingCombo.setVisible(false);
			panel.resolveLinksCheckBox.setVisible(false);
			panel.sendListCheckBox.setVisible(false);
			panel.substitutePasvCheckBox.setVisible(false);
			// Reduced redundancy is visible only for protocols 8 and 9. Every other path hides it.
			panel.reducedRedundancyCheckBox.setVisible(true);
			return;
		default:
			break;
		}
		panel.connectionModeLabel.setVisible(true);
		panel.connectionModeCombo.setVisible(true);
		panel.serverTypeLabel.setVisible(true);
		panel.serverOsCombo.setVisible(true);
		panel.eolLabel.setVisible(true);
		panel.eolCombo.setVisible(true);
		panel.serverEncodingLabel.setVisible(true);
		panel.encodingCombo.setVisible(true);
		panel.resolveLinksCheckBox.setVisible(true);
		panel.sendListCheckBox.setVisible(true);
		panel.substitutePasvCheckBox.setVisible(true);
		panel.reducedRedundancyCheckBox.setVisible(false);
	}
	
	/**
	 * Reacts only when the trailing add-proxy item is chosen. A proxy added in the dialog goes to
	 * the global list, global settings are saved, and its name is inserted just before the add
	 * item and selected. Selecting it fires this handler again, but that index is no longer the
	 * last one. A cancelled dialog leaves the add item selected, which saveSite stores as no
	 * proxy.
	 */
	static void proxyChosen(SiteSettingsPanel panel, ActionEvent event){
		// the last item adds a new proxy server
		if (panel.proxyCombo.getSelectedIndex()==panel.proxyCombo.getItemCount()-1){
			AddProxyDialog dialog=new AddProxyDialog(AppContext.getInstance().getFrame(), true, GlobalOption.getInstance().getProxies(), null);
			dialog.setVisible(true);
			if (dialog.proxyAdded){
				ProxyEntry proxy=dialog.proxy;
				GlobalOption.getInstance().getProxies().add(proxy);
				GlobalOption.getInstance().saveSettings();
				// Example: with two proxies the combo has four items. The new name is inserted at
				// index 3 and the proxy is appended as list entry 2, so the index-minus-one
				// mapping used by saveSite still holds.
				panel.proxyCombo.insertItemAt(proxy.getName(), panel.proxyCombo.getItemCount()-1);
				panel.proxyCombo.setSelectedItem(proxy.getName());
			}
		}
	}
	
	static void showSiteRules(SiteSettingsPanel panel, ActionEvent event){
		// A new dialog is created on every click for the panel's current site and replaces the
		// previous reference, which hasChanges and saveSite then consult.
		panel.rulesDialog=new OverwriteRulesDialog(panel.parentFrame, true, panel.site);
		DialogUtil.centerDialogOn(panel.parentFrame, panel.rulesDialog);
		panel.rulesDialog.setVisible(true);
	}
	
	static void compressionToggled(SiteSettingsPanel panel, ActionEvent event){
		// An unregistered user who checks the box gets the registration prompt, and the box is
		// unchecked again.
		if (panel.dataCompressionCheckBox.isSelected() && !AppContext.getInstance().registered){
			AppContext.getInstance().showRegistrationRequired();
			panel.dataCompressionCheckBox.setSelected(false);
		}
	}
	
	/**
	 * Lets the user pick a single regular file and stores its canonical path as the private key
	 * file. If the path cannot be resolved, the error is logged and the field keeps its old text.
	 */
	static void browseKeyFile(SiteSettingsPanel panel, ActionEvent event){
		JFileChooser chooser=new JFileChooser();
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(panel)==JFileChooser.APPROVE_OPTION){
			File selectedFile=chooser.getSelectedFile();
			try {
				panel.privateKeyFileField.setText(selectedFile.getCanonicalPath());
			} catch (IOException e) {
				LOG.error(e);
			}
		}
	}
	
	static void devPayToggled(SiteSettingsPanel panel, ActionEvent event){
		// Both token fields follow the checkbox on every click. loadSite sets the checkbox with
		// setSelected, which does not fire action events, so it does not reach this method.
		panel.devPayUserField.setEditable(panel.useDevPayCheckBox.isSelected());
		panel.devPayProductField.setEditable(panel.useDevPayCheckBox.isSelected());
	}
	
	/**
	 * A cancelled dialog returns null and adds nothing, but an empty string is added as an entry.
	 * The list only reaches storage through saveSite or applyBookmarks.
	 */
	static void newBookmark(SiteSettingsPanel panel, ActionEvent event){
		String bookmark=JOptionPane.showInputDialog(panel, "Please input the bookmark", "Bookmark manager", JOptionPane.QUESTION_MESSAGE);
		if (bookmark!=null){
			((DefaultListModel)panel.bookmarkList.getModel()).addElement(bookmark);
		}
	}
	
	static void editBookmark(SiteSettingsPanel panel, ActionEvent event){
		String bookmark;
		// Nothing happens without a selection. The dialog is prefilled with the selected entry,
		// which is replaced only when the user confirms.
		if (panel.bookmarkList.getSelectedIndex()>=0 && (bookmark=JOptionPane.showInputDialog("Edit Bookmark",
				panel.bookmarkList.getModel().getElementAt(panel.bookmarkList.getSelectedIndex())))!=null){
			((DefaultListModel)panel.bookmarkList.getModel()).setElementAt(bookmark, panel.bookmarkList.getSelectedIndex());
		}
	}
	
	static void deleteBookmark(SiteSettingsPanel panel, ActionEvent event){
		// Removes the selected entry only after the user confirms. Without a selection no dialog
		// is shown.
		if (panel.bookmarkList.getSelectedIndex()>=0 && JOptionPane.showConfirmDialog(panel, "Are you sure to delete the bookmark?",
				"Bookmark manager", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)==JOptionPane.YES_OPTION){
			((DefaultListModel)panel.bookmarkList.getModel()).remove(panel.bookmarkList.getSelectedIndex());
		}
	}
	
	private javax.swing.JButton deleteBookmarkButton;
	private javax.swing.JButton editBookmarkButton;
	private javax.swing.JButton newBookmarkButton;
	private javax.swing.JButton localPathBrowseButton;
	/**
	 * Package-visible widgets like this one are read and written by the static handlers above
	 * through the panel argument.
	 */
	JButton keyFileBrowseButton;
	private javax.swing.JButton siteRulesButton;
	JCheckBox anonymousCheckBox;
	private javax.swing.JCheckBox sendAntiIdleCheckBox;
	private javax.swing.JCheckBox cacheDirectoriesCheckBox;
	private javax.swing.JCheckBox keepDateCheckBox;
	JCheckBox sendListCheckBox;
	JCheckBox reducedRedundancyCheckBox;
	JCheckBox resolveLinksCheckBox;
	JCheckBox clearCommandChannelCheckBox;
	JCheckBox sslFxpCheckBox;
	JCheckBox secureFileListCheckBox;
	JCheckBox secureFileTransfersCheckBox;
	JCheckBox substitutePasvCheckBox;
	JCheckBox useDevPayCheckBox;
	private javax.swing.JCheckBox useRelativePathCheckBox;
	private javax.swing.JCheckBox useSkiplistCheckBox;
	JCheckBox dataCompressionCheckBox;
	JComboBox connectionModeCombo;
	private javax.swing.JComboBox downloadCaseCombo;
	private javax.swing.JComboBox maxLoginsCombo;
	private javax.swing.JComboBox permissionCombo;
	JComboBox serverTypeCombo;
	JComboBox proxyCombo;
	JComboBox encodingCombo;
	JComboBox eolCombo;
	JComboBox serverOsCombo;
	private javax.swing.JComboBox transferModeCombo;
	private javax.swing.JComboBox uploadCaseCombo;
	JLabel accountLabel;
	private javax.swing.JLabel timeZoneLabel;
	private javax.swing.JLabel commentsLabel;
	JLabel connectionModeLabel;
	private javax.swing.JLabel commandsLabel;
	private javax.swing.JLabel devPayProductLabel;
	private javax.swing.JLabel devPayUserLabel;
	private javax.swing.JLabel downloadLabel;
	private javax.swing.JLabel hostLabel;
	private javax.swing.JLabel hoursLabel;
	private javax.swing.JLabel labelLabel;
	private javax.swing.JLabel localPathLabel;
	private javax.swing.JLabel maxLoginsLabel;
	private javax.swing.JLabel minutesLabel;
	private javax.swing.JLabel passwordLabel;
	private javax.swing.JLabel permissionLabel;
	private javax.swing.JLabel portLabel;
	private javax.swing.JLabel proxyLabel;
	private javax.swing.JLabel remotePathLabel;
	private javax.swing.JLabel retryCountLabel;
	private javax.swing.JLabel retryDelaysLabel;
	JLabel privateKeyPassphraseLabel;
	JLabel privateKeyFileLabel;
	JLabel serverEncodingLabel;
	JLabel eolLabel;
	JLabel serverTypeLabel;
	private javax.swing.JLabel transferModeLabel;
	private javax.swing.JLabel uploadLabel;
	private javax.swing.JLabel userNameLabel;
	private javax.swing.JLabel cnameLabel;
	/**
	 * Holds the bookmark entries for the current site. Its model is the DefaultListModel created
	 * in buildComponents, which the handlers cast to.
	 */
	JList bookmarkList;
	private javax.swing.JScrollPane bookmarkScroll;
	private javax.swing.JPanel actionsPanel;
	private javax.swing.JPanel actionsWrapperPanel;
	private javax.swing.JPanel bookmarksPanel;
	private javax.swing.JPanel bookmarkButtonsPanel;
	private javax.swing.JPanel caseConversionWrapper;
	private javax.swing.JPanel caseConversionPanel;
	private javax.swing.JPanel generalPanel;
	private javax.swing.JPanel generalFormPanel;
	private javax.swing.JPanel ftpPanel;
	private javax.swing.JPanel ftpWrapperPanel;
	private javax.swing.JPanel serverSettingsPanel;
	private javax.swing.JPanel ftpTogglesPanel;
	private javax.swing.JPanel actionTogglesPanel;
	private javax.swing.JPanel protocolOptionsPanel;
	private javax.swing.JPanel retryPanel;
	private javax.swing.JPanel s3Panel;
	private javax.swing.JPanel s3TogglesPanel;
	private javax.swing.JPanel devPayPanel;
	private javax.swing.JPanel secureFtpPanel;
	private javax.swing.JPanel sftpPanel;
	private javax.swing.JPanel securityPanel;
	private javax.swing.JPanel optionsPanel;
	JPasswordField privateKeyPassphraseField;
	private javax.swing.JScrollPane commentsScroll;
	private javax.swing.JScrollPane commandsScroll;
	private javax.swing.JSpinner timeZoneHoursSpinner;
	private javax.swing.JSpinner timeZoneMinutesSpinner;
	private javax.swing.JTabbedPane tabbedPane;
	private javax.swing.JTextArea commentsArea;
	private javax.swing.JTextArea commandsArea;
	private javax.swing.JTextField accountField;
	JTextField hostField;
	JTextField devPayProductField;
	JTextField devPayUserField;
	JTextField localPathField;
	JPasswordField passwordField;
	JTextField portField;
	JTextField remotePathField;
    private javax.swing.JTextField retryCountField;
    private javax.swing.JTextField retryDelaysField;
    JTextField privateKeyFileField;
    JTextField labelField;
    JTextField userNameField;
	private javax.swing.JTextField cnameField;
	/**
	 * Initialized with the field declarations, before the constructor body runs, so
	 * setPlaceholderShown can add or remove it at any time.
	 */
	private JLabel emptyHintLabel=new JLabel("  "+StringUtil.tran("Please choose a site")+" \""+StringUtil.tran("New Site")+"\" "+StringUtil.tran("button"));
}
