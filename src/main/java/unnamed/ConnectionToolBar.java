/*
 * Builds the quick-connect toolbar as a split pane. The left side holds the protocol combo, the
 * host field, the user, password and port fields, and the connect and history buttons; the right
 * side holds a command field whose button opens its text. Listener objects created in the
 * constructor work through this toolbar's package-level fields. Enter in the host, user, password
 * or port field, or the connect button, runs connect(), which builds a site from the fields and
 * passes it to FilePanel.addSiteBookmark. HostFieldKeyListener can fill the other fields and
 * remoteDirectory from a typed URL before connect() reads them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConnectionToolBar extends JToolBar {
    private static Log log = LogFactory.getLog(ConnectionToolBar.class);
    /**
     * Path taken from a URL that HostFieldKeyListener parsed out of the host field; connect()
     * copies it into the site, and it stays empty until such a URL is parsed.
     */
    String remoteDirectory = "";
    /**
     * Shown below the history button by PopupMouseListener; updatePopupMenu() calls removeAll
     * before refilling it on each left press, so entries from earlier presses never pile up.
     */
    JPopupMenu popupMenu = new JPopupMenu();

    {
        // Quick connect action; the instance is not kept
        new QuickConnectAction(this);
    }

    /**
     * Set as the connect button's action, so the button runs connect() and follows this action's
     * enabled state.
     */
    private ConnectAction quickConnectAction = new ConnectAction(this);
    private HistoryAction historyAction = new HistoryAction(this);
    /**
     * Host text as of the last key release; HostFieldKeyListener compares its length with the new
     * text to tell a paste-sized change from ordinary typing.
     */
    String lastHost = "";

    private JButton historyButton;
    /**
     * The package-private components are read and changed directly by the listener classes of this
     * package, so renaming or hiding them affects those listeners.
     */
    JButton connectButton;
    private JButton commandButton;
    JComboBox protocolCombo;
    private JLabel hostLabel;
    private JLabel passwordLabel;
    private JLabel portLabel;
    private JLabel userLabel;
    private JPanel hostPanel;
    private JPanel connectionPanel;
    private JPanel credentialsPanel;
    private JPanel commandPanel;
    JPasswordField passwordField;
    private JSplitPane splitPane;
    JTextField hostField;
    JTextField portField;
    JTextField commandField;
    JTextField userField;

    /**
     * Standard constructor. Creates toolbar with all visible components.
     */
    public ConnectionToolBar() {
        super();
        this.splitPane = new JSplitPane();
        this.connectionPanel = new JPanel();
        this.hostField = new JTextField();
        this.hostPanel = new JPanel();
        this.hostLabel = new JLabel();
        // The combo lists SiteSettingsPanel.PROTOCOL_NAMES in order; connect() and the listeners
        // turn the selected index into a protocol number by adding one.
        this.protocolCombo = new JComboBox(SiteSettingsPanel.PROTOCOL_NAMES);
        this.credentialsPanel = new JPanel();
        this.userLabel = new JLabel();
        this.userField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.portLabel = new JLabel();
        this.portField = new JTextField();
        this.connectButton = new JButton();
        this.historyButton = new JButton();
        this.commandPanel = new JPanel();
        this.commandButton = new JButton();
        this.commandField = new JTextField();
        this.splitPane.setBorder(null);
        this.connectionPanel.setLayout(new BorderLayout());
        this.hostField.setPreferredSize(new Dimension(200, 22));
        // Enter in the host field runs connect(); each key release may also parse the text as a
        // URL into the other fields.
        this.hostField.addKeyListener(new HostFieldKeyListener(this));
        this.connectionPanel.add(this.hostField, BorderLayout.CENTER);
        this.hostPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        // getString throws MissingResourceException for an absent key, which would abort
        // construction of the toolbar.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.hostLabel.setText(bundle.getString("Host"));
        this.hostLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        gridBagConstraints = new GridBagConstraints();
        // The label goes in column 1 and the combo in column 0, so the combo sits left of the Host
        // label even though the label is added first.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        this.hostPanel.add(this.hostLabel, gridBagConstraints);
        this.protocolCombo.addActionListener(new ProtocolSelectListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        this.hostPanel.add(this.protocolCombo, gridBagConstraints);
        this.connectionPanel.add(this.hostPanel, BorderLayout.WEST);
        this.credentialsPanel.setLayout(new GridBagLayout());
        this.userLabel.setText(bundle.getString("User"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.userLabel, gridBagConstraints);
        this.userField.setPreferredSize(new Dimension(70, 22));
        this.userField.addKeyListener(new UserFieldKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.userField, gridBagConstraints);
        this.passwordLabel.setText(bundle.getString("Pass"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.passwordLabel, gridBagConstraints);
        this.passwordField.setPreferredSize(new Dimension(70, 22));
        this.passwordField.addKeyListener(new PasswordFieldKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.passwordField, gridBagConstraints);
        this.portLabel.setText(bundle.getString("Port"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.portLabel, gridBagConstraints);
        // Default port 21, which ProtocolSelectListener may replace with the chosen protocol's
        // preferred port; a Swing input verifier runs only when focus leaves the field.
        this.portField.setText("21");
        this.portField.setInputVerifier(new IntegerInputVerifier(true));
        this.portField.setPreferredSize(new Dimension(40, 22));
        this.portField.addKeyListener(new PortFieldKeyListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.portField, gridBagConstraints);
        // Clicking the connect button and pressing Enter in a field both reach connect().
        this.connectButton.setAction(quickConnectAction);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        this.credentialsPanel.add(this.connectButton, gridBagConstraints);
        // HistoryAction does nothing when fired; the popup comes from the PopupMouseListener added
        // further down.
        this.historyButton.setAction(historyAction);

        gridBagConstraints = new GridBagConstraints();
        this.credentialsPanel.add(this.historyButton, gridBagConstraints);
        this.connectionPanel.add(this.credentialsPanel, BorderLayout.EAST);
        this.splitPane.setLeftComponent(this.connectionPanel);
        this.commandPanel.setLayout(new BorderLayout());
        this.commandButton.setIcon(AppContext.commandIcon);
        this.commandButton.addActionListener(new OpenUrlButtonListener(this));
        this.commandPanel.add(this.commandButton, BorderLayout.EAST);
        this.commandField.setPreferredSize(new Dimension(80, 22));
        this.commandPanel.add(this.commandField, BorderLayout.CENTER);
        this.splitPane.setRightComponent(this.commandPanel);
        this.add(this.splitPane);
        DialogUtil.flattenButton(this.connectButton);
        this.historyButton.addMouseListener(new PopupMouseListener(this));
        DialogUtil.flattenButton(this.historyButton);
        this.hostField.addMouseListener(new TextFieldMouseListener(this.hostField));
        this.userField.addMouseListener(new TextFieldMouseListener(this.userField));
        this.portField.addMouseListener(new TextFieldMouseListener(this.portField));
        this.passwordField.addMouseListener(new TextFieldMouseListener(this.passwordField));
        this.commandField.setFont(GlobalOption.getInstance().getTableFont());
        // Enter in the command field opens its trimmed text through DialogUtil.openUrl, the same
        // as the command button.
        this.commandField.addKeyListener(new EnterKeyConnectListener(this));
        this.commandField.addMouseListener(new TextFieldMouseListener(this.commandField));
        DialogUtil.flattenButton(this.commandButton);
        // Initial divider position in pixels; getDividerLocation and setDividerLocation let
        // callers read it and set it again later.
        splitPane.setDividerLocation(600);
    }

    /**
     * Puts the file's base name into the command field; a null file leaves the field unchanged.
     */
    public final void setCommandText(FileEntry file) {
        if (file == null)
            return;
        commandField.setText(file.getBaseName());
    }

    public final int getDividerLocation() {
        return splitPane.getDividerLocation();
    }

    public final void setDividerLocation(int location) {
        splitPane.setDividerLocation(location);
    }

    /**
     * Start new connection established with host name, user
     * name, password and remote directory specified.
     */
    public final void connect() {
        // If the active panel is not a file browser, a new panel is opened on the same side at
        // that panel's current file and becomes the target; if it still is not a browser, nothing
        // connects.
        FilePanel browser = AppContext.getInstance().getActivePanel();
        if (!(browser instanceof FileBrowserPanel)) {
            FilePanel tab = AppContext.getInstance().getActivePanel();
            AppContext.getInstance().getMainWindow().addPanel(true, tab.isLeftSide(), tab.getCurrentFile(), null, false);
            browser = AppContext.getInstance().getActivePanel();
            if (!(browser instanceof FileBrowserPanel)) {
                return;
            }
        }
        String hostString = hostField.getText();
        // A blank or whitespace-only host ends the call silently, before any site is created.
        if (hostString == null || hostString.trim().equals("")) {
            return;
        }
        FtpSite site = FtpSite.createNew();
        try {
            // A malformed host is reported as a warning to the browser's listing logger when one
            // exists, and is also logged; no site is added.
            site.setUrl(hostString.trim());
        } catch (MalformedURLException ex) {
            ListingListener logger = AppContext.getInstance().getLogger(browser);
            if (logger != null)
                logger.reportWarning(ex.getMessage());
            log.error(ex);
            return;
        }
        // Protocol numbers are the combo index plus one, e.g. index 3 gives protocol 4;
        // getSelectedIndex returns -1 when nothing is selected.
        if (protocolCombo.getSelectedIndex() >= 0) {
            // "MobileMe iDisk" (index 9) is a WebDav HTTPS site
            site.setProtocol(protocolCombo.getSelectedIndex() == 9 ? 7 : protocolCombo.getSelectedIndex() + 1);
        } else {
            // Use the first protocol if there is no selection
            site.setProtocol(1);
        }
        // The display name is the host that setUrl parsed.
        site.setName(site.getHost());
        String user = userField.getText().trim();
        // An empty user field leaves the user name and anonymous flag as FtpSite.createNew set
        // them.
        if (!user.equals("")) {
            site.setUserName(user);
            site.setAnonymous(false);
        }
        // An empty password leaves the site's password as createNew set it.
        String password = new String(passwordField.getPassword());
        if (!password.equals("")) {
            site.setRawPassword(password);
        }
        String portNum = portField.getText();
        int port;
        // Enter in the port field fires before the verifier runs, so text such as "2a" can reach
        // here; the parse failure is logged and the call ends without adding the site.
        try {
            port = Integer.parseInt(portNum);
        } catch (NumberFormatException ex) {
            log.error(ex);
            return;
        }
        site.setPort(port);
        // Empty unless HostFieldKeyListener parsed a path from the last URL typed into the host
        // field.
        site.setPath(remoteDirectory);
        FilePanel.addSiteBookmark(browser, site);
    }

    /**
     * Called by PopupMouseListener before the menu is shown. It calls abortConnect when the active
     * panel is a FileBrowserPanel, then refills the menu with the sites action, a separator and
     * the active panel's bookmark items.
     */
    protected final void updatePopupMenu() {
        BrowserTab tab = AppContext.getInstance().getActivePanel();
        if (tab instanceof FileBrowserPanel) {
            ((FileBrowserPanel) tab).abortConnect();
        }
        popupMenu.removeAll();
        popupMenu.add(AppContext.getInstance().getMainWindow().getSitesAction());
        popupMenu.addSeparator();
        ((FilePanel) tab).buildBookmarkMenuItems(popupMenu);
    }

    public final void updateConnectEnabled() {
        quickConnectAction.setEnabled(this.quickConnectAction.isEnabled());
    }
}
