/*
 * Keeps the process-wide state in one lazily created instance reached through getInstance, next to
 * static resources fixed at class load. Icons come through ImageLoader and labels through
 * StringUtil, both evaluated once when the class initialises, so later language or resource
 * changes do not reach them. The instance holds references that other code sets (frame, main
 * window, left/right/active panes, transfer status panel) and returns null for each until then.
 * The instance also keeps one CompositeLogger per browser tab plus a global one, all rebound to
 * whichever message pane setActiveTextPane names.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.XMLReader;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.archive.tar.TarBZip2Driver;
import de.schlichtherle.io.archive.tar.TarDriver;
import de.schlichtherle.io.archive.tar.TarGZipDriver;
import resources.bundle.StringUtil;
import resources.images.ImageLoader;

/**
 * The application singleton: main window and frame, file chooser, panes, loggers,
 * queue, sites, licence state and the shared resources (icons, cursors, colours, URLs).
 */
public class AppContext
{
    private static Log log = LogFactory.getLog(AppContext.class);

    /**
     * Assigned only inside getInstance, so reading this field directly gives null until the first
     * getInstance call.
     */
    public static AppContext app = null;

    // ---------------------------------------------------------------- statics
    public static String title = "CrossFTP";
    public static String versionTag = "[Free]";
    public static String evaluationTag = "[Evaluation]";

    /**
     * The array index equals the overwrite option code used by isAllowedOption (0 Ask, 1
     * Overwrite, 2 Skip, 3 Resume, 4 Rename), with 5 for "Overwrite once".
     */
    public static String[] optionNames = new String[] { "Ask", "Overwrite", "Skip", "Resume", "Rename", "Overwrite once" };
    public static String defaultOverwriteLabel = "Use Site Rules";

    /**
     * Translated once at class load through StringUtil, so a key missing from the bundle shows as
     * the key with '_' turned into spaces.
     */
    public static String[] columnTitles = new String[] { StringUtil.tran("Name"), StringUtil.tran("Size"),
            StringUtil.tran("Type"), StringUtil.tran("Modified"), StringUtil.tran("Owner"), StringUtil.tran("Group"),
            StringUtil.tran("Link"), StringUtil.tran("Attributes") };
    public static String[] columnNames = new String[] { "", "", StringUtil.tran("Source"), StringUtil.tran("Size"),
            StringUtil.tran("Progress"), StringUtil.tran("Speed"), StringUtil.tran("Remaining"),
            StringUtil.tran("Elapsed"), StringUtil.tran("Retries"), StringUtil.tran("Target"), StringUtil.tran("Operation") };
    /**
     * Parallel to columnNames: both hold 11 entries, so index 2 gives the Source column 200 pixels
     * and index 4 gives Progress 90 pixels.
     */
    public static int[] columnWidths = new int[] { 22, 22, 200, 70, 90, 70, 70, 70, 40, 200, 120 };

    public static Set charsets = null;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static long largeFileSize = 10L * 1024 * 1024;
    /**
     * Stays null when the parser cannot be created in the static block below, so users must check
     * it before parsing.
     */
    public static XMLReader xmlReader = null;

    public static String emptyText = "";
    public static String searchPrompt = StringUtil.tran("Search") + "...";
    public static String defaultPathText = StringUtil.tran("Enter_path_here");
    public static String directoryTypeName = StringUtil.tran("File Folder");
    public static String unknownTypeName = StringUtil.tran("File");
    public static String separator = ": ";
    public static String NAME_LABEL = StringUtil.tran("Name");
    public static String SIZE_LABEL = StringUtil.tran("Size");
    public static String DATE_LABEL = StringUtil.tran("Date");

    // ---------------------------------------------------------------- URLs
    public static String homeUrl = ImageLoader.HOME_PAGE;
    public static String HOME_PAGE_LINK = ImageLoader.HOME_PAGE;
    /**
     * Relative page names are appended directly to the home page, so a crossftp.home value needs a
     * trailing '/'. The default ends with one, which gives ".../download.html".
     */
    public static String downloadUrl = ImageLoader.HOME_PAGE + "download.html";
    public static String docUrl = ImageLoader.HOME_PAGE + "documentation.htm";
    public static String helpUrl = ImageLoader.HOME_PAGE + "ftp-manual.htm";
    public static String supportUrl = ImageLoader.HOME_PAGE + "support.htm";
    public static String purchaseUrl = ImageLoader.HOME_PAGE + "purchase.htm";
    public static String updateUrl = ImageLoader.HOME_PAGE + "update.txt";

    // ---------------------------------------------------------------- cursors
    public static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    /**
     * Same predefined cursor as waitCursor.
     */
    public static Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static Cursor dragCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    public static Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    // ---------------------------------------------------------------- colours
    public static Color errorColor = new Color(200, 0, 0);
    public static Color errorBackground = new Color(255, 220, 220);
    public static Color highlightColor = new Color(255, 255, 200);
    public static Color INACTIVE_TEXT_COLOR = Color.GRAY;
    public static Color INACTIVE_SELECTION_COLOR = new Color(220, 220, 220);
    public static Color unfocusedSelectionBackground = new Color(212, 212, 212);

    // ---------------------------------------------------------------- icons
    public static ImageIcon appIcon = ImageLoader.loadIcon("app");
    public static Icon ABOUT_IMAGE = ImageLoader.loadIcon("about");
    public static Icon icon = ImageLoader.loadIcon("icon");
    public static Icon abortIcon = ImageLoader.loadIcon("abort");
    public static Icon actionsIcon = ImageLoader.loadIcon("actions");
    public static Icon addIcon = ImageLoader.loadIcon("add");
    public static Icon advancedIcon = ImageLoader.loadIcon("advanced");
    public static Icon archiveIcon = ImageLoader.loadIcon("archive");
    public static Icon bookmarkIcon = ImageLoader.loadIcon("bookmark");
    public static Icon bucketIcon = ImageLoader.loadIcon("bucket");
    public static Icon bucketMappedIcon = ImageLoader.loadIcon("bucket_mapped");
    public static Icon bucketSecondaryMappedIcon = ImageLoader.loadIcon("bucket_secondary_mapped");
    public static Icon bucketBothMappedIcon = ImageLoader.loadIcon("bucket_both_mapped");
    public static Icon bucketMarkedIcon = ImageLoader.loadIcon("bucket_marked");
    public static Icon clearHistoryIcon = ImageLoader.loadIcon("clear_history");
    public static Icon collapseIcon = ImageLoader.loadIcon("collapse");
    public static Icon commandIcon = ImageLoader.loadIcon("command");
    public static Icon computerIcon = ImageLoader.loadIcon("computer");
    public static Icon conflictIcon = ImageLoader.loadIcon("conflict");
    public static Icon connectIcon = ImageLoader.loadIcon("connect");
    public static Icon defaultDirectoryIcon = ImageLoader.loadIcon("default_directory");
    public static Icon defaultIcon = ImageLoader.loadIcon("default");
    public static Icon defaultTabIcon = ImageLoader.loadIcon("default_tab");
    public static Icon deleteIcon = ImageLoader.loadIcon("delete");
    public static Icon directionIcon = ImageLoader.loadIcon("direction");
    public static Icon disconnectIcon = ImageLoader.loadIcon("disconnect");
    public static Icon downloadIcon = ImageLoader.loadIcon("download");
    public static Icon driveIcon = ImageLoader.loadIcon("drive");
    public static Icon editIcon = ImageLoader.loadIcon("edit");
    public static Icon expandIcon = ImageLoader.loadIcon("expand");
    public static Icon fileIcon = ImageLoader.loadIcon("file");
    public static Icon fitToScreenIcon = ImageLoader.loadIcon("fit_to_screen");
    public static Icon floppyIcon = ImageLoader.loadIcon("floppy");
    public static Icon folderIcon = ImageLoader.loadIcon("folder");
    public static Icon historyIcon = ImageLoader.loadIcon("history");
    public static Icon leftIcon = ImageLoader.loadIcon("left");
    public static Icon leftToRightIcon = ImageLoader.loadIcon("left_to_right");
    public static Icon loadIcon = ImageLoader.loadIcon("load");
    public static Icon nextIcon = ImageLoader.loadIcon("next");
    public static Icon noSiteFileIcon = ImageLoader.loadIcon("nosite_file");
    public static Icon noSiteFolderIcon = ImageLoader.loadIcon("nosite_folder");
    public static Icon pauseIcon = ImageLoader.loadIcon("pause");
    public static Icon previousIcon = ImageLoader.loadIcon("previous");
    public static Icon quickConnectIcon = ImageLoader.loadIcon("quick_connect");
    public static Icon refreshIcon = ImageLoader.loadIcon("refresh");
    public static Icon reloadIcon = ImageLoader.loadIcon("reload");
    public static Icon rightIcon = ImageLoader.loadIcon("right");
    public static Icon rightToLeftIcon = ImageLoader.loadIcon("right_to_left");
    public static Icon rotateLeftIcon = ImageLoader.loadIcon("rotate_left");
    public static Icon rotateRightIcon = ImageLoader.loadIcon("rotate_right");
    public static Icon runIcon = ImageLoader.loadIcon("run");
    public static Icon scheduleIcon = ImageLoader.loadIcon("schedule");
    public static Icon startIcon = ImageLoader.loadIcon("start");
    public static Icon streamingIcon = ImageLoader.loadIcon("streaming");
    public static Icon submitIcon = ImageLoader.loadIcon("submit");
    public static Icon threadsIcon = ImageLoader.loadIcon("threads");
    public static Icon unchangedIcon = ImageLoader.loadIcon("unchanged");
    public static Icon upIcon = ImageLoader.loadIcon("up");
    public static Icon viewIcon = ImageLoader.loadIcon("view");
    public static Icon warningIcon = ImageLoader.loadIcon("warning");
    public static Icon zoomInIcon = ImageLoader.loadIcon("zoom_in");
    public static Icon zoomOutIcon = ImageLoader.loadIcon("zoom_out");
    public static Icon iconBookmark = ImageLoader.loadIcon("i_bookmark");
    public static Icon iconBookmarkMenu = ImageLoader.loadIcon("i_bookmark_menu");
    public static Icon iconCompleted = ImageLoader.loadIcon("i_completed");
    public static Icon iconCopy = ImageLoader.loadIcon("i_copy");
    public static Icon iconDefault = ImageLoader.loadIcon("i_default");
    public static Icon iconEdit = ImageLoader.loadIcon("i_edit");
    public static Icon iconFile = ImageLoader.loadIcon("i_file");
    public static Icon iconFolder = ImageLoader.loadIcon("i_folder");
    public static Icon iconFolderNew = ImageLoader.loadIcon("i_folder_new");
    public static Icon iconHistory = ImageLoader.loadIcon("i_history");
    public static Icon iconKind0 = ImageLoader.loadIcon("i_kind0");
    public static Icon iconKind1 = ImageLoader.loadIcon("i_kind1");
    public static Icon iconKind2 = ImageLoader.loadIcon("i_kind2");
    public static Icon iconKind3 = ImageLoader.loadIcon("i_kind3");
    public static Icon iconKind4 = ImageLoader.loadIcon("i_kind4");
    public static Icon iconKind5 = ImageLoader.loadIcon("i_kind5");
    public static Icon iconKindOther = ImageLoader.loadIcon("i_kind_other");
    public static Icon iconLink = ImageLoader.loadIcon("i_link");
    public static Icon iconLocked = ImageLoader.loadIcon("i_locked");
    public static Icon iconMenu = ImageLoader.loadIcon("i_menu");
    public static Icon iconMove = ImageLoader.loadIcon("i_move");
    public static Icon iconNew = ImageLoader.loadIcon("i_new");
    public static Icon iconPending = ImageLoader.loadIcon("i_pending");
    public static Icon iconProtocol = ImageLoader.loadIcon("i_protocol");
    public static Icon iconRefresh = ImageLoader.loadIcon("i_refresh");
    public static Icon iconResumable = ImageLoader.loadIcon("i_resumable");
    public static Icon iconRunning = ImageLoader.loadIcon("i_running");
    public static Icon iconUp = ImageLoader.loadIcon("i_up");
    public static Icon iconView = ImageLoader.loadIcon("i_view");
    public static Icon DELETE_ICON = ImageLoader.loadIcon("s_delete");
    public static Icon REFRESH_ICON = ImageLoader.loadIcon("s_refresh");
    public static Icon SEARCH_ICON = ImageLoader.loadIcon("s_search");
    public static Icon PARENT_FOLDER_ICON = ImageLoader.loadIcon("s_parent_folder");
    public static Icon SYNC_ICON = ImageLoader.loadIcon("s_sync");
    public static Icon GO_ICON = ImageLoader.loadIcon("s_go");
    public static Icon EQUAL_ICON = ImageLoader.loadIcon("s_equal");
    public static Icon NOT_EQUAL_ICON = ImageLoader.loadIcon("s_not_equal");
    public static Icon LESS_ICON = ImageLoader.loadIcon("s_less");
    public static Icon GREATER_ICON = ImageLoader.loadIcon("s_greater");

    static {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // Namespace awareness is set on the factory before the parser is created, so the
            // reader reports element namespaces.
            xmlReader = factory.newSAXParser().getXMLReader();
        } catch (Exception e) {
            log.error("Failed to create the XML reader", e);
        }
    }

    // ---------------------------------------------------------------- instance state
    public String version = "1.0";
    public String productName = "CrossFTP";
    public String offlineJnlpUrl = ImageLoader.HOME_PAGE + "crossftp.jnlp";
    public String viewerJnlpUrl = ImageLoader.HOME_PAGE + "jdiskreport.jnlp";
    public boolean archiveEnabled = true;

    // licence state, filled by LicenseKeyValidator
    public boolean registered = false;
    public int licenseType = 0;
    public long licenseExpiry = 0;
    public String licenseName = "";
    public String licenseEmail = "";
    public String machineKey = "CrossFTP-product-key";
    public String companyDomain = null;
    /**
     * Static so it can be set before the singleton exists. The launcher stores a bare argument
     * here.
     */
    public static String overrideRegisterCode = null;

    private JFrame frame = null;
    private JApplet applet = null;
    private MainFrame mainWindow = null;
    private JFileChooser fileChooser = null;
    private FaviconFileView fileView = null;
    private FilePanel activePanel = null;
    private FilePanel leftPanel = null;
    private FilePanel rightPanel = null;
    private TransferStatusPanel transferStatusPanel = null;
    /**
     * Maps site id to FtpSite. Hashtable synchronises each single call but not a sequence of
     * calls, and it rejects null keys and values.
     */
    private Hashtable siteTable = new Hashtable();
    private Hashtable categoryTable = new Hashtable();
    private boolean running = false;

    /**
     * Created eagerly with the instance, so the first getInstance call also builds this panel.
     */
    private SidePanel sidePanel = new SidePanel();
    /**
     * Receives messages not tied to a tab; its pane listener is replaced whenever
     * setActiveTextPane runs.
     */
    private CompositeLogger globalLogger = new CompositeLogger();
    /**
     * Maps each BrowserTab to its CompositeLogger. Nothing in this class removes entries, so a tab
     * keeps its logger for the life of the instance.
     */
    private Hashtable loggers = new Hashtable();
    private JTextPane activeTextPane = null;

    /**
     * Private, so getInstance is the only way in. The company domain is the canonical host name
     * after its first dot: "pc1.office.lan" gives "office.lan". A name with no dot, or a dot at
     * position 0, is kept whole. A failed lookup only logs and leaves companyDomain null.
     */
    private AppContext()
    {
        fileChooser = new JFileChooser();
        try {
            String host = InetAddress.getLocalHost().getCanonicalHostName();
            int dot = host.indexOf('.');
            companyDomain = dot > 0 ? host.substring(dot + 1) : host;
        } catch (Exception e) {
            log.debug("Unable to resolve the local host domain", e);
        }
    }

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public static synchronized AppContext getInstance()
    {
        if (app == null) {
            app = new AppContext();
        }
        return app;
    }

    // ---------------------------------------------------------------- windows
    public final JFrame getFrame()
    {
        return frame;
    }

    public final void setFrame(JFrame frame)
    {
        this.frame = frame;
    }

    public final void setApplet(JApplet applet)
    {
        this.applet = applet;
    }

    public final MainFrame getMainWindow()
    {
        return mainWindow;
    }

    public final void setMainWindow(MainFrame mainWindow)
    {
        this.mainWindow = mainWindow;
    }

    /** The queue/message panel of the main window. */
    public final LogPanel getLogPanel()
    {
        return mainWindow == null ? null : mainWindow.logPanel;
    }

    public final JFileChooser getFileChooser()
    {
        return fileChooser;
    }

    /**
     * Built on first request from the shared file chooser, under the instance lock so only one is
     * made.
     */
    public final synchronized FaviconFileView getFileView()
    {
        if (fileView == null) {
            fileView = new FaviconFileView(fileChooser);
        }
        return fileView;
    }

    // ---------------------------------------------------------------- panes
    public final FilePanel getActivePanel()
    {
        return activePanel;
    }

    public final void setActivePanel(FilePanel panel)
    {
        activePanel = panel;
    }

    public final FilePanel getLeftPanel()
    {
        return leftPanel;
    }

    public final void setLeftPanel(FilePanel panel)
    {
        leftPanel = panel;
    }

    public final FilePanel getRightPanel()
    {
        return rightPanel;
    }

    public final void setRightPanel(FilePanel panel)
    {
        rightPanel = panel;
    }

    /** The side area (file inspector) of the main window. */
    public final SidePanel getSidePanel()
    {
        return sidePanel;
    }

    /** The pane on the other side of the active one. */
    public final FilePanel getOtherPanel()
    {
        // Returns the right pane only when the active pane is the left one; in every other case,
        // including no active pane, it returns the left pane.
        return activePanel == leftPanel ? rightPanel : leftPanel;
    }

    // ---------------------------------------------------------------- logging
    /**
     * The logger of a pane (messages tagged with its side), or the global one for null.
     */
    public final synchronized ListingListener getLogger(BrowserTab tab)
    {
        // A null tab shares the global logger instead of getting its own entry.
        if (tab == null) {
            return globalLogger;
        }
        // A tab's logger is created on first request. It only gets a pane writer when a message
        // pane is already active; otherwise it stays empty until setActiveTextPane attaches one.
        CompositeLogger logger = (CompositeLogger) loggers.get(tab);
        if (logger == null) {
            logger = new CompositeLogger();
            if (activeTextPane != null) {
                logger.addListener(createPaneLogger(tab));
            }
            loggers.put(tab, logger);
        }
        return logger;
    }

    private TextPaneLogger createPaneLogger(BrowserTab tab)
    {
        TextPaneLogger paneLogger = new TextPaneLogger(activeTextPane);
        paneLogger.setTarget(tab);
        // The writer takes its side from the tab, so its replies use the left or right reply
        // colour of appendLog.
        paneLogger.updateSide(tab.isLeftSide(), true);
        return paneLogger;
    }

    /** Directs all loggers to the selected message pane. */
    public final synchronized void setActiveTextPane(JTextPane pane)
    {
        // The composite loggers themselves are kept and only their listeners are swapped, so
        // loggers handed out earlier by getLogger follow the new pane. Being synchronized with
        // getLogger, a tab's logger created meanwhile cannot miss the rebinding.
        activeTextPane = pane;
        globalLogger.clearListeners();
        globalLogger.addListener(new TextPaneLogger(pane));
        Enumeration tabs = loggers.keys();
        while (tabs.hasMoreElements()) {
            BrowserTab tab = (BrowserTab) tabs.nextElement();
            CompositeLogger logger = (CompositeLogger) loggers.get(tab);
            logger.clearListeners();
            logger.addListener(createPaneLogger(tab));
        }
    }

    /** The message pane that the loggers write to. */
    public final JTextPane getActiveTextPane()
    {
        return activeTextPane;
    }

    /**
     * Font and background are read from GlobalOption at call time, so a later option change needs
     * another call to show.
     */
    public final void prepareTextPane(JTextPane pane, boolean editable)
    {
        pane.setEditable(editable);
        pane.setFont(GlobalOption.getInstance().getLogFont());
        pane.setBackground(GlobalOption.getInstance().getLogBackgroundColor());
    }

    /**
     * Appends a line to a message pane.
     *
     * @param kind 1 info/reply, 2 error, 3 command/debug, 5 warning
     * @param side 0 none, 1 left, 2 right (colour of the replies)
     * @param tag side tag put in front of the message
     */
    public final void appendLog(JTextPane pane, String message, int kind, int side, String tag)
    {
        // A null pane or message is ignored silently.
        if (pane == null || message == null) {
            return;
        }
        GlobalOption option = GlobalOption.getInstance();
        int rgb;
        switch (kind) {
        case 1:
            // For replies the side picks the colour: 1 uses the left reply colour, 2 the right
            // one, and any other side the info colour.
            rgb = side == 1 ? option.getLogLeftReplyColor() : side == 2 ? option.getLogRightReplyColor() : option.getLogInfoColor();
            break;
        case 2:
            rgb = option.getLogErrorColor();
            break;
        case 3:
            rgb = option.getLogCommandColor();
            break;
        default:
            // Kind 5, and any kind not listed above, gets this fixed RGB value instead of an
            // option.
            rgb = 0xC06000;
            break;
        }
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setForeground(attributes, new Color(rgb));
        StyledDocument doc = pane.getStyledDocument();
        try {
            // A null or empty tag leaves the message alone; otherwise the tag and a space go in
            // front, so tag "T" and message "OK" give "T OK".
            String line = (tag == null || tag.length() == 0) ? message : tag + " " + message;
            doc.insertString(doc.getLength(), line + "\n", attributes);
            // Moving the caret to the end scrolls the pane to the newest line.
            pane.setCaretPosition(doc.getLength());
        } catch (BadLocationException e) {
            log.warn(e);
        }
    }

    /** Lists the placeholders of program commands: 1 one file, 2 two files. */
    public final void showHint(int kind)
    {
        String hint = "%file - " + StringUtil.tran("full path of the file") + "\n"
                + "%filename - " + StringUtil.tran("name of the file");
        // Any kind other than 2 shows only the two single-file placeholders.
        if (kind == 2) {
            hint = hint + "\n%file1 - " + StringUtil.tran("full path of the first file") + "\n"
                    + "%file2 - " + StringUtil.tran("full path of the second file");
        }
        JOptionPane.showMessageDialog(frame, hint, StringUtil.tran("Parameters"), JOptionPane.INFORMATION_MESSAGE);
    }

    // ---------------------------------------------------------------- queue
    public final QueuePanel getQueuePanel()
    {
        return mainWindow == null ? null : mainWindow.getQueue();
    }

    public final TransferManager getTransferManager()
    {
        QueuePanel queuePanel = getQueuePanel();
        // Null whenever the main window or its queue panel is not yet there.
        return queuePanel == null ? null : queuePanel.getTransferManager();
    }

    public final TransferStatusPanel getTransferStatusPanel()
    {
        return transferStatusPanel;
    }

    public final void setTransferStatusPanel(TransferStatusPanel panel)
    {
        transferStatusPanel = panel;
    }

    // ---------------------------------------------------------------- sites
    /** Sites by id. */
    public final Hashtable getSiteTable()
    {
        return siteTable;
    }

    public final FtpSite getSite(String id)
    {
        // A null id returns null directly, since Hashtable.get would throw NullPointerException on
        // it.
        return id == null ? null : (FtpSite) siteTable.get(id);
    }

    /** Categories by id. */
    public final Hashtable getCategoryTable()
    {
        return categoryTable;
    }

    // ---------------------------------------------------------------- state
    public final boolean isRunning()
    {
        return running;
    }

    public final void setRunning(boolean running)
    {
        this.running = running;
    }

    /** Registers the archive types browsed as folders (TrueZIP). */
    public final void initArchives()
    {
        try {
            // Adds tar, tar.gz and tar.bz2 drivers on top of the default detector. Throwable is
            // caught so that a missing archive library only logs and leaves supportedArchives as
            // it was, because the string is set only after the detector is installed.
            de.schlichtherle.io.File.setDefaultArchiveDetector(new DefaultArchiveDetector(ArchiveDetector.DEFAULT,
                    new Object[] { "tar", new TarDriver(), "tgz|tar.gz", new TarGZipDriver(),
                            "tbz2|tar.bz2|tar.bzip2", new TarBZip2Driver() }));
            ArchiveCheck.supportedArchives = "ear|jar|war|zip|tar|tgz|tar.gz|tbz2|tar.bz2|tar.bzip2";
        } catch (Throwable t) {
            log.error("Archive support unavailable", t);
        }
    }

    /** True where the system gives no icon per file type (image files then show themselves). */
    public final boolean isCompatibilityMode()
    {
        // True on every system except Windows.
        return !DesktopOpener.isWindows();
    }

    public final DateFormat getDateTimeFormat()
    {
        return GlobalOption.getInstance().getDateTimeFormat();
    }

    // ---------------------------------------------------------------- licence
    /** Tells that the function needs CrossFTP Pro and offers to register. */
    public final void showRegistrationRequired()
    {
        // Only Yes opens the registration dialog; No or closing the prompt does nothing. The frame
        // may still be null, in which case JOptionPane centres the prompt on the screen.
        int option = JOptionPane.showConfirmDialog(frame,
                StringUtil.tran("This_function_is_available_in_CrossFTP_Pro_only") + "\n"
                        + StringUtil.tran("Do you want to register now?"),
                title, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (option == JOptionPane.YES_OPTION) {
            RegistrationDialog dialog = new RegistrationDialog(frame);
            dialog.setVisible(true);
        }
    }

    // ---------------------------------------------------------------- statics
    /** The destination's size against the source's: 0 smaller, 1 same size, 2 larger. */
    public static int compareSizes(long src, long dst)
    {
        // With a source of 100 bytes, a destination of 50 gives 0, 100 gives 1 and 150 gives 2.
        if (dst < src) {
            return 0;
        }
        return src == dst ? 1 : 2;
    }

    /**
     * Whether an overwrite option (0 ask, 1 overwrite, 2 skip, 3 resume, 4 rename) fits a size comparison:
     * resume only when the destination is smaller.
     */
    public static boolean isAllowedOption(int siteMode, int direction, int sizeCmp, int option)
    {
        // Only option 3 is restricted: resume with sizeCmp 0 gives true and with 1 or 2 gives
        // false, while every other option gives true for any comparison.
        return option != 3 || sizeCmp == 0;
    }
}
