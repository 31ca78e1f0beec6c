/*
 * Modal site manager dialog that places a SiteTreePanel of bookmarks on the west and a
 * SiteSettingsPanel for the selected site in the center, with buttons along the bottom. The tree
 * panel supplies the new-site, new-category, delete and apply actions; this class supplies help,
 * connect and close. Both connect and close first compare the settings panel with the selected
 * site and ask whether to save any edits. They then store a dirty tree and dispose the dialog.
 * Closing the window also goes through close, via SiteManagerWindowListener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Dialog for managing the bookmarked sites.
 */
public class SiteManagerDialog extends JDialog
{
    private static Log log = LogFactory.getLog(SiteManagerDialog.class);

    private JFrame owner = null;
    private JButton applyButton;
    private JButton closeButton;
    private JButton connectButton;
    private JButton deleteButton;
    private JButton helpButton;
    private JButton newCategoryButton;
    private JButton addButton;
    private JPanel eastPanel;
    private JPanel westPanel;
    private JPanel southPanel;
    private JPanel centerPanel;

    private SiteSettingsPanel sitePanel;
    private SiteTreePanel bookmarkPanel;

    /**
     * These actions are created in field initializers, so they already exist when the constructor
     * wires them to buttons.
     */
    private SiteManagerCloseAction closeAction = new SiteManagerCloseAction(this);
    private SiteManagerConnectAction connectAction = new SiteManagerConnectAction(this);
    private HelpAction helpAction = new HelpAction(this);

    public SiteManagerDialog(JFrame owner)
    {
        super(owner, StringUtil.tran("Site Manager"), true);
        this.owner = owner;

        // The settings panel is created first because the tree panel takes it as a constructor
        // argument and drives it from the tree selection.
        sitePanel = new SiteSettingsPanel(this.owner);
        sitePanel.setPreferredSize(new Dimension(500, 480));
        bookmarkPanel = new SiteTreePanel(BookmarkManager.getInstance(), sitePanel, false);
        bookmarkPanel.setPreferredSize(new Dimension(300, 480));


        southPanel = new JPanel();
        westPanel = new JPanel();
        addButton = new JButton();
        newCategoryButton = new JButton();
        deleteButton = new JButton();
        eastPanel = new JPanel();
        helpButton = new JButton();
        applyButton = new JButton();
        connectButton = new JButton();
        closeButton = new JButton();
        centerPanel = new JPanel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window runs close through this listener, so the unsaved-change prompt also
        // appears there.
        addWindowListener(new SiteManagerWindowListener(this));

        southPanel.setLayout(new BorderLayout());

        addButton.setAction(bookmarkPanel.getNewSiteAction());
        westPanel.add(addButton);

        newCategoryButton.setAction(bookmarkPanel.getNewCategoryAction());
        westPanel.add(newCategoryButton);

        deleteButton.setAction(bookmarkPanel.getDeleteAction());
        westPanel.add(deleteButton);

        // The west side holds the tree editing buttons; the east side holds help, apply, connect
        // and close, in that order.
        southPanel.add(westPanel, "West");

        helpButton.setAction(helpAction);
        eastPanel.add(helpButton);

        applyButton.setAction(bookmarkPanel.getApplyAction());
        eastPanel.add(applyButton);

        connectButton.setAction(connectAction);
        eastPanel.add(connectButton);

        closeButton.setAction(closeAction);
        eastPanel.add(closeButton);

        southPanel.add(eastPanel, "East");

        getContentPane().add(southPanel, "South");

        centerPanel.setLayout(new BorderLayout());

        getContentPane().add(centerPanel, "Center");

        pack();

        connectAction.setEnabled(connectAction.isEnabled());

        centerPanel.add(bookmarkPanel, "West");
        BrowserTab browserTab;
        // The panel whose current site gets preselected: the active panel, or the other panel when
        // there is no active panel or the active one is a FileChooserPanel.
        if((browserTab = AppContext.getInstance().getActivePanel()) == null || (browserTab instanceof FileChooserPanel))
            browserTab = AppContext.getInstance().getOtherPanel();
        centerPanel.add(sitePanel, "Center");
        NamedAction.bind(centerPanel, closeAction, 1);

        boolean selected;
        // selected is true only when that panel is a FileBrowserPanel with a current file. In that
        // case the file's site is selected in the tree, and the flag goes to setPlaceholderShown.
        if(browserTab != null && (browserTab instanceof FileBrowserPanel)) {
            FtpFile remoteFile;
            if((remoteFile = (FtpFile) ((FileBrowserPanel)browserTab).getCurrentFile()) != null) {
                FtpSite ftpSite1 = (FtpSite)remoteFile.getSite();
                bookmarkPanel.selectSite(ftpSite1);
                selected = true;
            } else {
                selected = false;
            }
        } else {
            selected = false;
        }
        sitePanel.setPlaceholderShown(selected);
        // This fixed size replaces the packed size. Its width equals the tree's preferred 300 plus
        // the settings panel's preferred 500.
        setSize(800, 490);
        DialogUtil.centerDialog(this);
    }


    public final SiteTreePanel getBookmarkPanel()
    {
        return bookmarkPanel;
    }

    public final SiteSettingsPanel getSitePanel()
    {
        return sitePanel;
    }

    /**
     * Builds the help anchor from the settings panel's state. With tabs visible, the anchor is
     * "#2_5_" followed by the one-based tab index, so tab index 2 gives "#2_5_3"; otherwise it is
     * just "#2_5".
     */
    protected final void openHelp()
    {
        String docRef;
        if(sitePanel.isTabsVisible())
            docRef = AppContext.helpUrl + "#2_5_" + String.valueOf(sitePanel.getSelectedTabIndex() + 1);
        else
            docRef = AppContext.helpUrl + "#2_5";
        DialogUtil.openUrl(docRef);
    }

    /**
     * Opens the selected site in a file browser panel, then applies pending tree changes and
     * disposes the dialog. With no site selected, it goes straight to apply and dispose.
     */
    protected final void connect()
    {
        SiteSettings siteSettings;
        if((siteSettings = bookmarkPanel.getSelectedSite()) != null)
        {
            String siteIdStr;
            // A site without an id makes connect return early: the dialog stays open and nothing
            // is applied.
            if((siteIdStr = siteSettings.getSiteId()) == null)
            {
                log.error("Ftp site id is null!");
                return;
            }
            FtpSite ftpSite;
            ftpSite = AppContext.getInstance().getSite(siteIdStr);

            // On Yes, the panel's edits are saved into the site, written back to the tree's
            // settings, and the tree is marked dirty so the apply step below stores them. No
            // connects without saving; Cancel aborts with the dialog still open.
            boolean siteModified = sitePanel.hasChanges(ftpSite);
            if(siteModified)
            {
                final String MSGNAME_SFC = "Do you want to save the changes for the site?";
                int result;
                if((result = JOptionPane.showConfirmDialog(this,
                    StringUtil.tran(MSGNAME_SFC), StringUtil.tran("Confirm Saving"),
                    JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION)
                {
                    sitePanel.saveSite(ftpSite);
                    ftpSite.writeTo(siteSettings, true);
                    bookmarkPanel.markDirty(true);
                } else if(result == JOptionPane.CANCEL_OPTION)
                    return;
            }
            AppContext.getInstance();
            FileBrowserPanel browserPanel;
            // If the active panel is not a file browser, a new panel is added through the main
            // window. If the active panel is still not a FileBrowserPanel after that, connect
            // returns and leaves the dialog open.
            if(!(AppContext.getInstance().getActivePanel() instanceof FileBrowserPanel))
            {
                AppContext.getInstance().getMainWindow().addPanel(true, AppContext.getInstance().getActivePanel() == AppContext.getInstance().getLeftPanel(), null, null, false);
                if(!(AppContext.getInstance().getActivePanel() instanceof FileBrowserPanel))
                    return;
            }
            browserPanel = (FileBrowserPanel) AppContext.getInstance().getActivePanel();
            // Opens the site at its configured path in the active browser panel.
            FtpFile remoteFile = FtpFile.forSite(ftpSite, ftpSite.getPath());
            browserPanel.openDirectory(remoteFile, false);
        }
        // The tree's apply action is invoked directly with a null event to store pending tree
        // changes before the dialog goes away.
        if(bookmarkPanel.isDirty())
            bookmarkPanel.getApplyAction().actionPerformed(null);
        dispose();
    }

    /**
     * Works like connect without opening anything. Yes only marks the tree dirty and relies on the
     * tree's saveSite call below to store the edits. No reloads the site into the panel. Cancel
     * returns without closing.
     */
    protected final void close()
    {
        SiteSettings siteSettings;
        if((siteSettings = bookmarkPanel.getSelectedSite()) != null)
        {
            String siteIdStr;
            if((siteIdStr = siteSettings.getSiteId()) == null)
            {
                log.error("Ftp site id is null!");
                return;
            }
            FtpSite ftpSite;
            ftpSite = AppContext.getInstance().getSite(siteIdStr);
            boolean siteModified = sitePanel.hasChanges(ftpSite);
            if(siteModified)
            {
                final String MSGNAME_SFC = "Do you want to save the changes for the site?";
                int result;
                if((result = JOptionPane.showConfirmDialog(this,
                    StringUtil.tran(MSGNAME_SFC), StringUtil.tran("Confirm Saving"),
                    JOptionPane.YES_NO_CANCEL_OPTION)) == JOptionPane.YES_OPTION)
                    bookmarkPanel.markDirty(true);
                else
                if(result == JOptionPane.NO_OPTION)
                    sitePanel.loadSite(ftpSite); // the tree may be dirty: saveSite() must not store the rejected edits
                else
                if(result == JOptionPane.CANCEL_OPTION)
                    return;
            }
        }
        // A dirty tree is saved. If the tree was modified, the shared BookmarkManager tree is
        // rebuilt with initTree before the dialog is disposed.
        if(bookmarkPanel.isDirty())
            bookmarkPanel.saveSite();
        if(bookmarkPanel.isModified())
            BookmarkManager.getInstance().initTree();
        dispose();
    }

}
