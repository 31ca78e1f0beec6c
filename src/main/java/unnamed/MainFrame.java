package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * Main window: builds the menus, the split panes and the tab panels, and holds
 * most of the actions invoked from them.
 */
public class MainFrame {

    /**
     * Shared commons-logging logger, used here for tab bookkeeping errors and for a failed
     * evaluation license retrieval.
     */
    static Log log = LogFactory.getLog(MainFrame.class);

    //Main window related.
    private Container contentPane = null;
    /**
     * Either a JFrame or a JApplet. The constructor, the menu bar attachment and exitApplication
     * branch on which one it is, and its height drives the bottom divider arithmetic in the
     * visibility setters and onResize.
     */
    private Container hostWindow = null;

    //Split panes.
    private JSplitPane topSplit = new JSplitPane();
    /**
     * Stacks bottomPanel and logPanel; layoutBottomPanel decides which of the two is on top and
     * where the divider sits.
     */
    private JSplitPane bottomSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /**
     * Holds topSplit in its centre and the command panel at its south edge, so the file panels and
     * the command line move together when the bottom split swaps sides.
     */
    private JPanel bottomPanel = null;

    //Tool bars.
    private CommandPanel statusBar = null;
    /**
     * Quick connect bar at the north edge of the content pane; exitApplication also saves its
     * divider location as the main split.
     */
    private ConnectionToolBar toolBar = null;

    //Log panel.
    public LogPanel logPanel = null;

    //Information panel.
    private TransferStatusPanel infoPanel = new TransferStatusPanel();

    //Launch settings.
    
    private LaunchSettings config = null;

    //Menu items.
    private SiteManagerAction sitesAction = new SiteManagerAction(this);
    /**
     * Every action is given this instance, so it can call back into the methods below when it is
     * triggered.
     */
    private MainConnectAction connectAction = new MainConnectAction(this);
    private MainAboutAction aboutAction = new MainAboutAction(this);
    private HomePageAction homePageAction = new HomePageAction(this);
    private NewWindowAction newWindowAction = new NewWindowAction(this);
    private NewFtpServerAction newSiteAction = new NewFtpServerAction(this);
    private IdentServerAction identServerAction = new IdentServerAction(this);
    private ExitAction exitAction = new ExitAction(this);
    private RegisterAction queueModeAction = new RegisterAction(this);
    private ImportBookmarksAction importBookmarksAction = new ImportBookmarksAction(this);
    private CommitBookmarksAction commitBookmarksAction = new CommitBookmarksAction(this);
    private RetrieveBookmarksAction retrieveBookmarksAction = new RetrieveBookmarksAction(this);
    private ExportBookmarksAction exportBookmarksAction = new ExportBookmarksAction(this);
    private SiteRulesAction siteRulesAction = new SiteRulesAction(this);
    private MimeTypesAction mimeTypesAction = new MimeTypesAction(this);
    private ExtraHostnamesAction networkAction = new ExtraHostnamesAction(this);
    private ClearCacheAction clearCacheAction = new ClearCacheAction(this);
    private UpdateAction updateAction = new UpdateAction(this);
    private DiskReportAction diskReportAction = new DiskReportAction(this);
    private SupportAction supportAction = new SupportAction(this);
    private BatchDownloadAction batchDownloadAction = new BatchDownloadAction(this);
    private ManualAction manualAction = new ManualAction(this);
    private TransferLogsAction logAction = new TransferLogsAction(this);
    private SettingsAction settingsAction = new SettingsAction(this);
    /**
     * One NewTabAction class serves both menu entries; the boolean picks local (false) or remote
     * (true), matching getNewTabAction.
     */
    private NewTabAction newLocalTabAction = new NewTabAction(this, false);
    private NewTabAction newRemoteTabAction = new NewTabAction(this, true);
    private RawDirectoryAction rawListingAction = new RawDirectoryAction(this);
    private SynchronizeDirectoriesAction syncDirectoriesAction = new SynchronizeDirectoriesAction(this);
    private SearchPanel searchAction = new SearchPanel(this);
    private CreateCrcAction createCrcAction = new CreateCrcAction(this);
    private VerifyCrcAction verifyCrcAction = new VerifyCrcAction(this);
    private ClientCertsAction clientCertsAction = new ClientCertsAction(this);
    private TrustedCertsAction trustedCertsAction = new TrustedCertsAction(this);

    //Tab owners.
    
    PaneTabbedPane leftTabs = new PaneTabbedPane();
    PaneTabbedPane rightTabs = new PaneTabbedPane();
    /**
     * These count panels per side, not tabs. At 0 or 1, the side's panel sits directly in topSplit
     * and its tab pane holds no tabs; only from 2 up do the panels live in leftTabs or rightTabs.
     */
    int leftTabCount = 0;
    int rightTabCount = 0;
    
    //Misc.
    private int lastWidth = 0;
    /**
     * Window size seen by the previous onResize call. It is zero until the first call, which only
     * records the size.
     */
    private int lastHeight = 0;
    private QuickConnectDialogAction quickConnectAction = new QuickConnectDialogAction(this);
    /**
     * The monitor panels and their dialogs are built on first use and then reused for every later
     * show or hide.
     */
    private MonitorPanel memoryPanel = null;
    private MonitorPanel speedPanel = null;
    private JDialog memoryDialog = null;
    private JDialog speedDialog = null;

    //Monitor menu items for opening memory/speed monitor.
    JMenuItem memoryMonitorItem;
    /**
     * Package-visible check box items for the two monitors; they are created in the constructor
     * and not otherwise touched in this class.
     */
    JMenuItem speedMonitorItem;
    
    /**
     * Constructor.
     *
     * @param hostWindow The main window, it can be either a JFrame or JApplet to support
     *                   both stand alone and applet versions of the browser.
     * @param contentPane Content pane of the main window.
     * @param settings Launch settings, applied first.
     */
    public MainFrame(Container hostWindow, Container contentPane, LaunchSettings settings) {
    	
    	// Settings are applied before any dialog or component below is built.
    	config = settings;
    	
    	config.applySettings();
    	    
    	// The translated overwrite labels are stored globally, and optionNames keeps the fixed
    	// order Ask, Overwrite, Skip, Resume, Rename, Overwrite_once.
    	AppContext.defaultOverwriteLabel = StringUtil.tran("Use Site Rules");
        AppContext.optionNames = new String[]{StringUtil.tran("Ask"),
                                                StringUtil.tran("Overwrite"),
                                                StringUtil.tran("Skip"),
                                                StringUtil.tran("Resume"),
                                                StringUtil.tran("Rename"),
                                                StringUtil.tran("Overwrite_once")};
    	this.contentPane = contentPane;
    
    	this.hostWindow = hostWindow;
    	
    	// Final alias of this, handed to the listeners, actions and disposer thread created below.
    	final MainFrame outerInstance = this;
    	    
    	// Registered early; the rest of the class reaches the frame, the panels and the queue
    	// through AppContext rather than through fields.
    	AppContext.getInstance().setMainWindow(this);
    
        // In stand-alone mode the size comes from the saved settings, and DO_NOTHING_ON_CLOSE
        // leaves the close button to MainWindowClosingListener instead of disposing the frame.
        if (this.hostWindow instanceof JFrame) {
            AppContext.getInstance().setFrame((JFrame) this.hostWindow);
            ((JFrame)this.hostWindow).setSize(AppSettings.getInstance().getWindowWidth(),
                  AppSettings.getInstance().getWindowHeight());
            ((JFrame)this.hostWindow).setIconImage(((ImageIcon)AppContext.appIcon).getImage());
            
            ((JFrame)this.hostWindow).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            ((JFrame)this.hostWindow).addWindowListener(new MainWindowClosingListener(this));
        } else {
            // In applet mode the applet is taken from StatusDisplay rather than from hostWindow,
            // and the size is fixed at 950 by 650 instead of the saved window size.
            AppContext.getInstance().setApplet(StatusDisplay.getInstance().getApplet());
            ((JApplet)this.hostWindow).setSize(950, 650);
        }
        
        /* Only show the license agreement dialog if it hasn't been agreed yet. */
    	if (!GlobalOption.getInstance().isAgreeEula()) { 
            LicenseDialog eulaDialog = new LicenseDialog(AppContext.getInstance().getFrame());
            DialogUtil.centerDialog(eulaDialog);
            eulaDialog.setVisible(true);
            
            // The agreed flag is read after setVisible returns. Declining ends the whole process
            // with status 0 before any component is built; accepting stores the agreement and
            // saves the options.
            if (!eulaDialog.agreed) {
                
                System.exit(0);
                
                return;
                
            } else {
                
                GlobalOption.getInstance().setAgreeEula(true);
                GlobalOption.getInstance().saveSettings();
                
            }
        }
    	
    	/* Only offer an evaluation license if unregistered and not already registered for this version. */
    	if (!AppContext.getInstance().registered
                && !AppContext.getInstance().version.equals(GlobalOption.getInstance().getRegisterVersion())) {
            /* No eval key nor fully registered version. */
            ProductChooserDialog chooser = new ProductChooserDialog(AppContext.getInstance().getFrame());
            // The chooser's result picks the path: 0 fetches an evaluation key, 1 opens the
            // registration dialog and 2 only saves the options. Any other value falls through with
            // nothing done.
            chooser.setVisible(true);
            
            switch (chooser.result) {
            
                case 0:
                    
                    ProgressDialog dlg = new ProgressDialog(AppContext.getInstance().getFrame(),
                            StringUtil.tran("Retrieve Evaluation License"),
                            StringUtil.tran("Retrieving"),
                            true);
                    
                    DialogUtil.centerDialog(dlg);
                    dlg.setDetailsVisible(false, true);
                    // The disposer thread is started before setVisible, so its work runs while the
                    // progress dialog is up; its finished and accepted flags are read after
                    // setVisible returns.
                    DialogDisposerThread dt = new DialogDisposerThread(outerInstance, dlg);
                    dt.start();
                    dlg.setVisible(true);
                    
                    // The failure message appears only when the thread reports that it finished
                    // without acceptance; if it has not finished, nothing is shown.
                    if (dt.finished && !dt.accepted) {
                        
                        JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                                StringUtil.tran("Failed to retrieve the evaluation license. You can go to our web site http://www.crossftp.com/ and get one."));
                        
                    }
                    
                    break;
                
                case 1:
                    
                    RegistrationDialog rd = new RegistrationDialog(AppContext.getInstance().getFrame());
                    rd.setVisible(true);
                    
                    break;
            
                case 2:
                    
                    GlobalOption.getInstance().saveSettings();
                    
                    break;
            }
        }

        // The reminder check applies only to a registered license of type 0 with a real expiry,
        // meaning neither the open-ended Long.MAX_VALUE nor a value of zero or below.
        if (AppContext.getInstance().registered
                && (AppContext.getInstance().licenseType == 0)
                && AppContext.getInstance().licenseExpiry != Long.MAX_VALUE
                && AppContext.getInstance().licenseExpiry > 0) {
            Calendar now = Calendar.getInstance();
            Calendar last = Calendar.getInstance();
            last.setTime(new Date(GlobalOption.getInstance().getRegisterRetrieveTime()));
            // Adds one day to the stored retrieval time. For example, a key retrieved at 10:00
            // triggers the reminder on any start after 10:00 the next day;
            // requestEvaluationLicense sets this time.
            last.add(Calendar.DATE, 1);
            if (now.after(last)) {
                EvaluationReminderDialog rmd = new EvaluationReminderDialog(AppContext.getInstance().getFrame());
                rmd.setVisible(true);
            }
        }

        // The title is set only now, after the license steps, because requestEvaluationLicense may
        // have appended the evaluation tag to AppContext's title.
        if (this.hostWindow instanceof JFrame) {
            ((JFrame)this.hostWindow).setTitle(AppContext.getInstance().title);
        }
        
        // The log panel is created before layoutBottomPanel and the two visibility setters, all of
        // which use it.
        logPanel = new LogPanel(AppContext.getInstance().getFrame());
        
        contentPane.setLayout(new BorderLayout());
        
        //Init archive support.
        
        AppContext.getInstance().initArchives();
        
    	// Archive support stays on only if ArchiveCheck reports exactly this extension list. A
    	// null value, or any other string, even the same entries in another order, disables it and
    	// logs the upgrade notice.
    	if (ArchiveCheck.supportedArchives == null
    	        || !ArchiveCheck.supportedArchives.equals("ear|jar|war|zip|tar|tgz|tar.gz|tbz2|tar.bz2|tar.bzip2")) {
            
            AppContext.getInstance().archiveEnabled = false;
            AppContext.getInstance().getLogger(null).reportError("Please upgrade your Java to support archive browsing and operating.");
            
        }
    	
    	// One change listener serves both tab panes, while each pane gets its own mouse adapter
    	// bound to that pane.
    	MainTabChangeListener tabListener = new MainTabChangeListener(outerInstance);
    	
    	leftTabs.addChangeListener(tabListener);
    	leftTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    	leftTabs.setBorder(null);
    	leftTabs.setFont(GlobalOption.getInstance().getTableFont());
        leftTabs.addMouseListener(new TabMouseAdapter(outerInstance, leftTabs));
        
        rightTabs.addChangeListener(tabListener);
        rightTabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        rightTabs.setBorder(null);
        rightTabs.setFont(GlobalOption.getInstance().getTableFont());
        rightTabs.addMouseListener(new TabMouseAdapter(outerInstance, rightTabs));
    
    	// The tab placement comes from the saved options and is applied to both panes.
    	setTabPlacement(GlobalOption.getInstance().getTabPlacement());
        
        // Thin 2-pixel dividers; setLogVisible and setQueuePanelVisible set the bottom one to 0 to
        // hide it and back to 2 to show it.
        topSplit.setDividerSize(2);
        bottomSplit.setDividerSize(2);
        bottomPanel = new JPanel(new BorderLayout());
        
        // The command text and the bar's visibility are restored from settings; the View menu
        // check box below starts from the same option.
        toolBar = new ConnectionToolBar();
        toolBar.setCommandText(AppSettings.getInstance().getCommandText());
        toolBar.setVisible(GlobalOption.getInstance().isQuickConnectBar());
    	contentPane.add(toolBar, BorderLayout.NORTH);
        
        // Nesting: bottomPanel holds topSplit, bottomSplit holds bottomPanel and the log panel,
        // and the content pane holds toolBar (north), bottomSplit (centre) and infoPanel (south).
        bottomPanel.add(topSplit, BorderLayout.CENTER);
        
        statusBar = new CommandPanel();
        bottomPanel.add(statusBar, BorderLayout.SOUTH);
        statusBar.setVisible(GlobalOption.getInstance().isCommandLine());
        
        // infoPanel is published to AppContext and placed at the south edge of the content pane,
        // below bottomSplit.
        AppContext.getInstance().setTransferStatusPanel(infoPanel);
        contentPane.add(infoPanel, BorderLayout.SOUTH);
        
        bottomSplit.setOneTouchExpandable(true);
        
        // Places bottomPanel and logPanel using the saved vertical position, so both must already
        // exist here.
        layoutBottomPanel(GlobalOption.getInstance().getQueuePanelVPos());
        
        contentPane.add(bottomSplit, BorderLayout.CENTER);
        
        // setLogVisible runs before setQueuePanelVisible, but each one checks both saved options,
        // so the final divider state depends on the pair rather than on the order.
        setLogVisible(GlobalOption.getInstance().isMessagePanelShown());
        
        setQueuePanelVisible(GlobalOption.getInstance().isQueuePanelShown());
        
        // Resize events of the content pane go to MainWindowResizeListener, which is given this
        // instance.
        contentPane.addComponentListener(new MainWindowResizeListener(outerInstance));
        
        // The menu bar is always built, but it is attached to the window further down only when
        // flag U is set.
        JMenuBar menubar = new JMenuBar();
        
        JMenu file = new JMenu(StringUtil.tran("File"));
        
        JMenu fileNewTab = new JMenu(StringUtil.tran("Tab"));
        // false adds the local tab action and true adds the remote one, as getNewTabAction maps
        // them.
        fileNewTab.add(outerInstance.getNewTabAction(false));
        fileNewTab.add(outerInstance.getNewTabAction(true));
        file.add(fileNewTab);
        
        JMenuItem fileReopen = new JMenuItem(outerInstance.newWindowAction);
    
        file.add(fileReopen);
        
        JMenuItem fileFrame = new JMenuItem(quickConnectAction);
        // The icon is removed from this item, as it is from the settings item, leaving text only.
        fileFrame.setIcon(null);
        file.add(fileFrame);
        
        file.add(new JMenuItem(batchDownloadAction));
        
        // Exit is offered only for a JFrame host; an applet gets no Exit entry in the File menu.
        if (this.hostWindow instanceof JFrame) {
            file.addSeparator();
            file.add(exitAction);
        }
        
        menubar.add(file);
        
        JMenu edit = new JMenu(StringUtil.tran("Edit"));
    
        edit.add(new JMenuItem(new MainSelectAllAction(outerInstance)));
        edit.add(new JMenuItem(new MainCopyAction(outerInstance)));
        edit.add(new JMenuItem(new MainPasteAction(outerInstance)));
        
        menubar.add(edit);
        
        JMenu view = new JMenu(StringUtil.tran("View"));
        
        // Each View check box is pre-selected from the same saved option that was applied to the
        // layout above.
        JCheckBoxMenuItem qc = new JCheckBoxMenuItem(new QuickConnectBarToggle(outerInstance));
        view.add(qc);
        qc.setSelected(GlobalOption.getInstance().isQuickConnectBar());
        JCheckBoxMenuItem cl = new JCheckBoxMenuItem(new CommandLineToggle(outerInstance));
        view.add(cl);
        cl.setSelected(GlobalOption.getInstance().isCommandLine());
        
        view.addSeparator();
        
        JCheckBoxMenuItem qv = new JCheckBoxMenuItem(new QueuePanelToggle(outerInstance));
        qv.setSelected(GlobalOption.getInstance().isQueuePanelShown());
        view.add(qv);
        JCheckBoxMenuItem lv = new JCheckBoxMenuItem(new MessagePanelToggle(outerInstance));
        lv.setSelected(GlobalOption.getInstance().isMessagePanelShown());
        view.add(lv);
        
        JMenu queuePos = new JMenu(StringUtil.tran("Queue Position"));
        view.add(queuePos);
        // The position items are selected when the vertical option is 3 (what setBottomPanelOnTop
        // stores for true) and when the horizontal option is 2 (what setQueuePanelOnLeft stores
        // for true).
        JCheckBoxMenuItem topPos = new JCheckBoxMenuItem(new BottomQueuePanelAction(outerInstance));
        queuePos.add(topPos);
        topPos.setSelected(GlobalOption.getInstance().getQueuePanelVPos() == 3);
        JCheckBoxMenuItem leftPos = new JCheckBoxMenuItem(new LeftQueuePanelAction(outerInstance));
        queuePos.add(leftPos);
        leftPos.setSelected(GlobalOption.getInstance().getQueuePanelHPos() == 2);
        
        menubar.add(view);
        
        view.addSeparator();
        
        JMenu monitor = new JMenu(StringUtil.tran("Monitor"));
        view.add(monitor);
        
        // The monitor check boxes start unselected; showMemoryDialog and showSpeedDialog build
        // their dialogs on demand.
        memoryMonitorItem = new JCheckBoxMenuItem(new MemoryMonitorMenuItem(outerInstance));
        monitor.add(memoryMonitorItem);
        
        speedMonitorItem = new JCheckBoxMenuItem(new SpeedMonitorAction(outerInstance));
        monitor.add(speedMonitorItem);
        
        JMenu sites = new JMenu(StringUtil.tran("Sites"));
        sites.add(new JMenuItem(sitesAction));
        sites.addSeparator();
        JMenu sitesPasswordProtectMenu = new JMenu(StringUtil.tran("Password Protection"));
        sites.add(sitesPasswordProtectMenu);
        sitesPasswordProtectMenu.add(new SetMasterPasswordAction(outerInstance));
        sitesPasswordProtectMenu.add(new ChangeMasterPasswordAction(outerInstance));
        sitesPasswordProtectMenu.add(new ClearMasterPasswordAction(outerInstance));
        // Unlock sits directly in the Sites menu, outside the Password Protection submenu.
        sites.add(new UnlockMasterPasswordAction(outerInstance));
        sites.addSeparator();
        sites.add(new JMenuItem(importBookmarksAction));
        sites.add(new JMenuItem(exportBookmarksAction));
        JMenu online = new JMenu(StringUtil.tran("Online Bookmarks"));
        sites.add(online);
        online.add(commitBookmarksAction);
        online.add(retrieveBookmarksAction);
        
        menubar.add(sites);
        
        JMenu security = new JMenu(StringUtil.tran("Security"));
        
        security.add(new JMenuItem(trustedCertsAction));
        security.add(new JMenuItem(clientCertsAction));
        security.add(new JMenuItem(networkAction));
        
        security.addSeparator();
        security.add(new JMenuItem(new CipherSettingsAction(outerInstance)));
        
        menubar.add(security);
        
        // The Queue menu is built only when AppContext already holds a queue panel, and each entry
        // wraps an action owned by that panel rather than by this class.
        if (AppContext.getInstance().getQueuePanel() != null) {
    
            QueuePanel qp = AppContext.getInstance().getQueuePanel();
            
            JMenu qmenu = new JMenu(StringUtil.tran("Queue"));
            
            qmenu.add(new JMenuItem(qp.getStartTransferAction()));
            
            qmenu.add(new JMenuItem(qp.getPauseTransferAction()));
            qmenu.add(new JMenuItem(qp.getAbortQueueAction()));
            qmenu.add(new JMenuItem(qp.getAbortSelectedAction()));
            
            JMenu advanced = new JMenu(StringUtil.tran("Advanced"));
            advanced.setIcon(AppContext.advancedIcon);
            qmenu.add(advanced);
            advanced.add(new JMenuItem(qp.getScheduleAction()));
            
            qmenu.addSeparator();
            
            JMenu completed = new JMenu(StringUtil.tran("Failed"));
            qmenu.add(completed);
            
            completed.add(new JMenuItem(qp.getResetSelectionAction()));
            
            completed.addSeparator();
            
            completed.add(new JMenuItem(qp.getResetAllFailedAction()));
            completed.add(new JMenuItem(qp.getDeleteAllFailedAction()));
            completed.add(new JMenuItem(qp.getMarkFailedAction()));
            
            qmenu.add(new JMenuItem(qp.getEditItemAction()));
            JMenu move = new JMenu(StringUtil.tran("Move"));
            qmenu.add(move);
            
            move.add(new JMenuItem(qp.getMoveUpAction()));
            move.add(new JMenuItem(qp.getMoveDownAction()));
            move.add(new JMenuItem(qp.getMoveToTopAction()));
            move.add(new JMenuItem(qp.getMoveToBottomAction()));
            
            qmenu.add(new JMenuItem(qp.getDeleteItemAction()));
            qmenu.addSeparator();
            
            JMenu str = new JMenu(StringUtil.tran("Manage_Queue"));
            qmenu.add(str);
            
            str.add(new JMenuItem(qp.getRestoreQueueAction()));
            
            str.add(new JMenuItem(qp.getLoadQueueAction()));
    
            str.add(new JMenuItem(qp.getSaveQueueAction()));
            str.addSeparator();
            str.add(new JMenuItem(qp.getClearQueueAction()));
    
            qmenu.add(new JMenuItem(qp.getQueuePropertiesAction()));
            
            menubar.add(qmenu);
        }
    
        JMenu logs = new JMenu(StringUtil.tran("Logs"));
        
        logs.add(new JMenuItem(logAction));
        
        menubar.add(logs);
        
        JMenu tools = new JMenu(StringUtil.tran("Tools"));
        
        tools.add(new JMenuItem(syncDirectoriesAction));
        tools.add(new JMenuItem(createCrcAction));
        tools.add(new JMenuItem(verifyCrcAction));
        
        tools.addSeparator();
        
        tools.add(new JMenuItem(rawListingAction));
        tools.add(new JMenuItem(searchAction));
    
        tools.add(new JMenuItem(clearCacheAction));
    
        tools.addSeparator();
        
        tools.add(new JMenuItem(newSiteAction));
        tools.add(new JMenuItem(identServerAction));
    
        tools.add(new JMenuItem(diskReportAction));
        
        tools.addSeparator();
    
        tools.add(new JMenuItem(connectAction));
        tools.add(new JMenuItem(siteRulesAction));
        tools.add(new JMenuItem(mimeTypesAction));
    
        JMenuItem settingsItem = new JMenuItem(settingsAction);
        settingsItem.setIcon(null);
        tools.add(settingsItem);
        
        menubar.add(tools);
        
        JMenu help = new JMenu(StringUtil.tran("help"));
        
        help.add(new JMenuItem(manualAction));
        help.add(new JMenuItem(homePageAction));
        help.add(new JMenuItem(queueModeAction));
        help.add(new JMenuItem(supportAction));
        help.addSeparator();
        help.add(new JMenuItem(updateAction));
        help.addSeparator();
        help.add(new JMenuItem(aboutAction));
        
        menubar.add(help);
        
        // Flag U decides whether the menu bar is shown at all; without it, every menu action is
        // still created but cannot be reached from the bar.
        if (GlobalOption.getInstance().isFlagU()) {
                if (this.hostWindow instanceof JApplet) {
                ((JApplet)this.hostWindow).setJMenuBar(menubar);
            } else {
                ((JFrame)this.hostWindow).setJMenuBar(menubar);
            }
        }
        
        quickConnectAction.setEnabled(quickConnectAction.isEnabled());
        
        //Add tab choosers.
    	leftTabs.setTabChooser(new PaneTabChooser(outerInstance, true));
    	// Each pane gets a tab chooser, with true marking the left one.
    	rightTabs.setTabChooser(new PaneTabChooser(outerInstance, false));
    	
    	//Layout tab panes.
    	if (GlobalOption.getInstance().isFlagS()) {
    	    // Without flag S the left side stays empty: it gets no left component and a zero
    	    // divider width, and addPanel refuses every left panel.
    	    topSplit.add(leftTabs, JSplitPane.LEFT);
    	} else {
    	    topSplit.setLeftComponent(null);
    	    topSplit.setDividerSize(0);
    	}
    	// rightTabs only holds the slot for now; the first addPanel on the right replaces it with
    	// a bare panel, because the right count is still 0 at that point.
    	topSplit.add(rightTabs, JSplitPane.RIGHT);
    	
        topSplit.setBorder(null);
        
        // Restores the saved horizontal divider; exitApplication stores it back from topSplit.
        topSplit.setDividerLocation(AppSettings.getInstance().getTopSplit());
    
        topSplit.setRightComponent(rightTabs);
    }
    
    /**
     * Getter for status bar panel.
     *
     * @return The status bar panel.
     */
    public final CommandPanel getStatusBar() {
        return statusBar;
    }
    
    /**
     * Getter for tool bar.
     *
     * @return The tool bar.
     */
    public final ConnectionToolBar getToolBar() {
        return toolBar;
    }
    
    /**
     * Getter for tab count.
     *
     * @param left Controls which tab panel to get tab count for.
     * @return The tab count.
     */
    public final int getTabCount(boolean left) {
        // Returns the panel counter, which can differ from the pane's own getTabCount: with one
        // panel, the pane is empty.
        if (left) {
            return leftTabCount;
        }
        return rightTabCount;
    }
    
    /**
     * Controls visibility of status bar.
     *
     * @param visible Visibility state.
     */
    public final void setStatusBarVisible(boolean visible) {
        // Visibility is changed first and the option saved afterwards; setToolBarVisible does the
        // same two steps in the opposite order.
        statusBar.setVisible(visible);
        GlobalOption.getInstance().setCommandLine(visible);
        GlobalOption.getInstance().saveSettings();
    }
    
    /**
     * Controls visibility of tool bar.
     *
     * @param visible Visibility state.
     */
    public final void setToolBarVisible(boolean visible) {
        GlobalOption.getInstance().setQuickConnectBar(visible);
        GlobalOption.getInstance().saveSettings();
        toolBar.setVisible(visible);
    }
    
    /**
     * Controls visibility of log panel.
     *
     * @param visible Visibility state.
     */
    public final void setLogVisible(boolean visible) {
        // The option is saved first so that the check below sees the new value together with the
        // queue option.
        GlobalOption.getInstance().setMessagePanelShown(visible);
        GlobalOption.getInstance().saveSettings();
        // The divider and the log panel are hidden only when both the message and queue views are
        // off, since the log panel also hosts the queue (see getQueue).
        if (!GlobalOption.getInstance().isMessagePanelShown() && !GlobalOption.getInstance().isQueuePanelShown()) {
            bottomSplit.setDividerSize(0);
            logPanel.setVisible(false);
        } else {
            bottomSplit.setDividerSize(2);
            logPanel.setVisible(true);
            int loc = bottomSplit.getDividerLocation();
            // A divider within 20 pixels of either end counts as collapsed and is reset. For
            // example, with a 900-pixel window and the divider at 890, 900 - 890 = 10, so it moves
            // to 600 when the position option is 3 (browser on top) and to 300 otherwise.
            if ((hostWindow.getHeight() - loc <= 20) || (loc <= 20)) {
                if (GlobalOption.getInstance().getQueuePanelVPos() == 3) {
                    loc = (2 * hostWindow.getHeight()) / 3;
                } else {
                    loc = hostWindow.getHeight() / 3;
                }
            }
            bottomSplit.setDividerLocation(loc);
        }
        
        // The log panel is then told to show or hide only its message part.
        AppContext.getInstance().getLogPanel().setMessagesVisible(visible);
    }

    /**
     * Controls visibility of queue panel.
     *
     * @param visible Visibility state.
     */
    public final void setQueuePanelVisible(boolean visible) {
        // Same steps as setLogVisible, but for the queue option and the queue part of the log
        // panel.
        GlobalOption.getInstance().setQueuePanelShown(visible);
        GlobalOption.getInstance().saveSettings();
        if (!GlobalOption.getInstance().isMessagePanelShown() && !GlobalOption.getInstance().isQueuePanelShown()) {
            bottomSplit.setDividerSize(0);
            logPanel.setVisible(false);
        } else {
            bottomSplit.setDividerSize(2);
            logPanel.setVisible(true);
            int loc = bottomSplit.getDividerLocation();
            // Same 20-pixel rule: at a height of 600 with the divider at 15, it moves to 400 or
            // 200 depending on the position option.
            if ((hostWindow.getHeight() - loc <= 20) || (loc <= 20)) {
                if (GlobalOption.getInstance().getQueuePanelVPos() == 3) {
                    loc = (2 * hostWindow.getHeight()) / 3;
                } else {
                    loc = hostWindow.getHeight() / 3;
                }
            }
            bottomSplit.setDividerLocation(loc);
        }
        AppContext.getInstance().getLogPanel().setQueueVisible(visible);
    }

    /**
     * Controls position of queue panel relative to the message panel.
     *
     * @param onTop If true, queue panel goes on top.
     */
    public final void setBottomPanelOnTop(boolean onTop) {
        // 3 places the browser panel above the log panel and 1 places it below; layoutBottomPanel
        // treats any value other than 3 like 1.
        int val = onTop ? 3 : 1;
        GlobalOption.getInstance().setQueuePanelVPos(val);
        GlobalOption.getInstance().saveSettings();
        layoutBottomPanel(val);
    }
    
    /**
     * Places the browser panel and the log panel in the bottom split pane.
     *
     * @param val 3 puts the browser panel on top, any other value puts it below the log panel.
     */
    private void layoutBottomPanel(int val) {
        // Both components are removed first, so that re-adding them in the opposite slots works
        // when the order flips.
        bottomSplit.remove(bottomPanel);
        bottomSplit.remove(logPanel);
        if (val == 3) {
            bottomSplit.add(bottomPanel, JSplitPane.TOP);
            bottomSplit.add(logPanel, JSplitPane.BOTTOM);
        } else {
            bottomSplit.add(bottomPanel, JSplitPane.BOTTOM);
            bottomSplit.add(logPanel, JSplitPane.TOP);
        }
        bottomSplit.setBorder(null);
        // Zero means no saved divider, which gives 2 * (height / 3) with integer division; for
        // example 2 * (600 / 3) = 400.
        int bottomLocation = AppSettings.getInstance().getBottomSplit();
        if (bottomLocation == 0) {
            bottomLocation = 2 * (bottomSplit.getHeight() / 3);
        }
        // The saved distance is mirrored to fit the order. With a height of 600 and a saved 200,
        // top placement uses max(200, 400) = 400 and bottom placement uses min(200, 400) = 200, so
        // in both cases the browser panel gets the larger part.
        if (val == 3) {
            int loc = Math.max(bottomLocation, bottomSplit.getHeight() - bottomLocation);
            bottomSplit.setDividerLocation(loc);
        } else {
            int loc = Math.min(bottomLocation, bottomSplit.getHeight() - bottomLocation);
            bottomSplit.setDividerLocation(loc);
        }
    }

    /**
     * Switches the layout mode and stores it in the options.
     *
     * @param onLeft True selects layout mode 2, false selects mode 4.
     */
    public static void setQueuePanelOnLeft(boolean onLeft) {
        // 2 when the queue goes left, 4 otherwise; the constructor's menu check box tests for 2.
        int layoutState = onLeft ? 2 : 4;
        AppContext.getInstance().getLogPanel().setLayoutMode(layoutState);
        GlobalOption.getInstance().setQueuePanelHPos(layoutState);
        GlobalOption.getInstance().saveSettings();
    }
    
    /**
     * Shows memory usage monitor.
     *
     * @param show If true, show memory usage monitor. Otherwise hide it.
     */
    public final void showMemoryDialog(boolean show) {
        // The first call builds the panel, its non-modal dialog (the JDialog modal argument is
        // false) and a window listener; later calls reuse them, whether showing or hiding.
        if (memoryPanel == null) {
            memoryPanel = new MonitorPanel(new MemoryDataSource(), "K allocated", "K used");
            memoryDialog = new JDialog(AppContext.getInstance().getFrame(),
                                         ResourceBundle.getBundle("resources/bundle/strings").getString("Memory"),
                                         false);
            memoryDialog.addWindowListener(new MemoryDialogListener(this));
            memoryDialog.getContentPane().add(memoryPanel);
            memoryDialog.setSize(400, 180);
        }
        if (show) {
            // Showing resets the monitor's data before display; hiding pauses its updater before
            // the dialog disappears.
            memoryPanel.reset();
            memoryDialog.setVisible(true);
        } else {
            memoryPanel.updater.pause();
            memoryDialog.setVisible(false);
        }
    }

    /**
     * Shows transfer speed monitor.
     *
     * @param show If true, show transfer speed monitor. Otherwise hide it.
     */
    public final void showSpeedDialog(boolean show) {
        // Same lazy build as showMemoryDialog, with a speed data source and its own labels.
        if (speedPanel == null) {
            speedPanel = new MonitorPanel(new SpeedDataSource(), "Kb/s limit", "Kb/s current");
            speedDialog = new JDialog(AppContext.getInstance().getFrame(),
                                         ResourceBundle.getBundle("resources/bundle/strings").getString("Speed"),
                                         false);
            speedDialog.addWindowListener(new SpeedDialogListener(this));
            speedDialog.getContentPane().add(speedPanel);
            speedDialog.setSize(400, 180);
        }
        if (show) {
            speedPanel.reset();
            speedDialog.setVisible(true);
        } else {
            speedPanel.updater.pause();
            speedDialog.setVisible(false);
        }
    }

    /**
     * Callback method for when main window is resized. Keeps the split pane
     * dividers at the same relative position.
     */
    public final void onResize() {
        // The first call, or any call while a stored size is 0, only records the size; without
        // this step the ratio below would divide by zero.
        if ((lastHeight == 0) || (lastWidth == 0)) {
            lastWidth = hostWindow.getWidth();
            lastHeight = hostWindow.getHeight();
        } else {
            // Keeps each divider at the same fraction of the window. A bottom divider at 400 in a
            // 600-pixel window is at 0.667, so at 900 pixels it moves to 600; the top divider does
            // the same using widths.
            double d = (double) bottomSplit.getDividerLocation() / (double) lastHeight;
            lastHeight = hostWindow.getHeight();
            int e = (int) (d * lastHeight);
            bottomSplit.setDividerLocation(e);
            d = (double) topSplit.getDividerLocation() / (double) lastWidth;
            lastWidth = hostWindow.getWidth();
            e = (int) (d * lastWidth);
            topSplit.setDividerLocation(e);
        }
    }
    
    /**
     * Getter for queue panel.
     *
     * @return The queue panel.
     */
    public final QueuePanel getQueue() {
        // Null only while logPanel is unset, which is before the constructor assigns it;
        // exitApplication checks for that null.
        if (logPanel == null) {
            return null;
        }
        return logPanel.getQueue();
    }
    
    /**
     * Opens the saved tabs if enabled, otherwise one default tab on each side.
     */
    public final void refreshTabs() {
        // Without saved tabs, a local panel is added on the left and a remote panel on the right.
        if (GlobalOption.getInstance().isLoadTabs()) {
            restoreTabs(true);
            restoreTabs(false);
        } else {
            addPanel(true, false, null, null, false);
            addPanel(false, true, null, null, false);
        }
    }
    
    /**
     * Reopens the saved tabs of one side, adding a default tab if none was opened.
     *
     * @param left True for the left tab panel.
     */
    private void restoreTabs(boolean left) {
        try {
            if (GlobalOption.getInstance().isLoadTabs()) {
                List l = AppSettings.getInstance().getTabs(left);
                // Each saved TabState becomes one panel, added in saved order with its saved sort
                // field and direction.
                for (Iterator i = l.iterator(); i.hasNext();) {
                    TabState ps = (TabState) i.next();
                    boolean remote = true;
                    FileEntry dir = null;
                    // "-1" marks a remote tab and "0" a local tab without a directory; other keys name a site
                    if (ps.site.equals("-1")) {
                        remote = true;
                    } else {
                        if (ps.site.equals("0")) {
                            remote = false;
                        }
                        // Without a saved path, the panel opens with a null directory. A site key
                        // other than "-1" and "0" stays remote and must still be in the site
                        // table, otherwise continue drops that tab.
                        if (ps.path != null) {
                            if (remote) {
                                FtpSite site = (FtpSite) AppContext.getInstance().getSiteTable().get(ps.site);
                                if (site == null) {
                                    continue;
                                }
                                dir = FtpFile.forSite(site, ps.path);
                            } else {
                                dir = FileEntry.fromPath(ps.path);
                            }
                        }
                    }
                    addPanel(remote, left, dir, new FileEntryComparator(ps.comp, ps.asc), false);
                }
                // The saved selection is restored only if it is within the pane's tab count; when
                // only one tab was restored, the pane is empty and nothing is selected.
                JTabbedPane pane = (left) ? leftTabs : rightTabs;
                if ((pane.getTabCount() > 0)
                        && (AppSettings.getInstance().getSelectedTab(left) < pane.getTabCount())) {
                    pane.setSelectedIndex(AppSettings.getInstance().getSelectedTab(left));
                }
            }
        } catch (Exception e) {
            // Any failure while restoring is reported through the logger, and the default step
            // below still runs.
            AppContext.getInstance().getLogger(null).reportError(e.getMessage());
        }
        // A side left with no panel gets the same default as refreshTabs: local on the left,
        // remote on the right.
        if (left) {
            if (leftTabCount == 0) {
                addPanel(false, true, null, null, false);
            }
        } else {
            if (rightTabCount == 0) {
                addPanel(true, false, null, null, false);
            }
        }
    }
    
    /**
     * Opens the site manager dialog. The site argument is not used.
     *
     * @param site The site.
     */
    protected static void showSiteManager(FtpSite site) {
        try {
            SiteManagerDialog d = new SiteManagerDialog(AppContext.getInstance().getFrame());
            d.setVisible(true);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), e.getMessage());
        }
    }
    
    protected static void showPreferences() {
        GlobalOptionsDialog dialog = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
    
    protected static void showInfoDialog() {
        SystemInfoDialog dialog = new SystemInfoDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
    
    /**
     * Shows the state of the queue mover in the browser.
     */
    protected static void showQueueStatus() {
        String status = AppContext.getInstance().getQueuePanel().getTransferManager().toString();
        AppContext.getInstance().getLogger(null).reportInfo(status);
    }
    
    /**
     * Opens the MIME types file in the active panel and offers to reload it.
     */
    protected static void editMimeTypes() {
        // Nothing happens without a MIME file or an active panel. The reload question is asked
        // after editFile returns, and Yes reloads at once.
        FileEntry mimeFile = MimeTypes.getMimeFile();
        if (mimeFile == null) {
            return;
        }
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.editFile(mimeFile);
            int option = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                    StringUtil.tran("Press Yes to reload the MIME types immediately"), StringUtil.tran("MIME types"), JOptionPane.YES_NO_OPTION);
            if (option == JOptionPane.YES_OPTION) {
                MimeTypes.reload();
            }
        }
    }
    
    protected static void showSiteRuleOptions() {
        GlobalOptionsDialog rd = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        // Opens the options dialog on tab index 1; showNetworkDialog opens the same tab.
        rd.selectTab(1);
        rd.setVisible(true);
    }
    
    /**
     * Shows the restricted preferences dialog, registered versions only.
     */
    protected static void showRestrictedPreferences() {
        // An unregistered user gets the registration notice and the method returns without opening
        // any dialog.
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
            return;
        }
        GlobalOptionsDialog dialog = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        dialog.setVisible(true);
    }
    
    /**
     * Shows the schedule dialog, registered versions only.
     */
    protected static void showScheduleDialog() {
        // showNewScheduleDialog performs the same check with its branches written in the reverse
        // order.
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
            return;
        }
        AppContext.getInstance().getQueuePanel().scheduleSelectedItems();
    }
    
    /**
     * Starts a background task.
     *
     * @param logout Passed to the task.
     */
    public static void startBackgroundTask(boolean logout) {
        // A new BackgroundTask is started on each call and no reference to it is kept.
        BackgroundTask t = new BackgroundTask(logout);
        t.start();
    }
    
    public static void showConnectDialog() {
        ConnectDialog dialog = new ConnectDialog(AppContext.getInstance().getFrame(), true);
        dialog.setVisible(true);
    }
    
    protected static void showPanelDetails() {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.showDistributions();
        }
    }
    
    /**
     * Writes an SFV checksum file for the selected local files.
     */
    protected static void createCrcChecksums() {
        // Remote panels are rejected up front, since the checksum file is created in the local
        // directory of the active panel.
        if (AppContext.getInstance().getActivePanel().isRemoteMode()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please select only LOCAL files") + ".",
                    StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        FileEntry dir = AppContext.getInstance().getActivePanel().getCurrentFile();
        if (dir != null) {
            FilePanel panel = AppContext.getInstance().getActivePanel();
            // Rows are read through column 0 of the file table and null cells are skipped, so a
            // selection made only of null cells counts as empty.
            int[] selectedRows = panel.fileTable.getSelectedRows();
            Vector files = new Vector<>();
            for (int i = 0; i < selectedRows.length; i++) {
                FileEntry file = (FileEntry) panel.fileTable.getValueAt(selectedRows[i], 0);
                if (file != null) {
                    files.add(file);
                }
            }
            if (files.size() == 0) {
                JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please select some files first") + ".",
                        StringUtil.tran("Error"), JOptionPane.WARNING_MESSAGE);
                return;
            }
            FileEntry target;
            // Default name: a single file gives its base name, passed through stripExtension, plus
            // .sfv; several files give the directory's base name plus .sfv, so three files in a
            // directory named photos suggest photos.sfv.
            if (files.size() == 1) {
                String baseName = FaviconFileView.stripExtension(((FileEntry) files.get(0)).getBaseName());
                target = FileEntry.child(dir, baseName + ".sfv");
            } else {
                target = FileEntry.child(dir, dir.getBaseName() + ".sfv");
            }
            String targetName = target.getBaseName();
            // The dialog is pre-filled with the suggested name. Only result 0 continues, and the
            // final name is dialog.fileName, which may differ from the suggestion.
            FileNameDialog dialog = new FileNameDialog(AppContext.getInstance().getFrame(), true, StringUtil.tran("Create CRC Checksums"),
                    StringUtil.tran("Save CRC file to") + ":", new String[]{targetName}, targetName, true);
            dialog.extension = "sfv";
            dialog.description = StringUtil.tran("SFV Checksum File(s)");
            dialog.setVisible(true);
            if (dialog.result == 0) {
                try {
                    FileEntry crcFile = FileEntry.child(dir, dialog.fileName);
                    // A null child means there is no usable file, and the method stops without a
                    // message.
                    if (crcFile == null) {
                        return;
                    }
                    // An existing file needs an explicit Yes; No, Cancel and closing the dialog
                    // all return. The old file is deleted before createNewFile, and a failed
                    // delete is reported and stops here.
                    if (crcFile.exists2()) {
                        int option = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                                StringUtil.tran("Overwrite the existing file") + "?", StringUtil.tran("Confirm"), JOptionPane.YES_NO_CANCEL_OPTION);
                        if (option != JOptionPane.YES_OPTION) {
                            return;
                        }
                        try {
                            crcFile.delete();
                        } catch (Exception e) {
                            AppContext.getInstance().getLogger(null).reportError(e.getMessage());
                            return;
                        }
                    }
                    // The empty file is created first; the table model then receives it together
                    // with the selected files through moveFiles.
                    crcFile.createNewFile();
                    ((FileChooserPanel) panel).tableModel.moveFiles(crcFile, files);
                } catch (IOException e) {
                    AppContext.getInstance().getLogger(null).reportError(e.getMessage());
                }
            }
        }
    }
    
    /**
     * Verifies the selected local SFV files, registered versions only.
     */
    protected static void verifyCrcChecksums() {
        // Registration is checked before the remote check, so an unregistered user sees the
        // registration notice even on a remote panel.
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
            return;
        }
        if (AppContext.getInstance().getActivePanel().isRemoteMode()) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please select only LOCAL files") + ".",
                    StringUtil.tran("Error"), 2);
            return;
        }
        FilePanel panel = AppContext.getInstance().getActivePanel();
        int[] selectedRows = panel.fileTable.getSelectedRows();
        Vector files = new Vector<>();
        for (int i = 0; i < selectedRows.length; i++) {
            FileEntry file = (FileEntry) panel.fileTable.getValueAt(selectedRows[i], 0);
            // Only entries whose extension is sfv, in any letter case, are kept; a mixed selection
            // verifies just the sfv files.
            if (file != null && "SFV".equalsIgnoreCase(FaviconFileView.getFileExtension(file.getBaseName()))) {
                files.add(file);
            }
        }
        if (files.size() == 0) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please select only SFV files") + ".",
                    StringUtil.tran("Error"), 2);
            return;
        }
        ((FileChooserPanel) panel).tableModel.verifySfvFiles(files);
    }
    
    /**
     * Sets a new master password, or changes it if a custom one is already set.
     */
    protected final void setMasterPassword() {
        // A master key that is neither the app name nor the license key counts as user-set, so the
        // call goes to changeMasterPassword instead; a null key or either default value falls
        // through to setting a new password.
        if (BookmarkManager.getInstance().getMasterKey() != null
                && !BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getAppName())
                && !BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getLicenseKey())) {
            changeMasterPassword();
            return;
        }
        PasswordDialog dialog = new PasswordDialog(AppContext.getInstance().getFrame(),
                ResourceBundle.getBundle("resources/bundle/strings").getString("Set_Master_Password"),
                new String[]{StringUtil.tran("This screen allows you to enter"),
                StringUtil.tran("a new master password") + ".", StringUtil.tran("Make sure you remember!")}, false);
        // Loops until success or cancel. cancelled is also tested before showing, so a dialog that
        // was already cancelled ends the loop at once.
        while (true) {
            if (dialog.cancelled) {
                return;
            }
            dialog.setVisible(true);
            if (dialog.cancelled) {
                return;
            }
            char[] oldPassword = dialog.oldPasswordField.getPassword();
            char[] newPassword = dialog.newPasswordField.getPassword();
            // The new password must match the confirmation exactly, and changeMasterKey then
            // checks the old one; a false result shows an error and re-shows the dialog instead of
            // leaving.
            if (Arrays.equals(newPassword, dialog.confirmPasswordField.getPassword())) {
                if (BookmarkManager.getInstance().changeMasterKey(String.valueOf(oldPassword), String.valueOf(newPassword))) {
                    // The bookmarks are saved with the new key only after changeMasterKey
                    // succeeds.
                    BookmarkManager.getInstance().saveBookmarks(false);
                    // Message type 1 is the value of JOptionPane.INFORMATION_MESSAGE.
                    JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Passwords successfully set up!"),
                            "Success!", 1);
                    return;
                }
                DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to change password - incorrect password entered?"), null);
                continue;
            }
            DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("The new passwords were not identical!"), null);
        }
    }
    
    /**
     * Changes the master password; the reserved password is refused.
     */
    protected static void changeMasterPassword() {
        // Unlike setMasterPassword, this builds the dialog with its last argument true and refuses
        // a new password equal to the app name before trying the change.
        PasswordDialog dialog = new PasswordDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Change Master Password"),
                new String[]{StringUtil.tran("This screen allows you to change"),
                StringUtil.tran("a new master password") + ".", StringUtil.tran("Make sure you remember!")}, true);
        while (true) {
            if (dialog.cancelled) {
                return;
            }
            dialog.setVisible(true);
            if (dialog.cancelled) {
                return;
            }
            char[] oldPassword = dialog.oldPasswordField.getPassword();
            char[] newPassword = dialog.newPasswordField.getPassword();
            if (Arrays.equals(newPassword, dialog.confirmPasswordField.getPassword())) {
                // The app name is one of the two values this class treats as default keys, so it
                // is refused as a user password.
                if (GlobalOption.getInstance().getAppName().equals(String.valueOf(newPassword))) {
                    DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to change password - password not allowed."), null);
                    continue;
                }
                if (BookmarkManager.getInstance().changeMasterKey(String.valueOf(oldPassword), String.valueOf(newPassword))) {
                    BookmarkManager.getInstance().saveBookmarks(false);
                    JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Passwords successfully changed!"),
                            "Success!", 1);
                    return;
                }
                DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to change password - incorrect password entered?"), null);
                continue;
            }
            DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("The new passwords were not identical!"), null);
        }
    }
    
    /**
     * Resets the master password to the default one after asking for the current one.
     */
    protected static void clearMasterPassword() {
        // A key that is already a default (the app name or the license key) needs no clearing;
        // unlockMasterPassword applies the same test.
        if (BookmarkManager.getInstance().getMasterKey() != null
                && (BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getAppName())
                || BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getLicenseKey()))) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                    StringUtil.tran("There is no need to clear the default password."));
            return;
        }
        PasswordPromptDialog prompt = new PasswordPromptDialog("Master password for site manager", false);
        // Loops while not cancelled. The entered password must equal the current key, and on a
        // match the key is changed to the license key, which makes it a default key again by the
        // test above.
        while (!prompt.isCancelled()) {
            prompt.setVisible(true);
            String password = prompt.getPassword();
            if (prompt.isCancelled()) {
                return;
            }
            // A null or non-matching password and a failed change both show the same error and
            // prompt again.
            if (password != null && password.equals(BookmarkManager.getInstance().getMasterKey())) {
                if (BookmarkManager.getInstance().changeMasterKey(password, GlobalOption.getInstance().getLicenseKey())) {
                    BookmarkManager.getInstance().saveBookmarks(false);
                    JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(),
                            StringUtil.tran("The master password has been cleared."),
                            StringUtil.tran("Clear_Master_Password"), 1);
                    return;
                }
                DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to clear password - incorrect password entered?"), null);
                continue;
            }
            DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to clear password - incorrect password entered?"), null);
        }
    }
    
    protected static void showAccountDialog() {
        RegistrationDialog dialog = new RegistrationDialog(AppContext.getInstance().getFrame());
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), dialog);
        dialog.setVisible(true);
    }
    
    /**
     * Asks for the master password until the correct one is entered.
     */
    protected static void unlockMasterPassword() {
        // With only a default key there is nothing to unlock, so the user is told to set up a
        // password first.
        if (BookmarkManager.getInstance().getMasterKey() != null
                && (BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getAppName())
                || BookmarkManager.getInstance().getMasterKey().equals(GlobalOption.getInstance().getLicenseKey()))) {
            JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please setup a master password first"));
            return;
        }
        PasswordPromptDialog prompt = new PasswordPromptDialog(StringUtil.tran("Master password for site manager"), false);
        while (true) {
            prompt.setVisible(true);
            String password = prompt.getPassword();
            // Returns on cancel or on a password equal to the current key; this method only
            // compares and does not itself change any state.
            if (prompt.isCancelled() || password != null && password.equals(BookmarkManager.getInstance().getMasterKey())) {
                return;
            }
            DialogUtil.showErrorIn(AppContext.getInstance().getFrame(), StringUtil.tran("Unable to unlock because of incorrect password"), null);
        }
    }
    
    /**
     * Opens the directory synchronization dialog.
     */
    protected static void showSyncDirectoriesDialog() {
        SyncDirectoriesDialog dialog = new SyncDirectoriesDialog(AppContext.getInstance().getFrame(), null, false);
        dialog.setVisible(true);
    }
    
    protected static void showPanelHistory() {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.showBookmarkDialog();
        }
    }
    
    protected static void showPanelSearch() {
        FilePanel panel = AppContext.getInstance().getActivePanel();
        if (panel != null) {
            panel.showSearchDialog();
        }
    }
    
    /**
     * Launches JDiskReport through Java Web Start.
     */
    protected static void launchDiskReport() {
        DialogUtil.runProcess("javaws", "http://www.jgoodies.com/download/jdiskreport/jdiskreport.jnlp", null, null);
    }
    
    /**
     * Opens the Java Web Start cache viewer.
     */
    protected static void openJavaCacheViewer() {
        DialogUtil.runProcess("javaws", "-viewer", null, null);
    }
    
    /**
     * Shows the new schedule dialog, registered versions only.
     */
    protected static void showNewScheduleDialog() {
        // A registered user schedules the selected queue items directly; anyone else only gets the
        // registration notice.
        if (AppContext.getInstance().registered) {
            AppContext.getInstance().getQueuePanel().scheduleSelectedItems();
            return;
        }
        AppContext.getInstance().showRegistrationRequired();
    }
    
    protected static void showSiteDialog() {
        SiteSelectionDialog dialog = new SiteSelectionDialog(AppContext.getInstance().getFrame(), null, false);
        dialog.setVisible(true);
        if (dialog.result == 0) {
            // Result 0 looks up the site chosen in the bookmark tree by its id in AppContext and
            // connects to it through a ConnectSiteAction fired with a null event.
            new ConnectSiteAction(null, AppContext.getInstance().getSite(dialog.bookmarkTreePanel.getSelectedSite().getSiteId())).actionPerformed(null);
        }
    }
    
    protected final void showSystemInfo() {
        // Wait cursor while the dialog is being built.
        contentPane.setCursor(AppContext.waitCursor);
        SystemInfoDialog dialog = new SystemInfoDialog(AppContext.getInstance().getFrame());
        // The cursor is restored before setVisible, so the wait cursor covers only the building of
        // the dialog, not the time it is open.
        contentPane.setCursor(AppContext.defaultCursor);
        dialog.setVisible(true);
    }
    
    /**
     * Sets the tab placement in both left and right tab panels.
     *
     * @param placement Tab placement.
     */
    public final void setTabPlacement(int placement) {
        leftTabs.setTabPlacement(placement);
        rightTabs.setTabPlacement(placement);
    }
    
    protected static void showNetworkDialog() {
        GlobalOptionsDialog dialog = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        dialog.selectTab(1);
        dialog.setVisible(true);
    }
    
    /**
     * Opens home page in web browser.
     */
    protected static void openHomepage() {
        DialogUtil.openUrl(AppContext.homeUrl);
    }
    
    /**
     * Opens support page in web browser.
     */
    protected static void openSupportPage() {
        DialogUtil.openUrl(AppContext.supportUrl);
    }
    
    /**
     * Displays dialog for managing trusted SSL certificates.
     */
    protected static void manageTrustedCertificates() {
        // A null certificate file ends the call without a dialog; otherwise the JKS store at that
        // path opens with empty Properties in a 450 by 320 dialog.
        File keyFile = AppPaths.getCertsFile(true);
        if (keyFile == null) {
            return;
        }
        KeyStoreDialog ksd = new KeyStoreDialog(AppContext.getInstance().getFrame(), new Properties(), keyFile.getAbsolutePath(), null, "JKS", StringUtil.tran("Manage Your Trusted Server Certificates"), false, null);
        ksd.setSize(450, 320);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), ksd);
        ksd.setVisible(true);
    }
    
    /**
     * Displays dialog for setting the built-in Ident server settings.
     */
    protected static void showIdentServerDialog() {
        IdentServerDialog isd = new IdentServerDialog(AppContext.getInstance().getFrame());
        isd.setVisible(true);
    }
    
    /**
     * Displays dialog for managing private keys.
     */
    protected static void managePrivateKeys() {
        // Same as manageTrustedCertificates, but using getCertsFile(false), the dialog's boolean
        // argument set to true, and a taller 450 by 440 window.
        File keyFile = AppPaths.getCertsFile(false);
        if (keyFile == null) {
            return;
        }
        KeyStoreDialog ksd = new KeyStoreDialog(AppContext.getInstance().getFrame(), new Properties(), keyFile.getAbsolutePath(), null, "JKS", StringUtil.tran("Manage Your Own Private Keys and Certificates"), true, null);
        ksd.setSize(450, 440);
        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), ksd);
        ksd.setVisible(true);
    }
    
    /**
     * Getter for the selected tab index.
     *
     * @param left True for the left tab panel.
     * @return The selected tab index.
     */
    public final int getSelectedTabIndex(boolean left) {
        JTabbedPane pane;
        if (left) {
            pane = leftTabs;
        } else {
            pane = rightTabs;
        }
        // With one panel or none on the side, the pane has no tabs, so this returns -1.
        return pane.getSelectedIndex();
    }
    
    /**
     * Passes the view options to every browser panel on both sides.
     */
    public final void applyToAllPanels(boolean option, int mode, boolean refresh) {
        JTabbedPane pane = leftTabs;
        int count = leftTabCount;
        FilePanel single = AppContext.getInstance().getLeftPanel();
        // With one panel or fewer, the side's panel sits directly in topSplit, so it is taken from
        // AppContext; otherwise every tab component is updated. The right side then repeats the
        // same steps.
        if (count <= 1) {
            if (single != null) {
                single.setColumnVisible(option, mode, refresh);
            }
        } else {
            for (int i = 0; i < pane.getTabCount(); i++) {
                FilePanel tab = (FilePanel) pane.getComponentAt(i);
                tab.setColumnVisible(option, mode, refresh);
            }
        }
        pane = rightTabs;
        count = rightTabCount;
        single = AppContext.getInstance().getRightPanel();
        if (count <= 1) {
            if (single != null) {
                single.setColumnVisible(option, mode, refresh);
            }
        } else {
            for (int i = 0; i < pane.getTabCount(); i++) {
                FilePanel tab = (FilePanel) pane.getComponentAt(i);
                tab.setColumnVisible(option, mode, refresh);
            }
        }
    }
    
    /**
     * Collects the state of the open tabs of one side so they can be restored.
     *
     * @param left True for the left tab panel.
     * @return List of TabState.
     */
    public final List getTabStates(boolean left) {
        List list = new Vector<>();
        String path = null;
        int sortField = 0;
        boolean ascending = true;
        int count;
        JTabbedPane pane;
        if (left) {
            count = leftTabCount;
            pane = leftTabs;
        } else {
            count = rightTabCount;
            pane = rightTabs;
        }
        // A single panel is read from AppContext, as in applyToAllPanels; if there is none, the
        // list for that side stays empty.
        if (count <= 1) {
            FilePanel panel;
            if (left) {
                panel = AppContext.getInstance().getLeftPanel();
            } else {
                panel = AppContext.getInstance().getRightPanel();
            }
            if (panel != null) {
                String siteKey;
                // The site key defaults to "0" for local and "-1" for remote, the markers
                // restoreTabs checks for. A panel with a current directory replaces it with that
                // directory's site id and also records the canonical path and its comparator's
                // sort field and direction.
                if (!panel.isRemoteMode()) {
                    siteKey = "0";
                } else {
                    siteKey = "-1";
                }
                FileEntry dir = panel.getCurrentFile();
                if (dir != null) {
                    siteKey = dir.getSite().getSiteId();
                    path = dir.getCanonicalPath();
                    FileEntryComparator comparator = (FileEntryComparator) panel.getComparator();
                    sortField = comparator.sortField;
                    ascending = comparator.ascending;
                }
                list.add(new TabState(siteKey, path, sortField, ascending));
            }
        } else {
            for (int i = 0; i < pane.getTabCount(); i++) {
                FilePanel tab = (FilePanel) pane.getComponentAt(i);
                // These values are reset for each tab, so a tab without a directory does not
                // inherit the previous tab's path or sort order.
                path = null; sortField = 0; ascending = true;
                String siteKey;
                if (!tab.isRemoteMode()) {
                    siteKey = "0";
                } else {
                    siteKey = "-1";
                }
                FileEntry dir = tab.getCurrentFile();
                if (dir != null) {
                    siteKey = dir.getSite().getSiteId();
                    path = dir.getCanonicalPath();
                    FileEntryComparator comparator = (FileEntryComparator) tab.getComparator();
                    sortField = comparator.sortField;
                    ascending = comparator.ascending;
                }
                list.add(new TabState(siteKey, path, sortField, ascending));
            }
        }
        return list;
    }
    
    /**
     * Updates the tab title of the given panel, or of all tabs if the panel is null.
     *
     * @param panel The panel, or null.
     */
    public final void updateTabTitles(FilePanel panel) {
        // Tab titles exist only while a side holds more than one panel; with one or none there is
        // no tab to rename, so nothing is done.
        if (panel != null) {
            JTabbedPane pane;
            if (panel.isLeftSide()) {
                if (leftTabCount <= 1) {
                    return;
                }
                pane = leftTabs;
            } else {
                if (rightTabCount <= 1) {
                    return;
                }
                pane = rightTabs;
            }
            updateTabTitle(pane, panel);
            return;
        }
        // With a null panel, every tab on each side that has more than one panel is renamed.
        if (leftTabCount > 1) {
            updateTabTitle(leftTabs, null);
        }
        if (rightTabCount > 1) {
            updateTabTitle(rightTabs, null);
        }
    }
    
    private static void updateTabTitle(JTabbedPane pane, FilePanel panel) {
        for (int i = 0; i < pane.getTabCount(); i++) {
            FilePanel tab = (FilePanel) pane.getComponentAt(i);
            if (panel == null || tab == panel) {
                // Tooltip prefix made from the side and the one-based index; for example, the
                // second left tab gets [L2].
                String position = (tab.isLeftSide() ? "[L" : "[R") + (i + 1) + "]";
                String title = StringUtil.tran("Untitled");
                String description = "";
                Icon icon = AppContext.defaultTabIcon;
                FileEntry dir = tab.getCurrentFile();
                if (dir != null) {
                    title = dir.getBaseName();
                    // An empty or null base name falls back to the full canonical path.
                    if (title == null || title.equals("")) {
                        title = dir.getCanonicalPath();
                    }
                    FileSystemHandle site = dir.getSite();
                    if (site != null) {
                        icon = site.getIcon();
                        description = site.getDescription();
                    }
                }
                String status = "";
                // A remote browser panel with an open session gets a [Thread 1] suffix; other
                // panels get no suffix.
                if (tab instanceof FileBrowserPanel && ((FileBrowserPanel) tab).controller.hasSession()) {
                    status = status + "[" + StringUtil.tran("Thread") + " 1]";
                }
                // Pad short titles and shorten long ones to their last 13 characters.
                if (title.length() < 5) {
                    // Titles of 5 to 15 characters stay as they are. "abc" becomes " abc ", and
                    // the 17-character "my_long_directory" keeps its last 13 characters, giving
                    // "...ong_directory".
                    title = " " + title + " ";
                } else if (title.length() > 15) {
                    title = "..." + title.substring(title.length() - 13);
                }
                // The stored title adds one space on each side plus the status, so a padded short
                // title ends up with two spaces around it.
                pane.setTitleAt(i, " " + title + " " + status);
                pane.setIconAt(i, icon);
                pane.setToolTipTextAt(i, position + " " + description);
                // With a given panel, the first match invalidates the pane and returns; with null,
                // all tabs are processed and the pane is invalidated once after the loop.
                if (panel != null) {
                    pane.invalidate();
                    return;
                }
            }
        }
        if (panel == null) {
            pane.invalidate();
            return;
        }
        // Reached only when a given panel is not in the pane.
        log.error("Failed to find the Panel in Tabs");
    }
    
    /**
     * Getter for the tab index of a panel.
     *
     * @param panel The panel.
     * @return The index, or -1 if the panel is not found.
     */
    public final int getTabIndex(FilePanel panel) {
        if (panel == null) {
            return -1;
        }
        JTabbedPane pane;
        if (panel.isLeftSide()) {
            // With one panel or none, the side has no tabs, so the panel counts as index 0 only if
            // it is that side's panel in AppContext.
            if (leftTabCount <= 1) {
                if (AppContext.getInstance().getLeftPanel() == panel) {
                    return 0;
                }
                return -1;
            }
            pane = leftTabs;
        } else {
            if (rightTabCount <= 1) {
                if (AppContext.getInstance().getRightPanel() == panel) {
                    return 0;
                }
                return -1;
            }
            pane = rightTabs;
        }
        for (int i = 0; i < pane.getTabCount(); i++) {
            FilePanel tab = (FilePanel) pane.getComponentAt(i);
            if (tab == panel) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Removes a panel from its tabs and closes its connection. The last panel of a side is kept.
     *
     * @param panel The panel to remove.
     * @param left True for the left tab panel.
     */
    protected final void removePanel(FilePanel panel, boolean left) {
        if (panel == null) {
            log.error("panel is null and cannot be removed");
            return;
        }
        JTabbedPane pane;
        int count;
        if (left) {
            // The last panel of a side cannot be closed. Otherwise the counter is lowered before
            // the pane changes, and count holds the new total.
            if (leftTabCount == 1) {
                return;
            }
            pane = leftTabs;
            leftTabCount--;
            count = leftTabCount;
        } else {
            if (rightTabCount == 1) {
                return;
            }
            pane = rightTabs;
            rightTabCount--;
            count = rightTabCount;
        }
        pane.remove(panel);
        // Back down to one panel: the survivor leaves the tab pane and takes its place in
        // topSplit, becoming both the side's panel and the active panel. The divider position is
        // read before the swap and put back after it.
        if (count == 1) {
            // A single remaining panel replaces the tab pane in the split pane.
            if (pane.getTabCount() != 1) {
                // The pane should hold exactly the survivor. Otherwise the error is logged and no
                // panel is reassigned, although the closed panel has already been removed and the
                // counter lowered.
                log.error("Tab count is not consistent!");
                return;
            }
            FilePanel remaining = (FilePanel) pane.getComponentAt(0);
            pane.remove(0);
            int dividerLocation = topSplit.getDividerLocation();
            if (left) {
                topSplit.add(remaining, JSplitPane.LEFT);
                AppContext.getInstance().setLeftPanel(remaining);
            } else {
                topSplit.add(remaining, JSplitPane.RIGHT);
                AppContext.getInstance().setRightPanel(remaining);
            }
            AppContext.getInstance().setActivePanel(remaining);
            remaining.activatePane();
            topSplit.setDividerLocation(dividerLocation);
        } else {
            // When two or more remain, whichever tab the pane now selects becomes the side's panel
            // and the active one.
            FilePanel selected = (FilePanel) pane.getSelectedComponent();
            if (left) {
                AppContext.getInstance().setLeftPanel(selected);
            } else {
                AppContext.getInstance().setRightPanel(selected);
            }
            AppContext.getInstance().setActivePanel(selected);
            selected.activatePane();
        }
        // The removed panel is cleaned up after the layout change. A running task is cancelled;
        // then a remote panel is disconnected if it has a session, else its pending connect is
        // aborted, else onRename is called, so only one of those three happens.
        if (panel.isRunning()) {
            panel.cancel();
        }
        if (panel.isRemoteMode()) {
            if (((FileBrowserPanel) panel).controller.hasSession()) {
                ((FileBrowserPanel) panel).disconnect();
                return;
            }
            if (((FileBrowserPanel) panel).controller.getConnectThread() != null) {
                ((FileBrowserPanel) panel).abortConnect();
                return;
            }
            ((FileBrowserPanel) panel).onRename();
        }
    }
    
    /**
     * Adds a new browser panel, turning the side into a tab pane when it gets a second panel.
     *
     * @param remote True for a remote panel, false for a local one.
     * @param left True for the left side.
     * @param dir Initial directory, or null.
     * @param comparator Sort order, or null for the default.
     * @param skipDuplicate If true, no panel is added when a remote panel of the same site is open.
     */
    public final void addPanel(boolean remote, boolean left, FileEntry dir, Comparator comparator, boolean skipDuplicate) {
        // Left panels are refused entirely while flag S is off, matching the constructor, which
        // then leaves the left side empty.
        if (!GlobalOption.getInstance().isFlagS() && left) {
            return;
        }
        // A null comparator becomes sort field 0, ascending, the same defaults getTabStates
        // records for a tab without a directory.
        if (comparator == null) {
            comparator = new FileEntryComparator(0, true);
        }
        JTabbedPane pane;
        int count;
        if (left) {
            pane = leftTabs;
            count = leftTabCount;
        } else {
            pane = rightTabs;
            count = rightTabCount;
        }
        // The divider position is read before any component swap and set again at the end of the
        // method.
        int dividerLocation = topSplit.getDividerLocation();
        // The duplicate check runs only for remote panels with a directory. With one panel it
        // compares against the panel in topSplit, and with more it scans every tab; any remote
        // panel whose current directory is on the same site (isSameSite with false) cancels the
        // add.
        if (skipDuplicate && remote && dir != null) {
            if (count == 1) {
                FilePanel current;
                if (left) {
                    current = (FilePanel) topSplit.getLeftComponent();
                } else {
                    current = (FilePanel) topSplit.getRightComponent();
                }
                FtpFile currentDir;
                if (current != null && current.isRemoteMode() && ((FtpFile) current.getCurrentFile()) != null
                        && ((currentDir = ((FtpFile) current.getCurrentFile())) != null && currentDir.getSite() != null
                        && dir.getSite() != null && ((FtpSite) dir.getSite()).isSameSite((FtpSite) currentDir.getSite(), false))) {
                    return;
                }
            } else if (count > 1) {
                for (int i = 0; i < pane.getTabCount(); i++) {
                    FilePanel tab;
                    FtpFile currentDir;
                    if ((tab = (FilePanel) pane.getComponentAt(i)) != null && tab.isRemoteMode()
                            && ((FtpFile) tab.getCurrentFile()) != null && (currentDir = ((FtpFile) tab.getCurrentFile())) != null
                            && currentDir.getSite() != null && dir.getSite() != null
                            && ((FtpSite) dir.getSite()).isSameSite((FtpSite) currentDir.getSite(), false)) {
                        return;
                    }
                }
            }
        }
        // The counter is raised before the panel is built, while count keeps the old value for the
        // layout steps below.
        if (left) {
            leftTabCount++;
        } else {
            rightTabCount++;
        }
        FilePanel panel;
        if (remote) {
            panel = new FileBrowserPanel(dir, comparator, left);
        } else {
            panel = new FileChooserPanel(dir, comparator, left);
        }
        // With an old count of 0, the panel goes straight into topSplit in place of the empty tab
        // pane. With an old count of 1, the existing panel is taken out of topSplit, the tab pane
        // takes its slot, and the old panel becomes tab 0 with its title set.
        if (count == 0) {
            if (left) {
                topSplit.setLeftComponent(panel);
            } else {
                topSplit.setRightComponent(panel);
            }
        } else if (count == 1) {
            // The single panel moves into the tab pane.
            FilePanel current;
            if (left) {
                current = (FilePanel) topSplit.getLeftComponent();
            } else {
                current = (FilePanel) topSplit.getRightComponent();
            }
            topSplit.remove(current);
            if (left) {
                topSplit.add(pane, JSplitPane.LEFT);
            } else {
                topSplit.add(pane, JSplitPane.RIGHT);
            }
            pane.add(current, 0);
            updateTabTitles(current);
        }
        // From two panels on, the new panel is inserted right after the selected tab and then
        // selected. For example, with tabs 0 to 2 and tab 1 selected, it becomes tab 2 and the old
        // tab 2 moves to index 3.
        if (count > 0) {
            int index = pane.getSelectedIndex() + 1;
            pane.add(panel, index);
            updateTabTitles(panel);
            pane.setSelectedIndex(index);
        }
        // The new panel becomes its side's panel and the active panel, and its file table, if
        // there is one, requests focus.
        if (panel.isLeftSide()) {
            AppContext.getInstance().setLeftPanel(panel);
        } else {
            AppContext.getInstance().setRightPanel(panel);
        }
        AppContext.getInstance().setActivePanel(panel);
        panel.activatePane();
        if (panel.fileTable != null) {
            panel.fileTable.requestFocus();
        }
        // -1 means the divider has never been placed; it then goes to the middle of topSplit's
        // width.
        if (dividerLocation == -1) {
            dividerLocation = topSplit.getWidth() / 2;
        }
        topSplit.setDividerLocation(dividerLocation);
    }
    
    /**
     * Opens the site manager and adds a new site at the top level.
     */
    protected static void showNewSiteDialog() {
        SiteManagerDialog d = new SiteManagerDialog(AppContext.getInstance().getFrame());
        
        // The site panel is cleared with a null site before createSite, and only then is the
        // dialog shown.
        d.getSitePanel().setSite((FtpSite)null);
        d.getBookmarkPanel().createSite();
        d.setVisible(true);
    }
    
    /**
     * Launches the application through Java Web Start in offline mode.
     */
    protected static void launchOffline() {
        // The offline flag and the JNLP address are passed to runProcess together as one argument
        // string.
        DialogUtil.runProcess("javaws", "-offline " + AppContext.getInstance().offlineJnlpUrl, null, null);
    }
    
    /**
     * Launches documentation home page in web browser.
     */
    protected static void openDocumentation() {
        DialogUtil.openUrl(AppContext.docUrl);
    }
    
    /**
     * Launches Java Web Start with the viewer arguments.
     */
    protected static void launchViewerWithArgs() {
        DialogUtil.runProcess("javaws", AppContext.getInstance().viewerJnlpUrl, null, null);
    }
    
    /**
     * Refreshes the quick connect action state and the tool bar.
     */
    public final void refreshToolbar() {
        quickConnectAction.setEnabled(quickConnectAction.isEnabled());
        // The tool bar is updated only if it exists, which it does once the constructor has passed
        // its creation.
        if (toolBar != null) {
            toolBar.updateConnectEnabled();
        }
    }
    
    /**
     * Opens the registration dialog while the register action is enabled.
     */
    protected final void toggleQueueAction() {
        // Opens registration only while the register action is enabled; otherwise it just sets
        // that action disabled.
        if (queueModeAction.isEnabled()) {
            RegistrationDialog rd = new RegistrationDialog(AppContext.getInstance().getFrame());
            rd.setVisible(true);
        } else {
            queueModeAction.setEnabled(false);
        }
    }
    
    /**
     * Displays general options dialog.
     */
    protected static void showGeneralOptions() {
        GlobalOptionsDialog rd = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        // Tab 0 of the same options dialog that showSiteRuleOptions and showNetworkDialog open on
        // tab 1.
        rd.selectTab(0);
        rd.setVisible(true);
    }
    
    /**
     * Displays the clear session cache dialog.
     */
    protected static void showClearCacheDialog() {
        ClearSessionCacheDialog p = new ClearSessionCacheDialog(AppContext.getInstance().getFrame());
        p.setVisible(true);
    }
    
    /**
     * Runs a QueueRefreshTask in a new thread.
     */
    public static void startQueueRefresh() {
        // Each call starts a new thread running a QueueRefreshTask; nothing here waits for it or
        // keeps a reference to it.
        Thread t = new Thread(new QueueRefreshTask());
        t.start();
    }
    
    /**
     * Saves the window state and quits.
     */
    public final void exitApplication() {
        boolean b = true;
        // With no queue, or with a transfer manager in status 2, the application exits without
        // asking. Any other status asks first, and every answer except No, including closing the
        // question, counts as yes.
        if ((getQueue() == null) || (getQueue().getTransferManager().getStatus() == 2)) {
            b = true;
        } else {
            int option = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Are you sure to exit while the queue is still transferring?"), StringUtil.tran("Confirm"), JOptionPane.YES_NO_OPTION);
            b = (option != JOptionPane.NO_OPTION);
        }
        if (b) {
            // The application is marked as not running before anything is saved.
            AppContext.getInstance().setRunning(false);
            try {
                // The queue is saved only when it has rows; the log is flushed and the queue file
                // deleted whenever a queue exists.
                if ((getQueue() != null) && (getQueue().getQueueModel().getRowCount() > 0)) {
                    getQueue().saveQueue(false);
                }
                if (getQueue() != null) {
                    getQueue().getQueueModel().flushLog();
                    getQueue().deleteQueueFile();
                }
                AppSettings appSettings = AppSettings.getInstance();
                // The window size, both dividers, the log panel's layout mode and the tool bar
                // divider go to AppSettings; the constructor and layoutBottomPanel read the size
                // and dividers from AppSettings.
                appSettings.setWindowWidth(hostWindow.getWidth());
                appSettings.setWindowHeight(hostWindow.getHeight());
                appSettings.setBottomSplit(bottomSplit.getDividerLocation());
                appSettings.setTopSplit(topSplit.getDividerLocation());
                appSettings.setLayoutState(AppContext.getInstance().getLogPanel().getLayoutMode());
                appSettings.setMainSplit(toolBar.getDividerLocation());
                appSettings.save();
                
                // The window is hidden first; the queue log is then closed and Cleanup is run.
                hostWindow.setVisible(false);
                AppContext.getInstance().getQueuePanel().getQueueModel().closeLog();
                Cleanup.run();
                
                // The panes are disconnected on a daemon thread, so that thread cannot keep the
                // JVM alive; an applet host does not wait for it at all.
                Shutdown.setActive(false);
                Runnable r = new DisconnectPanesTask(this);
                Thread t1 = new Thread(r);
                t1.setDaemon(true);
                t1.start();
                if (hostWindow instanceof JFrame) {
                    // Give the daemon thread up to ten seconds before exiting.
                    try {
                        t1.join(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after an exception above: a JFrame host is disposed and the process
                // exits with status 0, while an applet host is left running.
                if (hostWindow instanceof JFrame) {
                    ((JFrame)hostWindow).dispose();
                    System.exit(0);
                }
            }
        }
    }
    
    /**
     * Creates an action to duplicate a tab to the other side.
     *
     * @param remote True for a remote tab, false for a local one.
     * @param left True to open the tab on the left side.
     * @param dir Directory to transfer.
     * @param comparator Comparator.
     * @return An action to duplicate a tab to the other side.
     */
    public final NewTabAction newDuplicateToOtherSideAction(boolean remote, boolean left, FileEntry dir, Comparator comparator) {
        // Same constructor as newDuplicateTabAction; only the label differs, and the target side
        // comes from the caller's left argument.
        return new NewTabAction(this, StringUtil.tran("Duplicate to Other Side"), remote, left, dir, comparator);
    }
    
    /**
     * Creates an action to duplicate a tab on its side.
     *
     * @param remote True for a remote tab, false for a local one.
     * @param left True to open the tab on the left side.
     * @param dir Directory to transfer.
     * @param comparator Comparator.
     * @return An action to duplicate a tab on its side.
     */
    public final NewTabAction newDuplicateTabAction(boolean remote, boolean left, FileEntry dir, Comparator comparator) {
        return new NewTabAction(this, StringUtil.tran("Duplicate Tab"), remote, left, dir, comparator);
    }
    
    /**
     * Getter for search action.
     *
     * @return The search action.
     */
    public final SearchPanel getSearchAction() {
        return searchAction;
    }
    
    /**
     * Getter for queue mode action.
     *
     * @return The queue mode action.
     */
    public final RegisterAction getQueueModeAction() {
        return queueModeAction;
    }
    
    /**
     * Getter for quick connect action.
     *
     * @return The quick connect action.
     */
    public final QuickConnectDialogAction getQuickConnectAction() {
        return quickConnectAction;
    }
    
    /**
     * Getter for new tab action.
     *
     * @param remote True for the new remote tab action, false for the new local tab action.
     * @return The new tab action.
     */
    private NewTabAction getNewTabAction(boolean remote) {
        if (remote) {
            return newRemoteTabAction;
        }
        return newLocalTabAction;
    }
    
    /**
     * Creates an action for switching to a new tab. The directory argument is not used.
     *
     * @param remote True for a remote tab, false for a local one.
     * @param left True to open the tab on the left side.
     * @param dir Directory to transfer.
     * @param comparator Comparator.
     * @return An action for switching to a new tab.
     */
    public final NewTabAction newTabView(boolean remote, boolean left, FileEntry dir, Comparator comparator) {
        // The label follows remote, and the directory passed on is always null.
        return new NewTabAction(this, remote ? StringUtil.tran("New Remote Tab") : StringUtil.tran("New Local Tab"), remote, left, null, comparator);
    }
    
    /**
     * Getter for site manager action.
     *
     * @return The site manager action.
     */
    public final SiteManagerAction getSitesAction() {
        return sitesAction;
    }
    
    /**
     * Downloads a URL through the configured proxy.
     *
     * @param url The URL.
     * @return The response body, or null if the status is not 2xx.
     */
    public static String fetchUrlContent(String url) throws IOException {
        String rawHTML;
        GetMethod request = new GetMethod(url);
        // Redirects are followed. Each call builds its own HttpClient with a simple connection
        // manager, the default proxy from the options, and 30-second connect and socket timeouts.
        request.setFollowRedirects(true);
        rawHTML = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream bais = null;
        HttpClient hc = new HttpClient(new SimpleHttpConnectionManager());
        ClientSetup.applyProxy(hc, GlobalOption.getInstance().getProxyByName(GlobalOption.getInstance().getDefaultProxy()));
        hc.getHttpConnectionManager().getParams().setIntParameter("http.connection.timeout", 30000);
        hc.getHttpConnectionManager().getParams().setIntParameter("http.socket.timeout", 30000);
        try {
            int statusCode = hc.executeMethod(request);
            // Only 2xx bodies are read, in 1024-byte chunks, until read returns -1; any other
            // status leaves the result null. Errors from executeMethod propagate as IOException
            // after the finally block runs.
            if ((statusCode >= 200) && (statusCode < 300)) {
                bais = new ByteArrayOutputStream();
                InputStream ins = request.getResponseBodyAsStream();
                in = new BufferedInputStream(ins);
                byte[] buf = new byte[1024];
                int cread;
                while ((cread = in.read(buf, 0, 1024)) >= 0) {
                    bais.write(buf, 0, cread);
                }
                // The bytes become text in the platform default charset, since
                // ByteArrayOutputStream.toString() takes no encoding.
                rawHTML = bais.toString();
            }
        } finally {
            // The connection is released and both streams are closed in every case, and failures
            // while closing are ignored.
            request.releaseConnection();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) { /* ignore */ }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e1) { /* ignore */ }
            }
        }
        return rawHTML;
    }

    /**
     * Retrieves an evaluation key from the vendor's web server.
     *
     * @return True if retrieval was successful.
     */
    static boolean requestEvaluationLicense() {
        final String reposPrefix = ImageLoader.HOME_PAGE;
        // Query string: ver is the app version, and os is os.name plus " v " plus os.version,
        // URL-encoded as UTF-8, so Linux with version 5.4 becomes Linux+v+5.4; the version
        // parameter itself is appended without encoding.
        String infoUrl = reposPrefix + "geteval.php?";
        infoUrl += ("ver=" + AppContext.getInstance().version);
        infoUrl += "&os=";
        String osString = System.getProperty("os.name");
        if (osString == null) {
            osString = "Unknwon";
        }
        osString += (" v " + System.getProperty("os.version"));
        try {
            osString = URLEncoder.encode(osString, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // An encoding failure is only printed, and the unencoded os text is appended as it is.
            System.out.println(ex.getMessage());
        }

        infoUrl += osString;
        try {
            String key = fetchUrlContent(infoUrl);
            // An empty or missing reply records the attempt time and returns false; the
            // constructor's reminder check adds one day to that time.
            if ((key == null) || key.equals("")) {
                GlobalOption.getInstance().setRegisterRetrieveTime(System.currentTimeMillis());
                GlobalOption.getInstance().saveSettings();
                return false;
            } else {
                // A key that passes validation is stored together with the retrieval time and the
                // current version, and the title gains the evaluation tag. The stored version
                // makes the constructor skip the chooser for this version, and the constructor
                // sets the tagged title on the frame. A key that fails validation returns false
                // without recording anything.
                if (LicenseKeyValidator.validateKey(key)) {
                    GlobalOption.getInstance().setRegisterCode(key);
                    AppContext.getInstance().title = AppContext.getInstance().title + " " + AppContext.evaluationTag;
                    GlobalOption.getInstance().setRegisterRetrieveTime(System.currentTimeMillis());
                    GlobalOption.getInstance().setRegisterVersion(AppContext.getInstance().version);
                    GlobalOption.getInstance().saveSettings();
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception ex) {
            // Any exception, including a failed request, is logged as a warning and reported as
            // false.
            log.warn("Failed to retrieve evaluation license", ex);
            return false;
        }
    }
}
