package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class GlobalOptionsDialog
    extends JDialog
    implements ActionListener
{

    /**
     * Commons Logging logger shared by every instance. It records locale and look-and-feel lookup
     * failures, bad port ranges or addresses, played sounds, and look-and-feel switches.
     */
    static Log log = LogFactory.getLog(GlobalOptionsDialog.class);
    /**
     * Option captions in these static arrays are translated once, when the class is initialized,
     * so they keep the language that was active then. Only the combo index is stored, never the
     * text. For the two case-conversion combos the stored value is the index plus one, so the
     * first entry is saved as 1.
     */
    private static String uploadCaseOptions[] = {
        StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"), StringUtil.tran("First_Letter_Uppercase")
    };
    private static String downloadCaseOptions[] = {
        StringUtil.tran("Dont_convert"), StringUtil.tran("Lowercase"), StringUtil.tran("Uppercase"), StringUtil.tran("First_Letter_Uppercase")
    };
    /**
     * The selected index of this list is stored as is, with no offset, through
     * setVerifyServerCerts, and loadOptions selects it back with the same unshifted value.
     */
    private static String securityModeOptions[] = {
        StringUtil.tran("Allow All"), StringUtil.tran("Default"), StringUtil.tran("Strict")
    };
    public static final String PROXY_TABS[] = new String[] {
        StringUtil.tran("Proxy_Server_List"), StringUtil.tran("Status")
    };
    private static String logEventOptions[] = {
        StringUtil.tran("Event"), StringUtil.tran("Sound"), StringUtil.tran("Trigger_Command"), StringUtil.tran("Parameters")
    };
    /**
     * Entry 0 is the caption shown in the editable per-site login combo when the stored maximum is
     * Integer.MAX_VALUE or not positive. The digits are suggestions only: on OK the editor's text,
     * not the selected index, is parsed.
     */
    private static String connectionLimitOptions[] = {
        StringUtil.tran("Unlimited"), "1", "2", "3", "4"
    };
    /**
     * The inheritance choice is stored as the selected index plus one, cast to short on save. The
     * stored value minus one must therefore fall in 0..2, or setSelectedIndex in loadOptions is
     * given an index the combo does not have.
     */
    private static String inheritanceOptions[] = {
        StringUtil.tran("No Inheritance"), StringUtil.tran("from Parent"), (new StringBuilder()).append(StringUtil.tran("from Source")).append(" (FXP)").toString()
    };
    private static String transferModeOptions[] = {
        StringUtil.tran("Auto_Detect"), StringUtil.tran("Binary"), StringUtil.tran("ASCII")
    };
    /**
     * Order matters because the connect mode is stored as index plus one: PASV corresponds to
     * stored mode 1 and PORT to stored mode 2.
     */
    private static String connectionModeOptions[] = {
        "PASV", "PORT"
    };
    /**
     * The anti-idle command is stored as the plain index through setAntiIdleCommand, so the
     * translated last entry corresponds to stored value 4.
     */
    private static String antiIdleCommandOptions[] = {
        "NOOP", "PWD", "LIST", "CWD .", StringUtil.tran("Random")
    };
    /**
     * Model for the drag-and-drop pane combo. With only two entries, loadOptions treats any stored
     * index of 2 or more as out of range and selects index 1 instead.
     */
    private static String queueEventOptions[] = {
        StringUtil.tran("Queue"), StringUtil.tran("Transfer")
    };
    /**
     * Used by the remote-pane double-click combo; stored values past its three entries fall back
     * to index 2 in loadOptions.
     */
    private static String dropTargetOptions[] = {
        StringUtil.tran("Queue"), StringUtil.tran("Transfer"), StringUtil.tran("nothing")
    };
    /**
     * The same three choices plus a fourth, used by the local-pane double-click combo, whose
     * out-of-range fallback in loadOptions is index 3.
     */
    private static String dropTargetOptionsFull[] = {
        StringUtil.tran("Queue"), StringUtil.tran("Transfer"), StringUtil.tran("nothing"), StringUtil.tran("Open")
    };
    /**
     * Display order differs from the stored SwingConstants placement codes (TOP 1, LEFT 2, BOTTOM
     * 3, RIGHT 4). The two switch statements translate codes 1, 2, 3, 4 to indices 0, 1, 3, 2 on
     * load and back again on OK.
     */
    private static String tabPositionOptions[] = {
        StringUtil.tran("Top"), StringUtil.tran("Left"), StringUtil.tran("Right"), StringUtil.tran("Bottom")
    };
    /**
     * java.util.logging level names. The selected string is written verbatim to the root .level
     * property of the logging configuration and compared as text against the loaded level to
     * detect a change.
     */
    private static String logLevelOptions[] = {
        "SEVERE", "WARNING", "INFO", "CONFIG", "FINE", "FINER", "FINEST"
    };
    /**
     * Holds the queue thread colours as Color objects. loadOptions fills 40 entries from
     * getThreadColor, queueColorClicked replaces an entry in place, and OK copies entries back by
     * index.
     */
    DefaultListModel queueColorModel;
    /**
     * Bounds for the concurrent-transfers spinner (maxLoginsSpinner): value from getConcurrentNum,
     * minimum 1, maximum 40 when the application is registered and 1 otherwise, step 1. It is
     * built in the constructor before initComponents because that method installs it on the
     * spinner.
     */
    private SpinnerNumberModel retrySpinnerModel;
    /**
     * Bound to the tab pane through NamedAction.bind in loadOptions; it is created with a
     * reference to this dialog.
     */
    private CloseOptionsAction mouseHandler;
    /**
     * Properties read from the logging configuration file. If reading fails it is replaced by a
     * wrapper around an empty Properties, so the OK path can still set values on it.
     */
    private PropertiesWrapper logConfig;
    /**
     * True when the loaded handlers property contained java.util.logging.FileHandler. On OK it is
     * compared with the file-logging checkbox to decide whether the handlers list has to be
     * rewritten.
     */
    private boolean fileLoggingWasEnabled;
    /**
     * The handlers value exactly as loaded. It is written back untouched when the checkbox was not
     * toggled, so any other handlers listed alongside FileHandler are kept.
     */
    private String originalHandlers;
    /**
     * The constructor defaults for the pattern, formatter, level and size limit are replaced by
     * loadLogConfig when the file reads cleanly. They seed the General tab and act as the baseline
     * that OK compares against to decide whether to write the file.
     */
    private String logPattern;
    private String logFormatter;
    private String logLevel;
    private int logLimit;
    /**
     * Cache shared by every dialog, filled by preloadLocalesAndLookAndFeels or lazily by
     * loadOptions. Row i of localeCombo is built from element i, and OK indexes this array with
     * the selected row, so the array must not be replaced while a dialog is open.
     */
    private static Locale availableLocales[] = null;
    /**
     * Look-and-feel cache with the same lifecycle and the same rule: lookAndFeelCombo row i names
     * element i, and OK looks up the class name by the selected row.
     */
    private static UIManager.LookAndFeelInfo installedLookAndFeels[] = null;
    /**
     * Set on OK only when the chosen look-and-feel class differs from the stored one. It triggers
     * the live UIManager switch at the end of actionPerformed.
     */
    private boolean lookAndFeelChanged;
    /**
     * The dialog's own copy of the proxy list; the proxy table model is built directly over it.
     * Add, edit and delete change only this list, and OK replaces the contents of GlobalOption's
     * list with it.
     */
    List archiveList;
    /**
     * Name of the default proxy, or null when there is none. makeDefaultProxy sets it, deleteProxy
     * clears it when the named entry is removed, and OK stores it through setDefaultProxy.
     */
    String defaultArchive;
    JButton soundBrowseButton;
    private JButton cancelButton;
    JButton commandBrowseButton2;
    JButton commandHintButton2;
    private JButton hintButton2;
    JButton editBrowseButton;
    private JButton siteRulesButton;
    private JButton helpButton;
    private JButton logFontsButton;
    JButton editBrowseButton2;
    private JButton okButton;
    JButton startupDirBrowseButton;
    JButton logFileBrowseButton;
    private JButton hintButton3;
    private JButton playButton;
    private JButton addButton;
    JButton deleteButton;
    JButton editButton;
    private JButton makeDefaultButton;
    private JButton hintButton;
    /**
     * The font set on this button, and on logFontsButton for logs, is the working value of the
     * table font. chooseFont replaces the button's font, and OK reads the name, style and size
     * back from the button.
     */
    private JButton fontsButton;
    JButton soundBrowseButton2;
    /**
     * Despite its name, this box edits the auto-refresh-directory setting: loadOptions reads
     * isAutoRefreshDir into it, OK writes it with setAutoRefreshDir, and its caption says so.
     */
    private JCheckBox verifyCertificatesCheckBox;
    private JCheckBox checkUpdateCheckBox;
    private JCheckBox enableSoundCheckBox;
    private JCheckBox showTabsCheckBox;
    private JCheckBox fileLoggingCheckBox;
    JCheckBox obeyDownloadLimitCheckBox;
    JCheckBox obeyUploadLimitCheckBox;
    JCheckBox sendAntiIdleCheckBox;
    private JCheckBox showHiddenLocalCheckBox;
    private JCheckBox showHiddenRemoteCheckBox;
    JCheckBox closeConnectionCheckBox;
    private JCheckBox targzCheckBox;
    private JCheckBox bundleMainWindowCheckBox;
    private JCheckBox enableTriggerCheckBox;
    private JCheckBox bigIconsCheckBox;
    private JCheckBox systemIconsCheckBox;
    JCheckBox verifyCrcCheckBox;
    JComboBox antiIdleModeCombo;
    private JComboBox connectionModeCombo;
    private JComboBox doubleClickLocalCombo;
    private JComboBox fileRemoteCombo;
    private JComboBox downloadCaseOptionCombo;
    private JComboBox dragPaneCombo;
    private JComboBox keymapCombo;
    private JComboBox localeCombo;
    private JComboBox logLevelCombo;
    private JComboBox lookAndFeelCombo;
    /**
     * Editable combo for the per-site login maximum; loadOptions sets its editor text and OK
     * parses that text back.
     */
    private JComboBox maxLoginsCombo;
    private JComboBox inheritanceCombo;
    private JComboBox serverEncodingCombo;
    private JComboBox tabPositionCombo;
    private JComboBox transferModeCombo;
    private JComboBox uploadCaseOptionCombo;
    private JComboBox securityModeCombo;
    private JComboBox viewerOptionCombo;
    private JLabel startupDirLabel;
    private JLabel activeIpLabel;
    private JLabel activePortRangeLabel;
    private JLabel secondsLabel;
    private JLabel everyLabel;
    private JLabel ioBlockLabel;
    private JLabel downloadLabel;
    private JLabel uploadLabel;
    private JLabel commandLabel;
    private JLabel concurrentLabel;
    private JLabel retryCountLabel;
    private JLabel retryDelayLabel;
    private JLabel connectTimeoutLabel;
    private JLabel connectionModeLabel;
    private JLabel diffMergeLabel;
    private JLabel diffCommandLabel;
    private JLabel diffParamsLabel;
    private JLabel kbPerSecondLabel1;
    private JLabel commandLabel3;
    private JLabel editorCommandLabel;
    private JLabel paramsLabel2;
    private JLabel emailLabel;
    private JLabel errorLabel;
    private JLabel fileLabel;
    private JLabel infoLabel;
    private JLabel profileLabel;
    private JLabel lookFeelLabel;
    private JLabel leftReplyLabel;
    private JLabel localeLabel;
    private JLabel backgroundLabel2;
    private JLabel backgroundColor2;
    /**
     * These swatch labels paint one colour as both background and foreground, and their names do
     * not match the captions beside them. leftReplyColor sits by the Command caption and holds the
     * command colour, infoColor by Left reply, errorColor by Right reply, rightReplyColor by Info,
     * and backgroundColor by Error. loadOptions and OK use that same pairing, so the colours match
     * the captions.
     */
    private JLabel leftReplyColor;
    private JLabel backgroundColor;
    private JLabel logFileLabel;
    private JLabel rightReplyColor;
    private JLabel infoColor;
    private JLabel logLevelLabel;
    private JLabel errorColor;
    private JLabel logsLabel;
    private JLabel maxLoginsLabel;
    private JLabel commandLabel2;
    private JLabel paramsLabel;
    private JLabel fileLocalLabel;
    private JLabel onPaneLabel;
    private JLabel fileRemoteLabel;
    private JLabel spacerLabel;
    private JLabel permissionInheritanceLabel;
    private JLabel queueItemRetryLabel;
    private JLabel rightReplyLabel;
    private JLabel serverEncodingLabel;
    private JLabel newShellLabel;
    private JLabel fileSizeLabel;
    private JLabel soundLabel;
    private JLabel idleMinutesLabel;
    private JLabel tabPositionLabel;
    private JLabel tablesLabel;
    private JLabel backgroundLabel;
    /**
     * Placed beside the Background caption of the table colour panel, it holds the table
     * background colour, while archiveColorLabel beside the Link/Archives caption holds the link
     * and archive colour.
     */
    private JLabel linkColorLabel;
    private JLabel linkArchivesLabel;
    private JLabel archiveColorLabel;
    private JLabel toolbarLabel;
    private JLabel transferModeLabel;
    private JLabel triggerCommandLabel;
    private JLabel triggerParamsLabel;
    private JLabel kbPerSecondLabel2;
    private JLabel verifyCertLabel;
    private JLabel viewerOptionLabel;
    private JLabel whenStartsLabel;
    JList queueColorList;
    private JPanel okCancelPanel;
    private JPanel helpPanel;
    private JPanel togglesPanel;
    private JPanel antiIdlePanel;
    private JPanel behaviorTabPanel;
    private JPanel keymapOuterPanel;
    private JPanel southPanel;
    private JPanel connectionTabPanel;
    private JPanel connectionGrid;
    private JPanel connectionTopPanel;
    private JPanel displayTabPanel;
    private JPanel displayInnerPanel;
    private JPanel displayCenterPanel;
    private JPanel displayBottomPanel;
    private JPanel doubleClickPanel;
    private JPanel dragDropPanel;
    private JPanel languagesPanel;
    private JPanel caseConversionPanel;
    private JPanel fontsPanel;
    private JPanel displayTopPanel;
    private JPanel generalOptionsPanel;
    private JPanel generalPanel;
    private JPanel limitsPanel;
    private JPanel generalInnerPanel;
    private JPanel keymapsPanel;
    private JPanel logTextColorPanel;
    private JPanel commandOptionsPanel;
    private JPanel operationTabPanel;
    private JPanel operationInnerPanel;
    private JPanel hiddenFilesPanel;
    private JPanel archivePanel;
    private JPanel archiveButtonsPanel;
    private JPanel archiveTablePanel;
    private JPanel queueColorPanel;
    private JPanel soundTabPanel;
    private JPanel soundInnerPanel;
    private JPanel soundParamsPanel;
    private JPanel soundTogglesPanel;
    private JPanel customizePanel;
    private JPanel tableColorPanel;
    private JPanel tableColorOuterPanel;
    private JPanel transferTabPanel;
    private JPanel transferOptionsPanel;
    private JPanel transferBottomPanel;
    private JPanel transferTopPanel;
    private JScrollPane queueColorScroll;
    private JScrollPane archiveScroll;
    private JScrollPane eventScroll;
    JSpinner antiIdleSpinner;
    private JSpinner ioBlockSpinner;
    /**
     * Edits the concurrent-transfer count (getConcurrentNum and setConcurrentNum), not logins, and
     * uses retrySpinnerModel, so its upper bound depends on registration.
     */
    private JSpinner maxLoginsSpinner;
    private JSpinner retryCountSpinner;
    private JSpinner retryDelaySpinner;
    private JSpinner connectTimeoutSpinner;
    JSpinner downloadLimitSpinner;
    private JSpinner logSizeSpinner;
    private JSpinner queueRetrySpinner;
    JSpinner idleMinutesSpinner;
    JSpinner uploadLimitSpinner;
    JTabbedPane tabbedPane;
    /**
     * Proxy table whose model wraps archiveList. Column 0 returns the ProxyEntry itself, which
     * makeDefaultProxy, editProxy and deleteProxy cast and use.
     */
    JTable archiveTable;
    /**
     * One row per sound event. Column 0 is the event name and columns 1 to 3 are the sound file,
     * trigger command and parameters, mapping to getSoundTriggers()[0], [1] and [2].
     */
    JTable eventTable;
    private JTextField activeIpField;
    private JTextField activePortRangeField;
    JTextField diffCommandField;
    private JTextField diffParamsField;
    JTextField startupDirField;
    private JTextField emailField;
    JTextField commandField;
    private JTextField commandParamsField;
    JTextField logFileField;
    JTextField editCommandField;
    private JTextField editParamsField;
    JTextField soundFileField;
    JTextField triggerCommandField;
    JTextField triggerParamsField;

    /**
     * Fills both static caches ahead of time so the first dialog opened skips these platform
     * queries. loadOptions fills any cache that is still null, so calling this is optional. A
     * later call replaces both arrays with fresh results.
     */
    public static void preloadLocalesAndLookAndFeels()
    {
        installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        availableLocales = Locale.getAvailableLocales();
    }

    /**
     * Order of the steps matters. loadLogConfig must run before loadOptions, which reads the
     * logging fields it sets. The spinner model must exist before initComponents installs it. All
     * widgets must exist before loadOptions fills them. The final setSize replaces the packed
     * size.
     */
    public GlobalOptionsDialog(JFrame jf)
    {
        // The final true makes the dialog modal, so the caller's setVisible(true) blocks until OK,
        // Cancel or close disposes it.
        super(jf, StringUtil.tran("Global Options"), true);
        queueColorModel = new DefaultListModel();
        retrySpinnerModel = null;
        mouseHandler = new CloseOptionsAction(this);
        logConfig = null;
        fileLoggingWasEnabled = true;
        originalHandlers = "java.util.logging.FileHandler";
        logPattern = "%h/.crossftp/log%u.txt";
        logFormatter = "java.util.logging.SimpleFormatter";
        logLevel = "INFO";
        logLimit = 50000;
        lookAndFeelChanged = false;
        archiveList = new Vector();
        defaultArchive = null;
        // Reads the logging file before any widget exists; if the read fails, an error box is
        // shown with this dialog as parent.
        loadLogConfig();
        // Example: when registered with a stored count of 3, the model holds 3 within 1..40. When
        // not registered the range is 1..1, so a stored count other than 1 makes the
        // SpinnerNumberModel constructor throw IllegalArgumentException.
        retrySpinnerModel = new SpinnerNumberModel(GlobalOption.getInstance().getConcurrentNum(), 1, AppContext.getInstance().registered ? 40 : 1, 1);
        initComponents();
        loadOptions();
        // Overrides the size computed by pack() at the end of initComponents, giving 700 by 450
        // pixels regardless of the preferred sizes.
        setSize(700, 450);
        DialogUtil.centerDialogOn(jf, this);
    }

    /**
     * Same construction sequence as the frame-owned constructor, but owned by and centred on
     * another dialog.
     */
    public GlobalOptionsDialog(JDialog jd)
    {
        super(jd, StringUtil.tran("Global Options"), true);
        queueColorModel = new DefaultListModel();
        retrySpinnerModel = null;
        mouseHandler = new CloseOptionsAction(this);
        logConfig = null;
        fileLoggingWasEnabled = true;
        originalHandlers = "java.util.logging.FileHandler";
        logPattern = "%h/.crossftp/log%u.txt";
        logFormatter = "java.util.logging.SimpleFormatter";
        logLevel = "INFO";
        logLimit = 50000;
        lookAndFeelChanged = false;
        archiveList = new Vector();
        defaultArchive = null;
        loadLogConfig();
        retrySpinnerModel = new SpinnerNumberModel(GlobalOption.getInstance().getConcurrentNum(), 1, AppContext.getInstance().registered ? 40 : 1, 1);
        initComponents();
        loadOptions();
        setSize(700, 450);
        DialogUtil.centerDialogOn(jd, this);
    }

    /**
     * Tab indices follow the order of addTab calls in initComponents: 0 General, 1 Connection, 2
     * Transfer, 3 Operation, 4 Sound/Trigger, 5 Behavior, 6 Display.
     */
    public final void selectTab(int i)
    {
        tabbedPane.setSelectedIndex(i);
    }

    /**
     * Wires the table and field listeners, then copies each GlobalOption value and the loaded
     * logging values into its widget. It also fills the locale, look-and-feel, sound-event and
     * queue-colour lists, which start empty. It is meant to run once, after initComponents,
     * because the list-filling steps append rather than replace.
     */
    private void loadOptions()
    {
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so at most one event row is selected and
        // the sound and trigger fields edit that row alone.
        eventTable.setSelectionMode(0);
        ListSelectionModel eventSelectionModel;
        (eventSelectionModel = eventTable.getSelectionModel()).addListSelectionListener(new EventTableSelectionListener(this));
        eventScroll.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        ProxyTableCellRenderer renderer = new ProxyTableCellRenderer(this);
        // One renderer instance is registered for the class of every column, so every proxy table
        // cell goes through ProxyTableCellRenderer. Columns that share a class simply register the
        // same renderer again.
        for (int i = 0; i < archiveTable.getColumnCount(); i++)
        {
            archiveTable.setDefaultRenderer(archiveTable.getModel().getColumnClass(i), renderer);
        }

        archiveTable.setSelectionMode(0);
        ListSelectionModel archiveSelectionModel;
        (archiveSelectionModel = archiveTable.getSelectionModel()).addListSelectionListener(new ProxySelectionListener(this));
        archiveScroll.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        helpButton.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        emailField.addMouseListener(new TextFieldMouseListener(emailField));
        logFileField.addMouseListener(new TextFieldMouseListener(logFileField));
        startupDirField.addMouseListener(new TextFieldMouseListener(startupDirField));
        editCommandField.addMouseListener(new TextFieldMouseListener(editCommandField));
        editParamsField.addMouseListener(new TextFieldMouseListener(editParamsField));
        commandField.addMouseListener(new TextFieldMouseListener(commandField));
        commandParamsField.addMouseListener(new TextFieldMouseListener(commandParamsField));
        soundFileField.addMouseListener(new TextFieldMouseListener(soundFileField));
        triggerCommandField.addMouseListener(new TextFieldMouseListener(triggerCommandField));
        triggerParamsField.addMouseListener(new TextFieldMouseListener(triggerParamsField));
        // Binds mouseHandler to the tab pane using NamedAction; the meaning of the final 1 is
        // defined by NamedAction.
        NamedAction.bind(tabbedPane, mouseHandler, 1);
        GlobalOption options = GlobalOption.getInstance();
        showTabsCheckBox.setSelected(options.isLoadTabs());
        checkUpdateCheckBox.setSelected(options.isCheckUpdate());
        emailField.setText(options.getEmail());
        startupDirField.setText(options.getDefaultDownloadPath());
        // These four logging controls are filled from the values loadLogConfig read from the
        // logging file, not from GlobalOption.
        fileLoggingCheckBox.setSelected(fileLoggingWasEnabled);
        logFileField.setText(logPattern);
        logLevelCombo.setSelectedItem(logLevel);
        // Spinner values are boxed as Integer because OK casts every spinner value back to
        // Integer.
        logSizeSpinner.setValue(new Integer(logLimit));
        connectTimeoutSpinner.setValue(new Integer(options.getTimeout()));
        retryCountSpinner.setValue(new Integer(options.getRetryCount()));
        retryDelaySpinner.setValue(new Integer(options.getRetryDelay()));
        maxLoginsSpinner.setValue(new Integer(options.getConcurrentNum()));
        // The stored connect mode is one-based and the combo is zero-based: stored 1 selects PASV
        // at index 0, stored 2 selects PORT at index 1.
        connectionModeCombo.setSelectedIndex(options.getConnectMode() - 1);
        // Sets the editor text rather than a selection, so any positive number appears even if it
        // is not one of the list entries. Example: stored 6 shows "6", while stored 0 or
        // Integer.MAX_VALUE shows the Unlimited caption.
        if (options.getMaxLoginsPerSite() != Integer.MAX_VALUE && options.getMaxLoginsPerSite() > 0)
        {
            maxLoginsCombo.getEditor().setItem(String.valueOf(options.getMaxLoginsPerSite()));
        } else
        {
            maxLoginsCombo.getEditor().setItem(connectionLimitOptions[0]);
        }
        // The verification mode is used directly as an index into the three security options.
        securityModeCombo.setSelectedIndex(options.getVerifyServerCerts());
        activeIpField.setText(options.getExternalAddress());
        activePortRangeField.setText(options.getPortRangeString());
        // Clears the working list before copying, so the dialog edits its own list and
        // GlobalOption's proxy list stays unchanged until OK.
        archiveList.clear();
        archiveList.addAll(options.getProxies());
        defaultArchive = options.getDefaultProxy();
        sendAntiIdleCheckBox.setSelected(options.isAntiIdleSend());
        // The anti-idle command is stored as a plain index into antiIdleCommandOptions.
        antiIdleModeCombo.setSelectedIndex(options.getAntiIdleCommand());
        antiIdleSpinner.setValue(new Integer(options.getAntiIdleInterval()));
        // Disables the command combo and interval spinner when anti-idle sending is off, matching
        // the state toggleAntiIdle keeps when the box is clicked later.
        if (!options.isAntiIdleSend())
        {
            antiIdleModeCombo.setEnabled(false);
            antiIdleSpinner.setEnabled(false);
        }
        closeConnectionCheckBox.setSelected(options.isAntiIdleStop());
        idleMinutesSpinner.setValue(new Integer(options.getAntiIdleStopInterval()));
        if (!options.isAntiIdleStop())
        {
            idleMinutesSpinner.setEnabled(false);
        }
        // Transfer mode, inheritance and both case conversions are stored one-based, so each is
        // decremented to get the combo index.
        transferModeCombo.setSelectedIndex(options.getTransferMode() - 1);
        inheritanceCombo.setSelectedIndex(options.getPermissionInheritance() - 1);
        bundleMainWindowCheckBox.setSelected(options.isTransferToBundle());
        verifyCrcCheckBox.setSelected(options.isVerifyChecksum());
        verifyCertificatesCheckBox.setSelected(options.isAutoRefreshDir());
        // Converts the stored block size from bytes to KB with integer division. Example: 65536
        // shows 64, and 100000 would show 97, which OK saves back as 99328 bytes.
        ioBlockSpinner.setValue(new Integer(options.getBlockSize() / 1024));
        obeyDownloadLimitCheckBox.setSelected(options.isObeyDownloadSpeedLimit());
        downloadLimitSpinner.setValue(new Integer(options.getDownloadSpeedLimit()));
        obeyUploadLimitCheckBox.setSelected(options.isObeyUploadSpeedLimit());
        uploadLimitSpinner.setValue(new Integer(options.getUploadSpeedLimit()));
        // Each speed-limit spinner starts disabled when its obey checkbox is clear;
        // toggleSpeedLimit keeps this pairing afterwards.
        if (!obeyUploadLimitCheckBox.isSelected())
        {
            uploadLimitSpinner.setEnabled(false);
        }
        if (!obeyDownloadLimitCheckBox.isSelected())
        {
            downloadLimitSpinner.setEnabled(false);
        }
        uploadCaseOptionCombo.setSelectedIndex(options.getUploadCaseConversion() - 1);
        downloadCaseOptionCombo.setSelectedIndex(options.getDownloadCaseConversion() - 1);
        queueRetrySpinner.setValue(new Integer(options.getQueueItemRetryCount()));
        showHiddenLocalCheckBox.setSelected(options.isShowLocalHiddenFiles());
        showHiddenRemoteCheckBox.setSelected(options.isShowRemoteHiddenFiles());
        commandField.setText(options.getF4Editor());
        commandParamsField.setText(options.getF4EditorParameter());
        editCommandField.setText(options.getShellCommand());
        editParamsField.setText(options.getShellParameters());
        diffCommandField.setText(options.getDiffMergeCommand());
        diffParamsField.setText(options.getDiffMergeParameter());
        enableSoundCheckBox.setSelected(options.isSoundEnabled());
        enableTriggerCheckBox.setSelected(options.isTriggerEnabled());
        // Appends one row per entry of the first trigger array, taking the event name from
        // GlobalOption.eventNames at the same index. The table starts with zero rows, so running
        // this once gives rows 0..n-1 that line up with the array indices OK writes back to.
        for (int i = 0; i < options.getSoundTriggers()[0].length; i++)
        {
            ((DefaultTableModel) eventTable.getModel()).addRow(new String[] {
                GlobalOption.eventNames[i], options.getSoundTriggers()[0][i], options.getSoundTriggers()[1][i], options.getSoundTriggers()[2][i]
            });
        }

        // Sound and trigger fields stay read-only until a row is selected in the event table;
        // eventTableClicked turns them back on.
        setSoundFieldsEnabled(false);
        // Guards the stored index because JComboBox.setSelectedIndex throws
        // IllegalArgumentException for an index outside the model. Stored 5 against two entries
        // selects index 1.
        if (options.getDragPane() < dragPaneCombo.getItemCount())
        {
            dragPaneCombo.setSelectedIndex(options.getDragPane());
        } else
        {
            dragPaneCombo.setSelectedIndex(1);
        }
        // setSelectedItem with a profile that is not in this non-editable combo leaves the current
        // selection, the first profile, unchanged.
        keymapCombo.setSelectedItem(options.getKeymapProfile());
        if (options.getDoubleClickLocal() < doubleClickLocalCombo.getItemCount())
        {
            doubleClickLocalCombo.setSelectedIndex(options.getDoubleClickLocal());
        } else
        {
            doubleClickLocalCombo.setSelectedIndex(3);
        }
        if (options.getDoubleClickRemote() < fileRemoteCombo.getItemCount())
        {
            fileRemoteCombo.setSelectedIndex(options.getDoubleClickRemote());
        } else
        {
            fileRemoteCombo.setSelectedIndex(2);
        }
        targzCheckBox.setSelected(options.isTarSupport());
        // The saved locale is rebuilt from the stored language and country codes and matched with
        // Locale.equals against the cached list.
        Locale locale = new Locale(options.getLanguage2(), options.getCountry2());
        Locale defaultLocale = Locale.getDefault();
        if (availableLocales == null)
        {
            availableLocales = Locale.getAvailableLocales();
        }
        // Builds one caption per cached locale, such as "French, Canada", or just "French" when
        // the display country is blank. Row i of the combo therefore stands for
        // availableLocales[i].
        for (int i = 0; i < availableLocales.length; i++)
        {
            String displayLanguage = availableLocales[i].getDisplayLanguage();
            if (!availableLocales[i].getDisplayCountry().trim().equals(""))
            {
                displayLanguage = (new StringBuilder()).append(displayLanguage).append(", ").append(availableLocales[i].getDisplayCountry()).toString();
            }
            localeCombo.addItem(displayLanguage);
        }

        // Both indexes start at -1, meaning not found. If several entries were equal, the later
        // index would win.
        int defaultLocaleIndex = -1;
        int savedLocaleIndex = -1;
        for (int i = 0; i < availableLocales.length; i++)
        {
            if (availableLocales[i].equals(locale))
            {
                savedLocaleIndex = i;
            }
            if (availableLocales[i].equals(defaultLocale))
            {
                defaultLocaleIndex = i;
            }
        }

        // Preference order: the saved locale, then the JVM default locale. When neither is found,
        // only an error is logged and the combo keeps the first caption, which
        // DefaultComboBoxModel selects automatically when the first item is added.
        if (savedLocaleIndex >= 0)
        {
            localeCombo.setSelectedIndex(savedLocaleIndex);
        } else
        if (defaultLocaleIndex >= 0)
        {
            localeCombo.setSelectedIndex(defaultLocaleIndex);
        } else
        {
            log.error("Locale not found!");
        }
        // The look-and-feel selection follows the same pattern, matching by class name: the saved
        // class first, then the platform's system look and feel, otherwise an error is logged.
        int savedLafIndex = -1;
        int systemLafIndex = -1;
        if (installedLookAndFeels == null)
        {
            installedLookAndFeels = UIManager.getInstalledLookAndFeels();
        }
        for (int i = 0; i < installedLookAndFeels.length; i++)
        {
            lookAndFeelCombo.addItem(installedLookAndFeels[i].getName());
        }

        for (int i = 0; i < installedLookAndFeels.length; i++)
        {
            if (installedLookAndFeels[i].getClassName().equals(options.getLookAndFeelClassName()))
            {
                savedLafIndex = i;
            }
            if (installedLookAndFeels[i].getClassName().equals(UIManager.getSystemLookAndFeelClassName()))
            {
                systemLafIndex = i;
            }
        }

        if (savedLafIndex >= 0)
        {
            lookAndFeelCombo.setSelectedIndex(savedLafIndex);
        } else
        if (systemLafIndex >= 0)
        {
            lookAndFeelCombo.setSelectedIndex(systemLafIndex);
        } else
        {
            log.error("Look and Feel not found!");
        }
        // Selects the stored encodings by name. A name missing from the charset list leaves the
        // server combo on UTF-8, preset in initComponents, and the viewer combo on its first
        // charset.
        serverEncodingCombo.setSelectedItem(options.getCommandEncoding());
        viewerOptionCombo.setSelectedItem(options.getViewEncoding());
        // Each stored integer is turned into an opaque colour and painted as both background and
        // foreground of the swatch. OK reads getBackground().getRGB(), which returns the same RGB
        // with full alpha.
        leftReplyColor.setBackground(new Color(options.getLogCommandColor()));
        leftReplyColor.setForeground(new Color(options.getLogCommandColor()));
        infoColor.setBackground(new Color(options.getLogLeftReplyColor()));
        infoColor.setForeground(new Color(options.getLogLeftReplyColor()));
        errorColor.setBackground(new Color(options.getLogRightReplyColor()));
        errorColor.setForeground(new Color(options.getLogRightReplyColor()));
        rightReplyColor.setBackground(new Color(options.getLogInfoColor()));
        rightReplyColor.setForeground(new Color(options.getLogInfoColor()));
        backgroundColor.setBackground(new Color(options.getLogErrorColor()));
        backgroundColor.setForeground(new Color(options.getLogErrorColor()));
        backgroundColor2.setBackground(new Color(options.getLogBackgroundColorValue()));
        backgroundColor2.setForeground(new Color(options.getLogBackgroundColorValue()));
        linkColorLabel.setBackground(new Color(options.getTableBackgroundColorValue()));
        linkColorLabel.setForeground(new Color(options.getTableBackgroundColorValue()));
        // Makes the table background swatch paint its background; initComponents has already set
        // this for every swatch.
        linkColorLabel.setOpaque(true);
        archiveColorLabel.setBackground(new Color(options.getTableLinkAndArchiveColorValue()));
        archiveColorLabel.setForeground(new Color(options.getTableLinkAndArchiveColorValue()));
        // Fills the queue colour list with exactly 40 thread colours, indices 0 to 39, which OK
        // writes back one by one.
        for (int i = 0; i < 40; i++)
        {
            queueColorModel.addElement(options.getThreadColor(i));
        }

        // Button fonts carry the working font values. chooseFont replaces them, and OK reads name,
        // style and size back from these buttons.
        fontsButton.setFont(options.getTableFont());
        logFontsButton.setFont(options.getLogFont());
        // Combo order is Top, Left, Right, Bottom
        switch (options.getTabPlacement())
        {
        case 1:
            tabPositionCombo.setSelectedIndex(0);
            break;

        case 2:
            tabPositionCombo.setSelectedIndex(1);
            break;

        // Stored BOTTOM (3) maps to index 3 and RIGHT (4) to index 2, because the combo lists
        // Right before Bottom.
        case 3:
            tabPositionCombo.setSelectedIndex(3);
            break;

        case 4:
            tabPositionCombo.setSelectedIndex(2);
            break;

        // Any unknown placement code shows Top, which OK then saves as placement 1.
        default:
            tabPositionCombo.setSelectedIndex(0);
            break;
        }
        bigIconsCheckBox.setSelected(options.isToolbarBigIcon());
        systemIconsCheckBox.setSelected(options.isFileSystemIcon());
    }

    /**
     * Creates every widget first, then lays out the seven tabs in order, then the south row with
     * Help on the left and OK and Cancel on the right, and ends with pack(). In the GridBag
     * constraints, fill 2 is HORIZONTAL, anchor 13 is EAST and anchor 17 is WEST. Components added
     * without gridx and gridy are placed relative to the previous one in the same row.
     */
    private void initComponents()
    {
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        generalInnerPanel = new JPanel();
        generalOptionsPanel = new JPanel();
        emailField = new JTextField();
        emailLabel = new JLabel();
        logFileField = new JTextField();
        logFileLabel = new JLabel();
        logFileBrowseButton = new JButton();
        logLevelLabel = new JLabel();
        fileLoggingCheckBox = new JCheckBox();
        fileSizeLabel = new JLabel();
        logLevelCombo = new JComboBox();
        logSizeSpinner = new JSpinner();
        showTabsCheckBox = new JCheckBox();
        whenStartsLabel = new JLabel();
        startupDirField = new JTextField();
        startupDirLabel = new JLabel();
        startupDirBrowseButton = new JButton();
        checkUpdateCheckBox = new JCheckBox();
        limitsPanel = new JPanel();
        connectTimeoutSpinner = new JSpinner();
        retryDelaySpinner = new JSpinner();
        retryCountSpinner = new JSpinner();
        maxLoginsSpinner = new JSpinner();
        connectTimeoutLabel = new JLabel();
        retryDelayLabel = new JLabel();
        retryCountLabel = new JLabel();
        concurrentLabel = new JLabel();
        connectionTabPanel = new JPanel();
        connectionTopPanel = new JPanel();
        connectionGrid = new JPanel();
        connectionModeLabel = new JLabel();
        connectionModeCombo = new JComboBox();
        serverEncodingLabel = new JLabel();
        // The charset name set is cached on AppContext after the first query.
        // Charset.availableCharsets() returns a sorted map, so the names come in sorted order.
        if (AppContext.charsets == null) {
            AppContext.charsets = Charset.availableCharsets().keySet();
        }
        Iterator iterator = AppContext.charsets.iterator();
        // Copies the cached names into an array sized from the set. Both the server encoding combo
        // and the viewer combo are built from this one array.
        String[] charsetNames = new String[AppContext.charsets.size()];
        for (int index = 0; iterator.hasNext(); index++) {
            String name = (String) iterator.next();
            charsetNames[index] = name;
        }
        serverEncodingCombo = new JComboBox();
        maxLoginsLabel = new JLabel();
        maxLoginsCombo = new JComboBox();
        activePortRangeField = new JTextField();
        activeIpField = new JTextField();
        activePortRangeLabel = new JLabel();
        activeIpLabel = new JLabel();
        verifyCertLabel = new JLabel();
        securityModeCombo = new JComboBox();
        archivePanel = new JPanel();
        archiveButtonsPanel = new JPanel();
        makeDefaultButton = new JButton();
        spacerLabel = new JLabel();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        archiveTablePanel = new JPanel();
        archiveScroll = new JScrollPane();
        archiveTable = new JTable();
        antiIdlePanel = new JPanel();
        sendAntiIdleCheckBox = new JCheckBox();
        antiIdleModeCombo = new JComboBox();
        everyLabel = new JLabel();
        antiIdleSpinner = new JSpinner();
        secondsLabel = new JLabel();
        closeConnectionCheckBox = new JCheckBox();
        idleMinutesSpinner = new JSpinner();
        idleMinutesLabel = new JLabel();
        transferTabPanel = new JPanel();
        transferTopPanel = new JPanel();
        transferOptionsPanel = new JPanel();
        obeyDownloadLimitCheckBox = new JCheckBox();
        downloadLimitSpinner = new JSpinner();
        kbPerSecondLabel1 = new JLabel();
        obeyUploadLimitCheckBox = new JCheckBox();
        uploadLimitSpinner = new JSpinner();
        kbPerSecondLabel2 = new JLabel();
        queueItemRetryLabel = new JLabel();
        queueRetrySpinner = new JSpinner();
        transferModeLabel = new JLabel();
        transferModeCombo = new JComboBox();
        siteRulesButton = new JButton();
        permissionInheritanceLabel = new JLabel();
        inheritanceCombo = new JComboBox();
        ioBlockLabel = new JLabel();
        ioBlockSpinner = new JSpinner();
        transferBottomPanel = new JPanel();
        togglesPanel = new JPanel();
        bundleMainWindowCheckBox = new JCheckBox();
        verifyCertificatesCheckBox = new JCheckBox();
        verifyCrcCheckBox = new JCheckBox();
        caseConversionPanel = new JPanel();
        uploadCaseOptionCombo = new JComboBox();
        uploadLabel = new JLabel();
        downloadLabel = new JLabel();
        downloadCaseOptionCombo = new JComboBox();
        operationTabPanel = new JPanel();
        operationInnerPanel = new JPanel();
        commandOptionsPanel = new JPanel();
        commandLabel2 = new JLabel();
        editCommandField = new JTextField();
        paramsLabel = new JLabel();
        editParamsField = new JTextField();
        hintButton = new JButton();
        commandLabel3 = new JLabel();
        commandField = new JTextField();
        editBrowseButton = new JButton();
        paramsLabel2 = new JLabel();
        commandParamsField = new JTextField();
        hintButton2 = new JButton();
        newShellLabel = new JLabel();
        editorCommandLabel = new JLabel();
        editBrowseButton2 = new JButton();
        diffMergeLabel = new JLabel();
        diffCommandLabel = new JLabel();
        diffParamsLabel = new JLabel();
        diffCommandField = new JTextField();
        diffParamsField = new JTextField();
        commandBrowseButton2 = new JButton();
        commandHintButton2 = new JButton();
        hiddenFilesPanel = new JPanel();
        showHiddenLocalCheckBox = new JCheckBox();
        showHiddenRemoteCheckBox = new JCheckBox();
        soundTabPanel = new JPanel();
        soundInnerPanel = new JPanel();
        eventScroll = new JScrollPane();
        eventTable = new JTable();
        soundTogglesPanel = new JPanel();
        enableSoundCheckBox = new JCheckBox();
        enableTriggerCheckBox = new JCheckBox();
        soundParamsPanel = new JPanel();
        soundLabel = new JLabel();
        soundFileField = new JTextField();
        soundBrowseButton = new JButton();
        playButton = new JButton();
        triggerCommandLabel = new JLabel();
        triggerParamsLabel = new JLabel();
        triggerCommandField = new JTextField();
        triggerParamsField = new JTextField();
        soundBrowseButton2 = new JButton();
        hintButton3 = new JButton();
        behaviorTabPanel = new JPanel();
        doubleClickPanel = new JPanel();
        fileRemoteLabel = new JLabel();
        fileLocalLabel = new JLabel();
        fileRemoteCombo = new JComboBox();
        doubleClickLocalCombo = new JComboBox();
        targzCheckBox = new JCheckBox();
        keymapOuterPanel = new JPanel();
        keymapsPanel = new JPanel();
        profileLabel = new JLabel();
        keymapCombo = new JComboBox();
        dragDropPanel = new JPanel();
        onPaneLabel = new JLabel();
        dragPaneCombo = new JComboBox();
        displayTabPanel = new JPanel();
        displayInnerPanel = new JPanel();
        displayCenterPanel = new JPanel();
        displayTopPanel = new JPanel();
        customizePanel = new JPanel();
        tabPositionCombo = new JComboBox();
        tabPositionLabel = new JLabel();
        bigIconsCheckBox = new JCheckBox();
        toolbarLabel = new JLabel();
        fileLabel = new JLabel();
        systemIconsCheckBox = new JCheckBox();
        fontsPanel = new JPanel();
        tablesLabel = new JLabel();
        fontsButton = new JButton();
        logsLabel = new JLabel();
        logFontsButton = new JButton();
        queueColorPanel = new JPanel();
        queueColorScroll = new JScrollPane();
        queueColorList = new JList(queueColorModel);
        displayBottomPanel = new JPanel();
        languagesPanel = new JPanel();
        lookFeelLabel = new JLabel();
        lookAndFeelCombo = new JComboBox();
        localeCombo = new JComboBox();
        localeLabel = new JLabel();
        viewerOptionLabel = new JLabel();
        viewerOptionCombo = new JComboBox(charsetNames);
        tableColorOuterPanel = new JPanel();
        tableColorPanel = new JPanel();
        backgroundLabel = new JLabel();
        linkArchivesLabel = new JLabel();
        linkColorLabel = new JLabel();
        archiveColorLabel = new JLabel();
        logTextColorPanel = new JPanel();
        commandLabel = new JLabel();
        leftReplyLabel = new JLabel();
        infoLabel = new JLabel();
        errorLabel = new JLabel();
        rightReplyLabel = new JLabel();
        backgroundLabel2 = new JLabel();
        leftReplyColor = new JLabel();
        infoColor = new JLabel();
        errorColor = new JLabel();
        rightReplyColor = new JLabel();
        backgroundColor = new JLabel();
        backgroundColor2 = new JLabel();
        southPanel = new JPanel();
        okCancelPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpPanel = new JPanel();
        helpButton = new JButton();
        // 2 is DISPOSE_ON_CLOSE: closing the window behaves like Cancel and saves nothing.
        setDefaultCloseOperation(2);
        // 1 is SCROLL_TAB_LAYOUT, so the seven tabs scroll in one row instead of wrapping.
        tabbedPane.setTabLayoutPolicy(1);
        tabbedPane.setPreferredSize(new Dimension(480, 300));
        generalPanel.setLayout(new BorderLayout());
        generalInnerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        generalInnerPanel.setLayout(new BorderLayout());
        // Most captions come from this bundle, while some composite captions are built with
        // StringUtil.tran; both lookups happen only while the dialog is being built.
        ResourceBundle resourcebundle = ResourceBundle.getBundle("resources/bundle/strings");
        generalOptionsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("General")));
        generalOptionsPanel.setLayout(new GridBagLayout());
        emailField.setPreferredSize(new Dimension(150, 20));
        // General tab grid: captions in column 0 anchored east, text fields spanning columns 1 to
        // 2, browse buttons and the size spinner in column 3. Rows 0 to 5 hold startup, startup
        // directory, e-mail, log file, file logging and level with size.
        GridBagConstraints gridbagconstraints;
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(emailField, gridbagconstraints);
        emailLabel.setText(resourcebundle.getString("Email_Address"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        generalOptionsPanel.add(emailLabel, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(logFileField, gridbagconstraints);
        logFileLabel.setText(resourcebundle.getString("Log_File"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 13;
        generalOptionsPanel.add(logFileLabel, gridbagconstraints);
        logFileBrowseButton.setText("...");
        logFileBrowseButton.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.anchor = 17;
        generalOptionsPanel.add(logFileBrowseButton, gridbagconstraints);
        logLevelLabel.setText(resourcebundle.getString("Log_Level"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 13;
        generalOptionsPanel.add(logLevelLabel, gridbagconstraints);
        fileLoggingCheckBox.setText((new StringBuilder()).append(StringUtil.tran("Enable File Logging")).append(" (").append(StringUtil.tran("Requires Restart")).append(")").toString());
        fileLoggingCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(fileLoggingCheckBox, gridbagconstraints);
        // 11 is SwingConstants.TRAILING, which right-aligns the size caption toward the spinner
        // beside it.
        fileSizeLabel.setHorizontalAlignment(11);
        fileSizeLabel.setText(resourcebundle.getString("file_Size_bytes"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 13;
        generalOptionsPanel.add(fileSizeLabel, gridbagconstraints);
        logLevelCombo.setModel(new DefaultComboBoxModel(logLevelOptions));
        logLevelCombo.setPreferredSize(new Dimension(80, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(logLevelCombo, gridbagconstraints);
        logSizeSpinner.setPreferredSize(new Dimension(80, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(logSizeSpinner, gridbagconstraints);
        // Initial check state only; loadOptions replaces it with isLoadTabs. The same applies to
        // the other preselected checkboxes below.
        showTabsCheckBox.setSelected(true);
        showTabsCheckBox.setText(resourcebundle.getString("Show_Tabs_from_Last_Time"));
        showTabsCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(showTabsCheckBox, gridbagconstraints);
        whenStartsLabel.setText(resourcebundle.getString("When_Starts"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        generalOptionsPanel.add(whenStartsLabel, gridbagconstraints);
        startupDirField.setPreferredSize(new Dimension(150, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(startupDirField, gridbagconstraints);
        startupDirLabel.setText(resourcebundle.getString("Startup_Directory"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        generalOptionsPanel.add(startupDirLabel, gridbagconstraints);
        startupDirBrowseButton.setText("...");
        startupDirBrowseButton.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        generalOptionsPanel.add(startupDirBrowseButton, gridbagconstraints);
        checkUpdateCheckBox.setText(resourcebundle.getString("Check_Update"));
        checkUpdateCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        generalOptionsPanel.add(checkUpdateCheckBox, gridbagconstraints);
        generalInnerPanel.add(generalOptionsPanel, "Center");
        limitsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Limits")));
        limitsPanel.setLayout(new GridBagLayout());
        connectTimeoutSpinner.setPreferredSize(new Dimension(60, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(connectTimeoutSpinner, gridbagconstraints);
        retryDelaySpinner.setPreferredSize(new Dimension(60, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(retryDelaySpinner, gridbagconstraints);
        retryCountSpinner.setPreferredSize(new Dimension(60, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(retryCountSpinner, gridbagconstraints);
        // Only this spinner gets a bounded model. The others keep JSpinner's default unbounded
        // integer model, so nothing in the widgets stops negative timeouts or retry counts.
        maxLoginsSpinner.setModel(retrySpinnerModel);
        maxLoginsSpinner.setPreferredSize(new Dimension(60, 20));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        limitsPanel.add(maxLoginsSpinner, gridbagconstraints);
        connectTimeoutLabel.setText(resourcebundle.getString("Connect_Timeouts"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        limitsPanel.add(connectTimeoutLabel, gridbagconstraints);
        retryDelayLabel.setText(resourcebundle.getString("Connect_Retry_Delays"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        limitsPanel.add(retryDelayLabel, gridbagconstraints);
        retryCountLabel.setText(resourcebundle.getString("Connect_Retry_Count"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        limitsPanel.add(retryCountLabel, gridbagconstraints);
        // The [PRO] caption goes with the registration-dependent maximum of retrySpinnerModel:
        // unregistered users cannot raise the count above 1.
        concurrentLabel.setText((new StringBuilder()).append("[PRO] ").append(StringUtil.tran("Concurrent Transfers")).toString());
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        limitsPanel.add(concurrentLabel, gridbagconstraints);
        generalInnerPanel.add(limitsPanel, "South");
        generalPanel.add(generalInnerPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("General"), generalPanel);
        connectionTabPanel.setLayout(new BorderLayout());
        connectionTopPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        connectionTopPanel.setLayout(new BorderLayout());
        connectionGrid.setLayout(new GridBagLayout());
        connectionModeLabel.setText(resourcebundle.getString("Connection_Mode"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 13;
        connectionGrid.add(connectionModeLabel, gridbagconstraints);
        connectionModeCombo.setModel(new DefaultComboBoxModel(connectionModeOptions));
        connectionModeCombo.setPreferredSize(new Dimension(100, 22));
        (gridbagconstraints = new GridBagConstraints()).fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        connectionGrid.add(connectionModeCombo, gridbagconstraints);
        serverEncodingLabel.setText(resourcebundle.getString("Server_Encoding"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 13;
        connectionGrid.add(serverEncodingLabel, gridbagconstraints);
        serverEncodingCombo.setModel(new DefaultComboBoxModel(charsetNames));
        // Preset before loadOptions runs, so UTF-8 remains selected when the stored command
        // encoding is not in the list.
        serverEncodingCombo.setSelectedItem("UTF-8");
        serverEncodingCombo.setPreferredSize(new Dimension(150, 22));
        (gridbagconstraints = new GridBagConstraints()).insets = new Insets(3, 3, 3, 3);
        connectionGrid.add(serverEncodingCombo, gridbagconstraints);
        maxLoginsLabel.setText(resourcebundle.getString("Max_Logins_Per_Site"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        connectionGrid.add(maxLoginsLabel, gridbagconstraints);
        // Editable so any number can be typed; OK parses the editor text, not the selected index.
        maxLoginsCombo.setEditable(true);
        maxLoginsCombo.setModel(new DefaultComboBoxModel(connectionLimitOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        connectionGrid.add(maxLoginsCombo, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        connectionGrid.add(activePortRangeField, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(4, 4, 4, 4);
        connectionGrid.add(activeIpField, gridbagconstraints);
        activePortRangeLabel.setText(resourcebundle.getString("Active_Mode_Port_Range"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        connectionGrid.add(activePortRangeLabel, gridbagconstraints);
        activeIpLabel.setText(resourcebundle.getString("Active_Mode_IP_Address"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        connectionGrid.add(activeIpLabel, gridbagconstraints);
        verifyCertLabel.setText(resourcebundle.getString("Verify_Server_Certificates"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        connectionGrid.add(verifyCertLabel, gridbagconstraints);
        securityModeCombo.setModel(new DefaultComboBoxModel(securityModeOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        connectionGrid.add(securityModeCombo, gridbagconstraints);
        connectionTopPanel.add(connectionGrid, "North");
        archivePanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        archivePanel.setLayout(new BorderLayout());
        makeDefaultButton.setText(resourcebundle.getString("Make_Default"));
        makeDefaultButton.addActionListener(new MakeDefaultListener(this));
        archiveButtonsPanel.add(makeDefaultButton);
        // A string of blanks used as a spacer to push the Add, Edit and Delete buttons away from
        // Make Default.
        spacerLabel.setText("                              ");
        archiveButtonsPanel.add(spacerLabel);
        addButton.setIcon(AppContext.addIcon);
        addButton.setText(resourcebundle.getString("Add"));
        addButton.addActionListener(new AddProxyListener(this));
        archiveButtonsPanel.add(addButton);
        editButton.setText(resourcebundle.getString("Edit"));
        editButton.setEnabled(false);
        editButton.addActionListener(new EditProxyListener(this));
        archiveButtonsPanel.add(editButton);
        deleteButton.setText(resourcebundle.getString("Delete"));
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new DeleteProxyListener(this));
        archiveButtonsPanel.add(deleteButton);
        archivePanel.add(archiveButtonsPanel, "South");
        archiveTablePanel.setLayout(new BorderLayout());
        archiveScroll.setPreferredSize(new Dimension(100, 100));
        // The table model is built over archiveList itself, so list changes made by the proxy
        // helpers appear once they call updateUI on the table.
        archiveTable.setModel(new ProxyTableModel(this, archiveList));
        archiveScroll.setViewportView(archiveTable);
        archiveTablePanel.add(archiveScroll, "Center");
        archivePanel.add(archiveTablePanel, "Center");
        connectionTopPanel.add(archivePanel, "South");
        antiIdlePanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Anti_Idle")));
        antiIdlePanel.setLayout(new GridBagLayout());
        sendAntiIdleCheckBox.setSelected(true);
        sendAntiIdleCheckBox.setText(resourcebundle.getString("Send_Anti_Idle"));
        sendAntiIdleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        sendAntiIdleCheckBox.addActionListener(new AntiIdleSendListener(this));
        (gridbagconstraints = new GridBagConstraints()).anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(sendAntiIdleCheckBox, gridbagconstraints);
        antiIdleModeCombo.setModel(new DefaultComboBoxModel(antiIdleCommandOptions));
        (gridbagconstraints = new GridBagConstraints()).insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(antiIdleModeCombo, gridbagconstraints);
        everyLabel.setText(resourcebundle.getString("every"));
        antiIdlePanel.add(everyLabel, new GridBagConstraints());
        antiIdleSpinner.setPreferredSize(new Dimension(70, 22));
        antiIdlePanel.add(antiIdleSpinner, new GridBagConstraints());
        secondsLabel.setText("sec(s)");
        antiIdlePanel.add(secondsLabel, new GridBagConstraints());
        closeConnectionCheckBox.setSelected(true);
        closeConnectionCheckBox.setText(resourcebundle.getString("Close_Connection_after"));
        closeConnectionCheckBox.setMargin(new Insets(0, 0, 0, 0));
        closeConnectionCheckBox.addActionListener(new CloseConnectionListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(closeConnectionCheckBox, gridbagconstraints);
        idleMinutesSpinner.setPreferredSize(new Dimension(70, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        antiIdlePanel.add(idleMinutesSpinner, gridbagconstraints);
        idleMinutesLabel.setText(resourcebundle.getString("mins_Idle"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        antiIdlePanel.add(idleMinutesLabel, gridbagconstraints);
        connectionTopPanel.add(antiIdlePanel, "Center");
        connectionTabPanel.add(connectionTopPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Connection"), connectionTabPanel);
        transferTabPanel.setLayout(new BorderLayout());
        transferTopPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        transferTopPanel.setLayout(new BorderLayout());
        transferOptionsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Options")));
        transferOptionsPanel.setLayout(new GridBagLayout());
        obeyDownloadLimitCheckBox.setText((new StringBuilder()).append("[PRO] ").append(StringUtil.tran("Obey download speed limit")).toString());
        obeyDownloadLimitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        obeyDownloadLimitCheckBox.addActionListener(new SpeedLimitListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.ipady = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(obeyDownloadLimitCheckBox, gridbagconstraints);
        downloadLimitSpinner.addChangeListener(new LimitChangeListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(downloadLimitSpinner, gridbagconstraints);
        kbPerSecondLabel1.setText(resourcebundle.getString("KB_per_second_per_thread"));
        kbPerSecondLabel1.setMinimumSize(new Dimension(20, 14));
        kbPerSecondLabel1.setPreferredSize(new Dimension(30, 14));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 3;
        // An internal padding of 200 pixels widens the unit caption's cell and pushes the spinner
        // column left.
        gridbagconstraints.ipadx = 200;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(kbPerSecondLabel1, gridbagconstraints);
        obeyUploadLimitCheckBox.setText((new StringBuilder()).append("[PRO] ").append(StringUtil.tran("Obey upload speed limit")).toString());
        obeyUploadLimitCheckBox.setMargin(new Insets(0, 0, 0, 0));
        obeyUploadLimitCheckBox.addActionListener(new SpeedLimitListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.ipady = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(obeyUploadLimitCheckBox, gridbagconstraints);
        uploadLimitSpinner.addChangeListener(new LimitChangeListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(uploadLimitSpinner, gridbagconstraints);
        kbPerSecondLabel2.setText(resourcebundle.getString("KB_per_second_per_thread"));
        kbPerSecondLabel2.setMinimumSize(new Dimension(20, 14));
        kbPerSecondLabel2.setPreferredSize(new Dimension(30, 14));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.ipadx = 200;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(kbPerSecondLabel2, gridbagconstraints);
        queueItemRetryLabel.setText(resourcebundle.getString("Queue_Item_Retry_Count"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.ipady = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(queueItemRetryLabel, gridbagconstraints);
        queueRetrySpinner.setPreferredSize(new Dimension(60, 28));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(queueRetrySpinner, gridbagconstraints);
        transferModeLabel.setText(resourcebundle.getString("Transfer_Mode"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(transferModeLabel, gridbagconstraints);
        transferModeCombo.setModel(new DefaultComboBoxModel(transferModeOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(transferModeCombo, gridbagconstraints);
        siteRulesButton.setText(resourcebundle.getString("Site_Overwrite_Rules"));
        siteRulesButton.addActionListener(new SiteRulesListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.gridwidth = 4;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(siteRulesButton, gridbagconstraints);
        permissionInheritanceLabel.setText(resourcebundle.getString("Permission_Inheritance"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        transferOptionsPanel.add(permissionInheritanceLabel, gridbagconstraints);
        inheritanceCombo.setModel(new DefaultComboBoxModel(inheritanceOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        transferOptionsPanel.add(inheritanceCombo, gridbagconstraints);
        ioBlockLabel.setText((new StringBuilder()).append(StringUtil.tran("IO Block (KB)")).append(" (").append(StringUtil.tran("Requires Restart")).append(")").toString());
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        transferOptionsPanel.add(ioBlockLabel, gridbagconstraints);
        // Block size is edited in KB: starts at 64, minimum 1, no maximum, step 1. OK multiplies
        // by 1024 using a shift of 10.
        ioBlockSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(64), Integer.valueOf(1), null, Integer.valueOf(1)));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        transferOptionsPanel.add(ioBlockSpinner, gridbagconstraints);
        transferTopPanel.add(transferOptionsPanel, "Center");
        transferBottomPanel.setLayout(new BorderLayout());
        togglesPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Toggles")));
        togglesPanel.setLayout(new GridBagLayout());
        bundleMainWindowCheckBox.setSelected(true);
        bundleMainWindowCheckBox.setText(resourcebundle.getString("Bundle_main_window"));
        bundleMainWindowCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(bundleMainWindowCheckBox, gridbagconstraints);
        // Captioned and saved as the auto-refresh-directory option despite the field name.
        verifyCertificatesCheckBox.setSelected(true);
        verifyCertificatesCheckBox.setText(resourcebundle.getString("Auto_Refresh_Directory_Content"));
        verifyCertificatesCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(verifyCertificatesCheckBox, gridbagconstraints);
        verifyCrcCheckBox.setText((new StringBuilder()).append("[PRO] ").append(StringUtil.tran("Verify CRC Checksums")).toString());
        verifyCrcCheckBox.addActionListener(new VerifyCrcListener(this));
        (gridbagconstraints = new GridBagConstraints()).anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        togglesPanel.add(verifyCrcCheckBox, gridbagconstraints);
        transferBottomPanel.add(togglesPanel, "Center");
        caseConversionPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Name_Case_Conversion")));
        caseConversionPanel.setLayout(new GridBagLayout());
        uploadCaseOptionCombo.setModel(new DefaultComboBoxModel(uploadCaseOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        caseConversionPanel.add(uploadCaseOptionCombo, gridbagconstraints);
        uploadLabel.setText(resourcebundle.getString("Upload"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        caseConversionPanel.add(uploadLabel, gridbagconstraints);
        downloadLabel.setText(resourcebundle.getString("Download"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        caseConversionPanel.add(downloadLabel, gridbagconstraints);
        downloadCaseOptionCombo.setModel(new DefaultComboBoxModel(downloadCaseOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        caseConversionPanel.add(downloadCaseOptionCombo, gridbagconstraints);
        transferBottomPanel.add(caseConversionPanel, "West");
        transferTopPanel.add(transferBottomPanel, "South");
        transferTabPanel.add(transferTopPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Transfer"), transferTabPanel);
        operationTabPanel.setLayout(new BorderLayout());
        operationInnerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        operationInnerPanel.setLayout(new BorderLayout());
        commandOptionsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Command_Options")));
        commandOptionsPanel.setLayout(new GridBagLayout());
        commandLabel2.setText(resourcebundle.getString("Command"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        commandOptionsPanel.add(commandLabel2, gridbagconstraints);
        editCommandField.setMinimumSize(new Dimension(200, 20));
        editCommandField.setPreferredSize(new Dimension(300, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(editCommandField, gridbagconstraints);
        paramsLabel.setText(resourcebundle.getString("Parameters"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        commandOptionsPanel.add(paramsLabel, gridbagconstraints);
        editParamsField.setMinimumSize(new Dimension(200, 20));
        editParamsField.setPreferredSize(new Dimension(300, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(editParamsField, gridbagconstraints);
        hintButton.setText(resourcebundle.getString("Hint"));
        hintButton.addActionListener(new ParameterHintListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(hintButton, gridbagconstraints);
        commandLabel3.setText(resourcebundle.getString("Command"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.anchor = 13;
        commandOptionsPanel.add(commandLabel3, gridbagconstraints);
        commandField.setMinimumSize(new Dimension(200, 20));
        commandField.setPreferredSize(new Dimension(300, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(commandField, gridbagconstraints);
        editBrowseButton.setText("...");
        editBrowseButton.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 4;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(editBrowseButton, gridbagconstraints);
        paramsLabel2.setText(resourcebundle.getString("Parameters"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.anchor = 13;
        commandOptionsPanel.add(paramsLabel2, gridbagconstraints);
        commandParamsField.setMinimumSize(new Dimension(200, 20));
        commandParamsField.setPreferredSize(new Dimension(300, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(commandParamsField, gridbagconstraints);
        hintButton2.setText(resourcebundle.getString("Hint"));
        hintButton2.addActionListener(new ParameterHintListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 5;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(hintButton2, gridbagconstraints);
        newShellLabel.setHorizontalAlignment(0);
        newShellLabel.setText(resourcebundle.getString("New_Shell_Command"));
        (gridbagconstraints = new GridBagConstraints()).gridwidth = 3;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(newShellLabel, gridbagconstraints);
        editorCommandLabel.setHorizontalAlignment(0);
        editorCommandLabel.setText(resourcebundle.getString("Editor_F4_Command"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 3;
        gridbagconstraints.gridwidth = 3;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(editorCommandLabel, gridbagconstraints);
        // This button fills editCommandField, the shell command in row 1, while editBrowseButton
        // in row 4 fills commandField, the F4 editor command.
        editBrowseButton2.setText("...");
        editBrowseButton2.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(editBrowseButton2, gridbagconstraints);
        diffMergeLabel.setHorizontalAlignment(0);
        diffMergeLabel.setText((new StringBuilder()).append(StringUtil.tran("Diff")).append(" & ").append(StringUtil.tran("Merge")).toString());
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 6;
        gridbagconstraints.gridwidth = 3;
        gridbagconstraints.fill = 2;
        commandOptionsPanel.add(diffMergeLabel, gridbagconstraints);
        diffCommandLabel.setText(resourcebundle.getString("Command"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 7;
        commandOptionsPanel.add(diffCommandLabel, gridbagconstraints);
        diffParamsLabel.setText(resourcebundle.getString("Parameters"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 8;
        commandOptionsPanel.add(diffParamsLabel, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 7;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(diffCommandField, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 8;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        commandOptionsPanel.add(diffParamsField, gridbagconstraints);
        commandBrowseButton2.setText("...");
        commandBrowseButton2.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 7;
        commandOptionsPanel.add(commandBrowseButton2, gridbagconstraints);
        commandHintButton2.setText(resourcebundle.getString("Hint"));
        commandHintButton2.addActionListener(new ParameterHintListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 8;
        commandOptionsPanel.add(commandHintButton2, gridbagconstraints);
        operationInnerPanel.add(commandOptionsPanel, "Center");
        hiddenFilesPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Hidden_Files")));
        hiddenFilesPanel.setLayout(new GridBagLayout());
        showHiddenLocalCheckBox.setText(resourcebundle.getString("Show_hidden_files_in_the_local_browser"));
        showHiddenLocalCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showHiddenLocalCheckBox, gridbagconstraints);
        showHiddenRemoteCheckBox.setText(resourcebundle.getString("Show_hidden_files_in_the_remote_browser"));
        showHiddenRemoteCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        hiddenFilesPanel.add(showHiddenRemoteCheckBox, gridbagconstraints);
        operationInnerPanel.add(hiddenFilesPanel, "North");
        operationTabPanel.add(operationInnerPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Operation"), operationTabPanel);
        soundTabPanel.setLayout(new BorderLayout());
        soundInnerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        soundInnerPanel.setLayout(new BorderLayout());
        eventScroll.setPreferredSize(new Dimension(300, 100));
        eventTable.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        // The event table model starts with zero rows and the four logEventOptions headers;
        // loadOptions appends the rows.
        eventTable.setModel(new EventTableModel(this, new Object[0][], logEventOptions));
        eventTable.addMouseListener(new EventTableMouseListener(this));
        eventScroll.setViewportView(eventTable);
        soundInnerPanel.add(eventScroll, "Center");
        soundTogglesPanel.setLayout(new GridBagLayout());
        enableSoundCheckBox.setText(resourcebundle.getString("Enable_sound_events"));
        enableSoundCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).ipadx = 58;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundTogglesPanel.add(enableSoundCheckBox, gridbagconstraints);
        enableTriggerCheckBox.setText(resourcebundle.getString("Enalbe_Command_Trigger"));
        enableTriggerCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).ipadx = 58;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundTogglesPanel.add(enableTriggerCheckBox, gridbagconstraints);
        soundInnerPanel.add(soundTogglesPanel, "North");
        soundParamsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Parameters")));
        soundParamsPanel.setLayout(new GridBagLayout());
        soundLabel.setText(resourcebundle.getString("Sound"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 13;
        soundParamsPanel.add(soundLabel, gridbagconstraints);
        soundFileField.setMinimumSize(new Dimension(100, 24));
        soundFileField.setPreferredSize(new Dimension(200, 24));
        // Each key event copies the whole field text into column 1 of the selected event row
        // through updateSoundFile.
        soundFileField.addKeyListener(new SoundFileKeyListener(this));
        (gridbagconstraints = new GridBagConstraints()).fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundFileField, gridbagconstraints);
        soundBrowseButton.setText("...");
        soundBrowseButton.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundBrowseButton, gridbagconstraints);
        playButton.setText(resourcebundle.getString("Play"));
        playButton.addActionListener(new PlayListener(this));
        (gridbagconstraints = new GridBagConstraints()).insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(playButton, gridbagconstraints);
        triggerCommandLabel.setText(resourcebundle.getString("Trigger_Command"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        soundParamsPanel.add(triggerCommandLabel, gridbagconstraints);
        triggerParamsLabel.setText(resourcebundle.getString("Trigger_Parameters"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        soundParamsPanel.add(triggerParamsLabel, gridbagconstraints);
        triggerCommandField.addKeyListener(new TriggerCommandKeyListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerCommandField, gridbagconstraints);
        triggerParamsField.addKeyListener(new TriggerParamsKeyListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(triggerParamsField, gridbagconstraints);
        soundBrowseButton2.setText("...");
        soundBrowseButton2.addActionListener(new BrowseFileListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(soundBrowseButton2, gridbagconstraints);
        hintButton3.setText(resourcebundle.getString("Hint"));
        hintButton3.addActionListener(new ParameterHintListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(2, 2, 2, 2);
        soundParamsPanel.add(hintButton3, gridbagconstraints);
        soundInnerPanel.add(soundParamsPanel, "South");
        soundTabPanel.add(soundInnerPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Sound_Trigger"), soundTabPanel);
        behaviorTabPanel.setLayout(new BorderLayout());
        doubleClickPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Double_Click_Enter_Pressed")));
        doubleClickPanel.setLayout(new GridBagLayout());
        fileRemoteLabel.setText(resourcebundle.getString("File_On_Remote_Pane"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 17;
        gridbagconstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileRemoteLabel, gridbagconstraints);
        fileLocalLabel.setText(resourcebundle.getString("File_On_Local_Pane"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileLocalLabel, gridbagconstraints);
        // The remote pane offers three double-click actions and the local pane four, the fourth
        // being Open.
        fileRemoteCombo.setModel(new DefaultComboBoxModel(dropTargetOptions));
        (gridbagconstraints = new GridBagConstraints()).anchor = 17;
        gridbagconstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(fileRemoteCombo, gridbagconstraints);
        doubleClickLocalCombo.setModel(new DefaultComboBoxModel(dropTargetOptionsFull));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(doubleClickLocalCombo, gridbagconstraints);
        targzCheckBox.setText(resourcebundle.getString("Support_targz_archives_with_degraded_performance"));
        targzCheckBox.setMargin(new Insets(0, 0, 0, 0));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 2;
        gridbagconstraints.insets = new Insets(6, 6, 6, 6);
        doubleClickPanel.add(targzCheckBox, gridbagconstraints);
        behaviorTabPanel.add(doubleClickPanel, "Center");
        keymapOuterPanel.setLayout(new BorderLayout());
        keymapsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Keymaps")));
        profileLabel.setText((new StringBuilder()).append(StringUtil.tran("Profile")).append(" (").append(StringUtil.tran("Requires Restart")).append(")").toString());
        keymapsPanel.add(profileLabel);
        keymapCombo.setModel(new DefaultComboBoxModel(KeymapProfiles.profiles));
        keymapsPanel.add(keymapCombo);
        keymapOuterPanel.add(keymapsPanel, "Center");
        dragDropPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Drag_Drop")));
        onPaneLabel.setText(resourcebundle.getString("On_Pane"));
        dragDropPanel.add(onPaneLabel);
        dragPaneCombo.setModel(new DefaultComboBoxModel(queueEventOptions));
        dragDropPanel.add(dragPaneCombo);
        keymapOuterPanel.add(dragDropPanel, "West");
        behaviorTabPanel.add(keymapOuterPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Behavior"), behaviorTabPanel);
        displayTabPanel.setLayout(new BorderLayout());
        displayInnerPanel.setLayout(new BorderLayout());
        displayCenterPanel.setLayout(new BorderLayout());
        displayTopPanel.setLayout(new BorderLayout());
        customizePanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Customize")));
        customizePanel.setLayout(new GridBagLayout());
        tabPositionCombo.setModel(new DefaultComboBoxModel(tabPositionOptions));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionCombo, gridbagconstraints);
        tabPositionLabel.setText(resourcebundle.getString("Tab_Position"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(tabPositionLabel, gridbagconstraints);
        bigIconsCheckBox.setText(resourcebundle.getString("Use_Big_Icons"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(bigIconsCheckBox, gridbagconstraints);
        toolbarLabel.setText(resourcebundle.getString("Toolbar"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(toolbarLabel, gridbagconstraints);
        fileLabel.setText(resourcebundle.getString("File"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(fileLabel, gridbagconstraints);
        systemIconsCheckBox.setText(resourcebundle.getString("Use_System_Icons"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        customizePanel.add(systemIconsCheckBox, gridbagconstraints);
        displayTopPanel.add(customizePanel, "Center");
        fontsPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Fonts")));
        fontsPanel.setLayout(new GridBagLayout());
        tablesLabel.setText(resourcebundle.getString("Tables"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 13;
        gridbagconstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(tablesLabel, gridbagconstraints);
        fontsButton.setText(resourcebundle.getString("Fonts"));
        fontsButton.addActionListener(new FontListener(this));
        (gridbagconstraints = new GridBagConstraints()).insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(fontsButton, gridbagconstraints);
        logsLabel.setText(resourcebundle.getString("Logs"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(logsLabel, gridbagconstraints);
        logFontsButton.setText(resourcebundle.getString("Fonts"));
        logFontsButton.addActionListener(new FontListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(4, 5, 4, 5);
        fontsPanel.add(logFontsButton, gridbagconstraints);
        displayTopPanel.add(fontsPanel, "East");
        displayCenterPanel.add(displayTopPanel, "West");
        queueColorPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Queue_Thread_Colors")));
        queueColorPanel.setPreferredSize(new Dimension(200, 130));
        queueColorPanel.setLayout(new BorderLayout());
        queueColorScroll.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        queueColorScroll.setPreferredSize(new Dimension(200, 100));
        queueColorList.setSelectionMode(0);
        queueColorList.setCellRenderer(new QueueColorRenderer(this));
        queueColorList.addMouseListener(new QueueColorMouseListener(this));
        queueColorScroll.setViewportView(queueColorList);
        queueColorPanel.add(queueColorScroll, "Center");
        displayCenterPanel.add(queueColorPanel, "Center");
        displayInnerPanel.add(displayCenterPanel, "North");
        displayTabPanel.add(displayInnerPanel, "Center");
        displayBottomPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        displayBottomPanel.setLayout(new BorderLayout());
        // The caption marks locale and look and feel as needing a restart, but OK also applies a
        // changed look and feel to the main frame straight away.
        languagesPanel.setBorder(BorderFactory.createTitledBorder((new StringBuilder()).append(StringUtil.tran("Languages_Skins")).append(" (").append(StringUtil.tran("Requires Restart")).append(")").toString()));
        languagesPanel.setLayout(new GridBagLayout());
        lookFeelLabel.setText(resourcebundle.getString("Look_Feel"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(lookFeelLabel, gridbagconstraints);
        lookAndFeelCombo.setPreferredSize(new Dimension(150, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = 2;
        gridbagconstraints.anchor = 17;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(lookAndFeelCombo, gridbagconstraints);
        localeCombo.setPreferredSize(new Dimension(150, 22));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(localeCombo, gridbagconstraints);
        localeLabel.setText(resourcebundle.getString("Locale"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(localeLabel, gridbagconstraints);
        viewerOptionLabel.setText(resourcebundle.getString("Viewer_F3_Option"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(viewerOptionLabel, gridbagconstraints);
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.fill = 2;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        languagesPanel.add(viewerOptionCombo, gridbagconstraints);
        displayBottomPanel.add(languagesPanel, "North");
        tableColorOuterPanel.setLayout(new BorderLayout());
        tableColorPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Table_Color")));
        tableColorPanel.setLayout(new GridBagLayout());
        backgroundLabel.setText(resourcebundle.getString("Background"));
        (gridbagconstraints = new GridBagConstraints()).anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(backgroundLabel, gridbagconstraints);
        linkArchivesLabel.setText(resourcebundle.getString("Link_Archives"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(linkArchivesLabel, gridbagconstraints);
        // Swatch labels must be opaque or JLabel would not paint their background, which is the
        // colour being shown and saved.
        linkColorLabel.setOpaque(true);
        linkColorLabel.setPreferredSize(new Dimension(30, 15));
        linkColorLabel.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(linkColorLabel, gridbagconstraints);
        archiveColorLabel.setOpaque(true);
        archiveColorLabel.setPreferredSize(new Dimension(30, 15));
        archiveColorLabel.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        tableColorPanel.add(archiveColorLabel, gridbagconstraints);
        tableColorOuterPanel.add(tableColorPanel, "West");
        logTextColorPanel.setBorder(BorderFactory.createTitledBorder(resourcebundle.getString("Log_Text_Color")));
        logTextColorPanel.setLayout(new GridBagLayout());
        commandLabel.setText(resourcebundle.getString("Command"));
        (gridbagconstraints = new GridBagConstraints()).ipadx = 4;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(commandLabel, gridbagconstraints);
        leftReplyLabel.setText(resourcebundle.getString("Left_Reply"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(leftReplyLabel, gridbagconstraints);
        infoLabel.setText(resourcebundle.getString("Info"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(infoLabel, gridbagconstraints);
        errorLabel.setText(resourcebundle.getString("Error"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(errorLabel, gridbagconstraints);
        rightReplyLabel.setText(resourcebundle.getString("Right_Reply"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 4;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.ipadx = 2;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(rightReplyLabel, gridbagconstraints);
        backgroundLabel2.setText(resourcebundle.getString("Background"));
        (gridbagconstraints = new GridBagConstraints()).gridx = 4;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.anchor = 13;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(backgroundLabel2, gridbagconstraints);
        leftReplyColor.setOpaque(true);
        leftReplyColor.setPreferredSize(new Dimension(30, 15));
        leftReplyColor.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(leftReplyColor, gridbagconstraints);
        infoColor.setOpaque(true);
        infoColor.setPreferredSize(new Dimension(30, 15));
        infoColor.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(infoColor, gridbagconstraints);
        errorColor.setOpaque(true);
        errorColor.setPreferredSize(new Dimension(30, 15));
        errorColor.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 5;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(errorColor, gridbagconstraints);
        rightReplyColor.setOpaque(true);
        rightReplyColor.setPreferredSize(new Dimension(30, 15));
        rightReplyColor.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(rightReplyColor, gridbagconstraints);
        backgroundColor.setOpaque(true);
        backgroundColor.setPreferredSize(new Dimension(30, 15));
        backgroundColor.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(backgroundColor, gridbagconstraints);
        backgroundColor2.setOpaque(true);
        backgroundColor2.setPreferredSize(new Dimension(30, 15));
        backgroundColor2.addMouseListener(new ColorLabelListener(this));
        (gridbagconstraints = new GridBagConstraints()).gridx = 5;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.insets = new Insets(3, 3, 3, 3);
        logTextColorPanel.add(backgroundColor2, gridbagconstraints);
        tableColorOuterPanel.add(logTextColorPanel, "Center");
        displayBottomPanel.add(tableColorOuterPanel, "South");
        displayTabPanel.add(displayBottomPanel, "North");
        tabbedPane.addTab(resourcebundle.getString("Display"), displayTabPanel);
        getContentPane().add(tabbedPane, "Center");
        southPanel.setLayout(new BorderLayout());
        okButton.setText(resourcebundle.getString("ok"));
        okCancelPanel.add(okButton);
        cancelButton.setText(resourcebundle.getString("cancel"));
        okCancelPanel.add(cancelButton);
        southPanel.add(okCancelPanel, "East");
        helpButton.setText(resourcebundle.getString("help"));
        // Help gets HelpListener here and the dialog itself as listener in loadOptions;
        // actionPerformed takes no action for Help, so only showHelp reacts.
        helpButton.addActionListener(new HelpListener(this));
        helpPanel.add(helpButton);
        southPanel.add(helpPanel, "West");
        getContentPane().add(southPanel, "South");
        // Sizes the dialog to its preferred layout; the constructor then overrides this with
        // setSize.
        pack();
    }

    /**
     * Text fields are made read-only rather than disabled, so their contents stay readable. The
     * Play button is not part of this group.
     */
    private void setSoundFieldsEnabled(boolean flag)
    {
        soundFileField.setEditable(flag);
        soundBrowseButton.setEnabled(flag);
        triggerCommandField.setEditable(flag);
        soundBrowseButton2.setEnabled(flag);
        triggerParamsField.setEditable(flag);
    }

    /**
     * Writes the trigger field into column 2 of the selected event row, and does nothing when no
     * row is selected (index -1).
     */
    final void updateTriggerCommand()
    {
        if (eventTable.getSelectedRow() >= 0)
        {
            eventTable.setValueAt(triggerCommandField.getText(), eventTable.getSelectedRow(), 2);
        }
    }

    /**
     * Writes the sound field into column 1 of the selected event row, with no effect when no row
     * is selected.
     */
    final void updateSoundFile()
    {
        if (eventTable.getSelectedRow() >= 0)
        {
            eventTable.setValueAt(soundFileField.getText(), eventTable.getSelectedRow(), 1);
        }
    }

    /**
     * Reads handlers, pattern, level, size limit and formatter from the logging configuration
     * file. Any exception, including a missing file, keeps the constructor defaults, leaves
     * logConfig non-null and shows a message box. The finally block closes the stream on every
     * path, including the early return.
     */
    private void loadLogConfig()
    {
        InputStream inputstream = null;
        try
        {
            inputstream = new FileInputStream(AppPaths.getLoggingConfigFile());
            logConfig = new PropertiesWrapper(inputstream);
            originalHandlers = logConfig.getProperty("handlers", "java.util.logging.FileHandler");
            // A substring test: a list such as "java.util.logging.ConsoleHandler,
            // java.util.logging.FileHandler" counts as file logging enabled.
            if (originalHandlers.indexOf("java.util.logging.FileHandler") >= 0)
            {
                fileLoggingWasEnabled = true;
            } else
            {
                fileLoggingWasEnabled = false;
            }
            logPattern = logConfig.getProperty("java.util.logging.FileHandler.pattern", "%h/.crossftp/log%u.txt");
            logLevel = logConfig.getProperty(".level", "INFO");
            logLimit = logConfig.getInt("java.util.logging.FileHandler.limit", 50000);
            // The rotation count is read but not kept; OK writes 5 every time.
            logConfig.getInt("java.util.logging.FileHandler.count", 5);
            logFormatter = logConfig.getProperty("java.util.logging.FileHandler.formatter", "java.util.logging.SimpleFormatter");
        }
        catch (Exception ex)
        {
            // If the failure came after the wrapper was created, the partly read wrapper is kept.
            // Only a failure before that point gets an empty one.
            if (logConfig == null)
                logConfig = new PropertiesWrapper(new Properties());
            JOptionPane.showMessageDialog(this, "Cannot load log config file.");
            return;
        }
        finally
        {
            if (inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch (Exception ex) { }
            }
        }
    }

    /**
     * Disposes without saving, with the same effect as Cancel.
     */
    protected final void closeDialog()
    {
        dispose();
    }

    /**
     * Cancel disposes without saving. OK first checks each enabled speed limit against the IO
     * block size. If the check passes, it copies every control into GlobalOption, applies tab
     * placement and fonts, saves, disposes, updates the logging file when needed, and switches the
     * look and feel when it changed. Any other source does nothing.
     */
    public void actionPerformed(ActionEvent actionevent)
    {
        if (actionevent.getSource() == cancelButton)
        {
            dispose();
        } else
        {
            if (actionevent.getSource() == okButton)
            {
                // A speed limit is accepted only when its obey box is clear or its value is at
                // least the block size in KB. Example: block 64 with a download limit of 50 fails
                // and shows the warning, while 64 or more passes. Both values are compared in KB
                // per second per thread against KB.
                if (!obeyDownloadLimitCheckBox.isSelected() || ((Integer)downloadLimitSpinner.getValue()).intValue() >= ((Integer)ioBlockSpinner.getValue()).intValue())
                {
                    if (!obeyUploadLimitCheckBox.isSelected() || ((Integer)uploadLimitSpinner.getValue()).intValue() >= ((Integer)ioBlockSpinner.getValue()).intValue())
                    {
                        GlobalOption options = GlobalOption.getInstance();
                        options.setCheckUpdate(checkUpdateCheckBox.isSelected());
                        options.setLoadTabs(showTabsCheckBox.isSelected());
                        options.setEmail(emailField.getText());
                        options.setDefaultDownloadPath(startupDirField.getText());
                        options.setTimeout(((Integer)connectTimeoutSpinner.getValue()).intValue());
                        options.setRetryCount(((Integer)retryCountSpinner.getValue()).intValue());
                        options.setRetryDelay(((Integer)retryDelaySpinner.getValue()).intValue());
                        // Only a changed concurrency count updates the log panel's thread count
                        // and refreshes the queue model, which is skipped when no queue panel
                        // exists.
                        if (options.getConcurrentNum() != ((Integer)maxLoginsSpinner.getValue()).intValue())
                        {
                            options.setConcurrentNum(((Integer)maxLoginsSpinner.getValue()).intValue());
                            AppContext.getInstance().getLogPanel().setThreadCount(((Integer)maxLoginsSpinner.getValue()).intValue());
                            if (AppContext.getInstance().getQueuePanel() != null)
                            {
                                AppContext.getInstance().getQueuePanel().getQueueModel().refresh();
                            }
                        }
                        options.setConnectMode(connectionModeCombo.getSelectedIndex() + 1);
                        // The combo editor's text, such as "3" or the Unlimited caption, is handed
                        // to DateParser.parseOrDefault with 0 as the fallback argument.
                        options.setMaxLoginsPerSite(DateParser.parseOrDefault(maxLoginsCombo.getEditor().getItem().toString(), 0));
                        options.setVerifyServerCerts(securityModeCombo.getSelectedIndex());
                        // Replaces the contents of GlobalOption's proxy list with the working
                        // entries instead of replacing the list object.
                        options.getProxies().clear();
                        options.getProxies().addAll(archiveList);
                        options.setDefaultProxy(defaultArchive);
                        options.setPortRangeString(activePortRangeField.getText());
                        // Reads the string back after setting it, so a null produced by
                        // setPortRangeString takes the "0" branch. Any exception from setHostName
                        // is logged and reported to the application logger, and saving continues.
                        if (options.getPortRangeString() == null)
                        {
                            options.getPortRange().setHostName("0");
                        } else
                        {
                            try
                            {
                                options.getPortRange().setHostName(options.getPortRangeString());
                            }
                            catch (Exception exception1)
                            {
                                log.error("Active Mode Port Range is wrong");
                                if (AppContext.getInstance().getLogger(null) != null)
                                {
                                    AppContext.getInstance().getLogger(null).reportError("Active Mode Port Range is wrong");
                                }
                            }
                        }
                        options.setExternalAddress(activeIpField.getText());
                        // A non-blank address is resolved with InetAddress.getByName, which parses
                        // a literal IP directly and looks up a host name. Blank text or a failed
                        // lookup leaves the port range address null, and a failure is also logged
                        // and reported.
                        if (options.getExternalAddress() != null && !options.getExternalAddress().trim().equals(""))
                        {
                            try
                            {
                                InetAddress inetaddress = InetAddress.getByName(options.getExternalAddress());
                                options.getPortRange().address = inetaddress;
                            }
                            catch (UnknownHostException unknownhostexception)
                            {
                                options.getPortRange().address = null;
                                log.error(unknownhostexception.getMessage());
                                if (AppContext.getInstance().getLogger(null) != null)
                                {
                                    AppContext.getInstance().getLogger(null).reportError(unknownhostexception.getMessage());
                                }
                            }
                        } else
                        {
                            options.getPortRange().address = null;
                        }
                        options.setAntiIdleSend(sendAntiIdleCheckBox.isSelected());
                        options.setAntiIdleCommand(antiIdleModeCombo.getSelectedIndex());
                        options.setAntiIdleInterval(((Integer)antiIdleSpinner.getValue()).intValue());
                        options.setAntiIdleStop(closeConnectionCheckBox.isSelected());
                        options.setAntiIdleStopInterval(((Integer)idleMinutesSpinner.getValue()).intValue());
                        options.setTransferMode(transferModeCombo.getSelectedIndex() + 1);
                        options.setPermissionInheritance((short)(inheritanceCombo.getSelectedIndex() + 1));
                        options.setTransferToBundle(bundleMainWindowCheckBox.isSelected());
                        options.setVerifyChecksum(verifyCrcCheckBox.isSelected());
                        options.setAutoRefreshDir(verifyCertificatesCheckBox.isSelected());
                        // Converts KB back to bytes: 64 << 10 is 65536, the inverse of the
                        // division by 1024 in loadOptions.
                        options.setBlockSize(((Integer)ioBlockSpinner.getValue()).intValue() << 10);
                        options.setObeyDownloadSpeedLimit(obeyDownloadLimitCheckBox.isSelected());
                        options.setDownloadSpeedLimit(((Integer)downloadLimitSpinner.getValue()).intValue());
                        options.setObeyUploadSpeedLimit(obeyUploadLimitCheckBox.isSelected());
                        options.setUploadSpeedLimit(((Integer)uploadLimitSpinner.getValue()).intValue());
                        options.setUploadCaseConversion(uploadCaseOptionCombo.getSelectedIndex() + 1);
                        options.setDownloadCaseConversion(downloadCaseOptionCombo.getSelectedIndex() + 1);
                        options.setQueueItemRetryCount((Integer)queueRetrySpinner.getValue());
                        options.setShowLocalHiddenFiles(showHiddenLocalCheckBox.isSelected());
                        options.setShowRemoteHiddenFiles(showHiddenRemoteCheckBox.isSelected());
                        options.setF4Editor(commandField.getText());
                        options.setF4EditorParameter(commandParamsField.getText());
                        options.setShellCommand(editCommandField.getText());
                        options.setShellParameters(editParamsField.getText());
                        options.setDiffMergeCommand(diffCommandField.getText());
                        options.setDiffMergeParameter(diffParamsField.getText());
                        options.setSoundEnabled(enableSoundCheckBox.isSelected());
                        options.setTriggerEnabled(enableTriggerCheckBox.isSelected());
                        // Copies model columns 1, 2 and 3 of row i back into trigger arrays 0, 1
                        // and 2. This relies on the rows still being in the order loadOptions
                        // appended them.
                        for (int i = 0; i < options.getSoundTriggers()[0].length; i++)
                        {
                            options.getSoundTriggers()[0][i] = (String)eventTable.getModel().getValueAt(i, 1);
                            options.getSoundTriggers()[1][i] = (String)eventTable.getModel().getValueAt(i, 2);
                            options.getSoundTriggers()[2][i] = (String)eventTable.getModel().getValueAt(i, 3);
                        }

                        options.setDragPane(dragPaneCombo.getSelectedIndex());
                        options.setKeymapProfile(keymapCombo.getSelectedItem().toString());
                        options.setDoubleClickLocal(doubleClickLocalCombo.getSelectedIndex());
                        options.setDoubleClickRemote(fileRemoteCombo.getSelectedIndex());
                        options.setTarSupport(targzCheckBox.isSelected());
                        // The selected row indexes the cached locale array directly, which relies
                        // on the combo having been built from that same array.
                        Locale locale = availableLocales[localeCombo.getSelectedIndex()];
                        options.setLanguage(locale.getLanguage());
                        options.setCountry(locale.getCountry());
                        // The look-and-feel class is likewise taken from the cached array by row.
                        // Only a different class name sets the change flag, so reselecting the
                        // current one triggers no switch.
                        UIManager.LookAndFeelInfo lookandfeelinfo = installedLookAndFeels[lookAndFeelCombo.getSelectedIndex()];
                        if (!options.getLookAndFeelClassName().equals(lookandfeelinfo.getClassName()))
                        {
                            lookAndFeelChanged = true;
                            options.setLookAndFeelClassName(lookandfeelinfo.getClassName());
                        }
                        options.setCommandEncoding((String)serverEncodingCombo.getSelectedItem());
                        options.setViewEncoding((String)viewerOptionCombo.getSelectedItem());
                        options.setLogCommandColor(leftReplyColor.getBackground().getRGB());
                        options.setLogLeftReplyColor(infoColor.getBackground().getRGB());
                        options.setLogRightReplyColor(errorColor.getBackground().getRGB());
                        options.setLogInfoColor(rightReplyColor.getBackground().getRGB());
                        options.setLogErrorColor(backgroundColor.getBackground().getRGB());
                        options.setLogBackgroundColorValue(backgroundColor2.getBackground().getRGB());
                        options.setTableBackgroundColorValue(linkColorLabel.getBackground().getRGB());
                        options.setTableLinkAndArchiveColorValue(archiveColorLabel.getBackground().getRGB());
                        // Writes all 40 thread colours. Any index past the list's size uses
                        // GlobalOption.getDefaultThreadColor instead, so a short list still saves
                        // 40 values.
                        for (int j = 0; j < 40; j++)
                        {
                            Color color;
                            if (j < queueColorModel.size())
                            {
                                color = (Color)queueColorModel.getElementAt(j);
                            } else
                            {
                                color = new Color(GlobalOption.getDefaultThreadColor(j));
                            }
                            options.setThreadColor(j, color.getRGB());
                        }

                        // Font name, style and size are taken from the two buttons, which
                        // chooseFont may have given a new font.
                        Font font1 = fontsButton.getFont();
                        options.setTablesFontName(font1.getName());
                        options.setTablesFontStyle(font1.getStyle());
                        options.setTablesFontSize(font1.getSize());
                        Font font2 = logFontsButton.getFont();
                        options.setLogFontName(font2.getName());
                        options.setLogFontStyle(font2.getStyle());
                        options.setLogFontSize(font2.getSize());
                        // Reverse of the load mapping: index 0 saves TOP 1, 1 saves LEFT 2, 3
                        // saves BOTTOM 3 and 2 saves RIGHT 4.
                        switch (tabPositionCombo.getSelectedIndex())
                        {
                        case 0:
                            options.setTabPlacement(1);
                            break;

                        case 1:
                            options.setTabPlacement(2);
                            break;

                        case 3:
                            options.setTabPlacement(3);
                            break;

                        case 2:
                            options.setTabPlacement(4);
                            break;

                        default:
                            options.setTabPlacement(1);
                            break;
                        }
                        // Passes the new placement code to the main window straight away, before
                        // the settings are saved.
                        AppContext.getInstance().getMainWindow().setTabPlacement(options.getTabPlacement());
                        options.setToolbarBigIcon(bigIconsCheckBox.isSelected());
                        options.setFileSystemIcon(systemIconsCheckBox.isSelected());
                        // Fonts are reset from the new values before saveSettings persists the
                        // whole GlobalOption state.
                        options.resetFonts();
                        GlobalOption.getInstance().saveSettings();
                        // The dialog is disposed before the logging file is written and before any
                        // look-and-feel switch. The rest of the method still reads this object's
                        // widgets and fields.
                        dispose();
                        boolean configChanged = false;
                        // When the checkbox was toggled, handlers becomes only FileHandler when
                        // turned on, or an empty list when turned off. When it was not toggled,
                        // the loaded value is written back unchanged, other handlers included.
                        if (fileLoggingCheckBox.isSelected() != fileLoggingWasEnabled)
                        {
                            configChanged = true;
                            if (fileLoggingCheckBox.isSelected())
                            {
                                logConfig.setProperty("handlers", "java.util.logging.FileHandler");
                            } else
                            {
                                logConfig.setProperty("handlers", "");
                            }
                        } else
                        {
                            logConfig.setProperty("handlers", originalHandlers);
                        }
                        Object selectedLevel = logLevelCombo.getSelectedItem();
                        // Any change to pattern, level or size limit marks the file for rewriting.
                        // A null level selection falls back to the loaded level and so never
                        // counts as a change.
                        if (!logPattern.equals(logFileField.getText()))
                        {
                            configChanged = true;
                        }
                        if (!logLevel.equals(selectedLevel != null ? selectedLevel.toString() : logLevel))
                        {
                            configChanged = true;
                        }
                        if (logLimit != ((Integer)logSizeSpinner.getValue()).intValue())
                        {
                            configChanged = true;
                        }
                        // All five FileHandler-related properties are set in memory on every OK,
                        // but they reach the file only when something changed.
                        logConfig.setProperty("java.util.logging.FileHandler.pattern", logFileField.getText());
                        logConfig.setProperty(".level", selectedLevel != null ? selectedLevel.toString() : logLevel);
                        logConfig.setProperty("java.util.logging.FileHandler.limit", logSizeSpinner.getValue().toString());
                        logConfig.setProperty("java.util.logging.FileHandler.count", String.valueOf(5));
                        logConfig.setProperty("java.util.logging.FileHandler.formatter", logFormatter);
                        // Writes the whole property set with a header comment through
                        // LogConfigWriter. The file is only read at startup, which is why the
                        // checkbox caption asks for a restart.
                        if (configChanged)
                        {
                            LogConfigWriter.writeConfig(logConfig, AppPaths.getLoggingConfigFile(), "CrossFTP Log Configuration, see JDK1.4 logger properties for help");
                        }
                        // Applies the new look and feel to the main application frame and repacks
                        // it. Any failure, such as a class that cannot be loaded, is only logged,
                        // and the saved class name stays.
                        if (lookAndFeelChanged)
                        {
                            try
                            {
                                log.info((new StringBuilder()).append("Change to LAF: ").append(GlobalOption.getInstance().getLookAndFeelClassName()).toString());
                                UIManager.setLookAndFeel(GlobalOption.getInstance().getLookAndFeelClassName());
                                SwingUtilities.updateComponentTreeUI(AppContext.getInstance().getFrame());
                                AppContext.getInstance().getFrame().pack();
                            }
                            catch (Exception exception2)
                            {
                                log.error(exception2);
                            }
                        }
                    } else
                    {
                        // Tab index 2 is the Transfer tab holding both limits. Message type 1 is
                        // INFORMATION_MESSAGE, and the dialog stays open with nothing saved.
                        tabbedPane.setSelectedIndex(2);
                        JOptionPane.showMessageDialog(this, StringUtil.tran("Speed limit should be bigger than IO Block to take effect."), StringUtil.tran("Warning"), 1);
                    }
                } else
                {
                    tabbedPane.setSelectedIndex(2);
                    JOptionPane.showMessageDialog(this, StringUtil.tran("Speed limit should be bigger than IO Block to take effect."), StringUtil.tran("Warning"), 1);
                }
            } else
            {
                actionevent.getSource();
            }
        }
    }

    // Shared handler for all "..." browse buttons
    static void browseFile(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // A new chooser is created for every click, showing hidden files and allowing one
        // selection; the button that fired decides the mode, filter and target field.
        JFileChooser chooser;
        (chooser = new JFileChooser()).setFileHidingEnabled(false);
        chooser.setMultiSelectionEnabled(false);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        // Mode 1 is DIRECTORIES_ONLY, and a return value of 0 is APPROVE_OPTION; on approval the
        // absolute path replaces the field text.
        if (event.getSource() == dialog.startupDirBrowseButton)
        {
            chooser.setFileSelectionMode(1);
            if (chooser.showOpenDialog(dialog) == 0)
            {
                dialog.startupDirField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if (event.getSource() == dialog.logFileBrowseButton)
        {
            // Mode 0 is FILES_ONLY, with the filter set to the txt extension; the chosen path
            // becomes the log file pattern text.
            chooser.setFileSelectionMode(0);
            filter.addExtension("txt");
            filter.setDescription("Log Files");
            chooser.setFileFilter(filter);
            if (chooser.showOpenDialog(dialog) == 0)
            {
                dialog.logFileField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if (event.getSource() == dialog.soundBrowseButton)
        {
            // The sound filter accepts wav and au. After approval, updateSoundFile also copies the
            // path into the selected event row.
            filter.addExtension("wav");
            filter.addExtension("au");
            filter.setDescription("Wav Audio");
            chooser.setFileFilter(filter);
            chooser.setFileSelectionMode(0);
            if (chooser.showOpenDialog(dialog) == 0)
            {
                dialog.soundFileField.setText(chooser.getSelectedFile().getAbsolutePath());
                dialog.updateSoundFile();
            }
        } else if (event.getSource() == dialog.editBrowseButton)
        {
            // On macOS a fixed application bundle path is preselected before the chooser opens.
            if (DesktopOpener.isMac())
            {
                chooser.setSelectedFile(new File("/Applications/iTunes.app"));
            }
            if (chooser.showOpenDialog(dialog) == 0)
            {
                // editBrowseButton fills commandField, which OK saves as the F4 editor command.
                dialog.commandField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if (event.getSource() == dialog.soundBrowseButton2)
        {
            if (chooser.showOpenDialog(dialog) == 0)
            {
                // The chosen file becomes the trigger command and is pushed into column 2 of the
                // selected event row.
                dialog.triggerCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
                dialog.updateTriggerCommand();
            }
        } else if (event.getSource() == dialog.editBrowseButton2)
        {
            if (DesktopOpener.isMac())
            {
                chooser.setSelectedFile(new File("/Applications/iTunes.app"));
            }
            if (chooser.showOpenDialog(dialog) == 0)
            {
                // editBrowseButton2 fills editCommandField, which OK saves as the shell command.
                dialog.editCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        } else if (event.getSource() == dialog.commandBrowseButton2)
        {
            if (DesktopOpener.isMac())
            {
                chooser.setSelectedFile(new File("/Applications/iTunes.app"));
            }
            if (chooser.showOpenDialog(dialog) == 0)
            {
                // commandBrowseButton2 fills the diff and merge command field.
                dialog.diffCommandField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    static void makeDefaultProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        int selectedRow;
        // Requires a selected row. It stores that row's proxy name as the default and calls
        // updateUI to refresh the table; nothing happens with no selection.
        if ((selectedRow = dialog.archiveTable.getSelectedRow()) >= 0)
        {
            dialog.defaultArchive = ((ProxyEntry) dialog.archiveTable.getValueAt(selectedRow, 0)).getName();
            dialog.archiveTable.updateUI();
        }
    }

    /**
     * Opens AddProxyDialog with the working list and no entry to edit. Once setVisible returns, an
     * accepted entry is appended to archiveList and the table is refreshed.
     */
    static void addProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        AddProxyDialog proxyDialog;
        (proxyDialog = new AddProxyDialog(dialog, true, dialog.archiveList, null)).setVisible(true);
        // Only an accepted dialog, signalled by proxyAdded, changes the list; cancelling leaves it
        // unchanged.
        if (proxyDialog.proxyAdded)
        {
            ProxyEntry proxy = proxyDialog.proxy;
            dialog.archiveList.add(proxy);
            dialog.archiveTable.updateUI();
        }
    }

    static void editProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        int selectedRow;
        // The test is greater than zero, so the first row cannot be edited, and nothing happens
        // with no selection.
        if ((selectedRow = dialog.archiveTable.getSelectedRow()) > 0)
        {
            ProxyEntry selected = (ProxyEntry) dialog.archiveTable.getValueAt(selectedRow, 0);
            AddProxyDialog proxyDialog;
            (proxyDialog = new AddProxyDialog(dialog, true, dialog.archiveList, selected)).setVisible(true);
            if (proxyDialog.proxyAdded)
            {
                // Finds the edited entry by identity, starting at index 1, and replaces it at the
                // same index so the proxy order is kept. The loop returns after the first match.
                for (int i = 1; i < dialog.archiveList.size(); i++)
                {
                    ProxyEntry entry;
                    if ((entry = (ProxyEntry) dialog.archiveList.get(i)) == selected)
                    {
                        dialog.archiveList.remove(i);
                        dialog.archiveList.add(i, proxyDialog.proxy);
                        dialog.archiveTable.updateUI();
                        return;
                    }
                }
            }
        }
    }

    static void deleteProxy(GlobalOptionsDialog dialog, ActionEvent event)
    {
        int selectedRow;
        ProxyEntry selected;
        // Deletion needs a selected row above row 0, a non-null entry, and a name other than
        // "None". Removing the current default clears defaultArchive, so no default is saved.
        if ((selectedRow = dialog.archiveTable.getSelectedRow()) > 0 && (selected = (ProxyEntry) dialog.archiveTable.getValueAt(selectedRow, 0)) != null
                && !selected.getName().equals("None"))
        {
            dialog.archiveList.remove(selected);
            // Default proxies are matched by name, so removing the entry whose name equals
            // defaultArchive leaves no default.
            if (selected.getName().equals(dialog.defaultArchive))
            {
                dialog.defaultArchive = null;
            }
            dialog.archiveTable.updateUI();
        }
    }

    static void toggleAntiIdle(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // The command combo and interval spinner follow the send checkbox: enabled when checked,
        // disabled when clear.
        if (dialog.sendAntiIdleCheckBox.isSelected())
        {
            dialog.antiIdleModeCombo.setEnabled(true);
            dialog.antiIdleSpinner.setEnabled(true);
            return;
        }
        dialog.antiIdleModeCombo.setEnabled(false);
        dialog.antiIdleSpinner.setEnabled(false);
    }

    static void toggleCloseConnection(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // The idle-minutes spinner follows the close-connection checkbox.
        if (dialog.closeConnectionCheckBox.isSelected())
        {
            dialog.idleMinutesSpinner.setEnabled(true);
            return;
        }
        dialog.idleMinutesSpinner.setEnabled(false);
    }

    static void toggleSpeedLimit(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // For an unregistered user, checking either speed-limit box shows the registration prompt
        // and unchecks it again. The spinner states are not revisited in that case, because they
        // already match an unchecked box.
        if (!AppContext.getInstance().registered && ((JCheckBox) event.getSource()).isSelected())
        {
            AppContext.getInstance().showRegistrationRequired();
            ((JCheckBox) event.getSource()).setSelected(false);
            return;
        }
        // Both spinners are re-synced with their checkboxes whichever box fired.
        if (dialog.obeyDownloadLimitCheckBox.isSelected())
        {
            dialog.downloadLimitSpinner.setEnabled(true);
        } else
        {
            dialog.downloadLimitSpinner.setEnabled(false);
        }
        if (dialog.obeyUploadLimitCheckBox.isSelected())
        {
            dialog.uploadLimitSpinner.setEnabled(true);
            return;
        }
        dialog.uploadLimitSpinner.setEnabled(false);
    }

    static void showSiteRules(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // The rules dialog is owned by and centred on the main application frame rather than on
        // this dialog; null is passed as its third argument.
        OverwriteRulesDialog rulesDialog = new OverwriteRulesDialog(AppContext.getInstance().getFrame(), true, null);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), rulesDialog);
        rulesDialog.setVisible(true);
    }

    static void toggleVerifyCrc(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // For an unregistered user, any click leaves the CRC box unchecked and shows the
        // registration prompt.
        if (!AppContext.getInstance().registered)
        {
            dialog.verifyCrcCheckBox.setSelected(false);
            AppContext.getInstance().showRegistrationRequired();
        }
    }

    static void showParameterHint(GlobalOptionsDialog dialog, ActionEvent event)
    {
        // The diff parameter hint button shows hint 2; every other hint button, including the
        // shell, editor and trigger ones, shows hint 1.
        if (event.getSource() == dialog.commandHintButton2)
        {
            AppContext.getInstance().showHint(2);
            return;
        }
        AppContext.getInstance().showHint(1);
    }

    static void eventTableClicked(GlobalOptionsDialog dialog, MouseEvent event)
    {
        // Any click on the event table makes the sound and trigger fields editable when a row is
        // selected, and read-only when none is.
        if (dialog.eventTable.getSelectedRow() >= 0)
        {
            dialog.setSoundFieldsEnabled(true);
            return;
        }
        dialog.setSoundFieldsEnabled(false);
    }

    static void soundFileKeyTyped(GlobalOptionsDialog dialog, KeyEvent event)
    {
        // Each key event on the sound field copies its text into the selected event row.
        dialog.updateSoundFile();
    }

    static void playSound(GlobalOptionsDialog dialog, ActionEvent event)
    {
        String text;
        // Blank or whitespace-only text plays nothing; otherwise the path is logged and passed
        // unchanged to DialogUtil.playSound.
        if (!(text = dialog.soundFileField.getText()).trim().equals(""))
        {
            log.info("Play sound: " + text);
            DialogUtil.playSound(text);
        }
    }

    static void triggerCommandKeyTyped(GlobalOptionsDialog dialog, KeyEvent event)
    {
        // Each key event on the trigger command field copies its text into column 2 of the
        // selected row.
        dialog.updateTriggerCommand();
    }

    static void triggerParamsKeyTyped(GlobalOptionsDialog dialog, KeyEvent event)
    {
        // Copies the trigger parameters text into column 3 of the selected row, and does nothing
        // when no row is selected.
        if (dialog.eventTable.getSelectedRow() >= 0)
        {
            dialog.eventTable.setValueAt(dialog.triggerParamsField.getText(), dialog.eventTable.getSelectedRow(), 3);
        }
    }

    static void chooseFont(GlobalOptionsDialog dialog, ActionEvent event)
    {
        JButton source;
        Font font = (source = (JButton) event.getSource()).getFont();
        try
        {
            GraphicsEnvironment environment;
            // The font family list is queried again on every click and stored in a static field of
            // FontChooserDialog.
            FontChooserDialog.fontFamilies = (environment = GraphicsEnvironment.getLocalGraphicsEnvironment())
                    .getAvailableFontFamilyNames();
        }
        catch (Exception ex)
        {
            AppContext.getInstance().getLogger(null)
                    .reportError("Font Chooser Error: Failed to load the System font list. Default font list loaded.");
            // If the family query fails, the chooser falls back to the three generic families and
            // the error is reported to the application logger.
            FontChooserDialog.fontFamilies = new String[] {"monospace", "serif", "sans-serif"};
        }
        // A fixed list of 17 sizes from 8 to 72 is offered every time.
        FontChooserDialog.fontSizes = new String[] {"8", "9", "10", "11", "12", "13", "14", "16", "18", "20", "22", "24", "26", "28", "36",
                "48", "72"};
        FontChooserDialog fontChooser = new FontChooserDialog(AppContext.getInstance().getFrame());
        SimpleAttributeSet attributes;
        // Only the current family and size are passed to the chooser; the current bold and italic
        // state is not.
        StyleConstants.setFontFamily(attributes = new SimpleAttributeSet(), font.getName());
        StyleConstants.setFontSize(attributes, font.getSize());
        fontChooser.setAttributes(attributes);
        fontChooser.setVisible(true);
        AttributeSet chosen;
        String fontFamily = StyleConstants.getFontFamily(chosen = fontChooser.getAttributes());
        int fontSize = StyleConstants.getFontSize(chosen);
        boolean bold = StyleConstants.isBold(chosen);
        boolean italic = StyleConstants.isItalic(chosen);
        int style;
        // Builds the AWT style from the chosen attributes: bold and italic give 3 (BOLD|ITALIC),
        // bold alone 1, italic alone 2, neither 0 (PLAIN).
        if (bold & italic)
        {
            style = 3;
        } else if (bold)
        {
            style = 1;
        } else if (italic)
        {
            style = 2;
        } else
        {
            style = 0;
        }
        // The new font is stored on the clicked button itself, which is where OK reads it from.
        source.setFont(new Font(fontFamily, style, fontSize));
    }

    static void queueColorClicked(GlobalOptionsDialog dialog, MouseEvent event)
    {
        int selectedIndex;
        Color color;
        // A click with a selected row opens the colour chooser on that entry's colour. Cancel
        // returns null and leaves the entry unchanged; otherwise the chosen colour replaces it at
        // the same index.
        if ((selectedIndex = dialog.queueColorList.getSelectedIndex()) >= 0 && (color = JColorChooser.showDialog(dialog, "Choose color",
                (Color) dialog.queueColorModel.getElementAt(selectedIndex))) != null)
        {
            dialog.queueColorModel.setElementAt(color, selectedIndex);
        }
    }

    static void colorLabelClicked(GlobalOptionsDialog dialog, MouseEvent event)
    {
        JLabel source = (JLabel) event.getSource();
        Color color;
        // The clicked swatch opens the chooser on its current background. An accepted colour is
        // set as both background and foreground, and Cancel (null) changes nothing.
        if ((color = JColorChooser.showDialog(dialog, StringUtil.tran("Choose color"), source.getBackground())) != null)
        {
            source.setBackground(color);
            source.setForeground(color);
        }
    }

    static void showHelp(GlobalOptionsDialog dialog, ActionEvent event)
    {
        String url;
        // Opens the help page at an anchor derived from the current tab. Example: on the Transfer
        // tab (index 2) the anchor is "#2_6_3".
        DialogUtil.openUrl(url = AppContext.helpUrl + "#2_6_" + String.valueOf(dialog.tabbedPane.getSelectedIndex() + 1));
    }
}
