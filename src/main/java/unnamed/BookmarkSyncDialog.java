/*
 * Modal dialog that picks an FTP site, remote directory and bookmark category, then either uploads
 * (commit) or downloads (retrieve) the local bookmark file through the transfer queue. The
 * constructor stores the mode and calls jbInit, which builds the layout, wires the buttons and
 * pre-fills the fields from AppSettings, falling back to the active browser panel. OK validates
 * the choice, queues one transfer item, starts the transfer manager, saves the choices back to
 * AppSettings and disposes the dialog. retrieveBookmarksOnStart queues the same retrieve transfer
 * from the saved settings without any UI, and both paths share the cached local file from
 * getBookmarkFile.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class BookmarkSyncDialog
    extends JDialog {
  
  private static Log log = LogFactory.getLog(BookmarkSyncDialog.class);

  /**
   * True makes OK export the category and upload the file; false makes OK download the remote file
   * into the local one and hides the auto-run box.
   */
  boolean commit; // retrieve or commit

  JTextField remoteSiteField;

  private JButton siteButton;

  JTextField remotePathField;

  JTextField categoryField;

  JCheckBox autoRunCheckBox;

  /**
   * Category whose sites are exported on commit, or whose id is attached to the retrieve item; set
   * by the category button, the URL button or the saved settings.
   */
  Category category;

  /**
   * Target or source site of the transfer; OK refuses to proceed while this is null.
   */
  FtpSite site;

  JFrame parentFrame = null;

  /**
   * Name of the bookmark file both locally under the config home and remotely inside the chosen
   * directory.
   */
  static String bookmarkFileName = "SiteSync.xml";

  /**
   * Lazily built by getBookmarkFile and shared by every dialog instance and by
   * retrieveBookmarksOnStart.
   */
  private static FileEntry bookmarkFileCache = null;

  /**
   * Bound to the root pane in jbInit, so that binding disposes the dialog just like the cancel
   * button.
   */
  private BookmarkSyncCancelAction cancelAction = new BookmarkSyncCancelAction(this);

  public BookmarkSyncDialog(JFrame parentFrame, boolean commit) {
    super(parentFrame, (commit ? StringUtil.tran("Commit Site Bookmarks") :
                        StringUtil.tran("Retreive Site Bookmarks")), true);
    this.commit = commit;
    this.parentFrame = parentFrame;
    jbInit();
  }

  /**
   * Lays out three rows in the content pane: message label (row 0), fields panel (row 1) and
   * button panel (row 2). The fields panel is a grid of label, field and "..." button per row.
   * After wiring, saved settings fill the fields.
   */
  private void jbInit() {
    messageLabel = new JLabel();
    fieldsPanel = new JPanel();
    remoteSiteLabel = new JLabel();
    remoteSiteField = new JTextField();
    siteButton = new JButton();
    remotePathLabel = new JLabel();
    remotePathField = new JTextField();
    categoryLabel = new JLabel();
    categoryField = new JTextField();
    categoryButton = new JButton();
    buttonPanel = new JPanel();
    autoRunCheckBox = new JCheckBox();
    inputUrlButton = new JButton();
    okButton = new JButton();
    cancelButton = new JButton();
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.getContentPane().setLayout(new GridBagLayout());
    messageLabel.setText("Label");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    this.getContentPane().add(messageLabel, gridBagConstraints);
    fieldsPanel.setLayout(new GridBagLayout());
    ResourceBundle res = ResourceBundle.getBundle(
            "resources/bundle/strings");
    remoteSiteLabel.setText(res.getString("Remote_Site"));
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(remoteSiteLabel, gc);
    // The site field is read-only; the site can only be changed through the "..." button or the
    // URL input.
    remoteSiteField.setEditable(false);
    remoteSiteField.setMinimumSize(new Dimension(200, 24));
    remoteSiteField.setPreferredSize(new Dimension(200, 24));
    gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(remoteSiteField, gc);
    siteButton.setText("...");
    siteButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SiteSelectionDialog dialog = new SiteSelectionDialog(
            BookmarkSyncDialog.this.parentFrame, null, false);
        dialog.setVisible(true);
        // The result is read as soon as setVisible returns; only OK with a selected site changes
        // anything.
        if (dialog.result == JOptionPane.OK_OPTION) {
          SiteSettings s = null;
          if ( (s = dialog.bookmarkTreePanel.getSelectedSite()) != null) {
            // The site object comes from the global site table by id, and the field is updated
            // only if the id is found there.
            site = (FtpSite) AppContext.getInstance().getSiteTable().get(s.getSiteId());
            if (site != null) {
              remoteSiteField.setText(s.getName());
            }
          }
        }
      }
    });
    gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(siteButton, gc);
    remotePathLabel.setText(res.getString("Remote_Path"));
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(remotePathLabel, gc);
    gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.gridy = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(remotePathField, gc);
    categoryLabel.setText(res.getString("Category"));
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 2;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(categoryLabel, gc);
    categoryField.setEditable(false);
    categoryField.
        setText("                                                                                     ");
    gc = new GridBagConstraints();
    gc.gridx = 1;
    gc.gridy = 2;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(categoryField, gc);
    categoryButton.setText("...");

    categoryButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SiteSelectionDialog dialog = new SiteSelectionDialog(
            BookmarkSyncDialog.this.parentFrame, null, true);
        dialog.setVisible(true);
        if (dialog.result == JOptionPane.OK_OPTION) {
          Category cat = null;
          // Cancelling or selecting no category leaves the previous category and text in place.
          if ( (cat = dialog.bookmarkTreePanel.selectedCategory()) != null) {
            category = cat;
            categoryField.setText(category.getName());
          }
        }
      }
    });
    gc = new GridBagConstraints();
    gc.gridx = 2;
    gc.gridy = 2;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets(2, 2, 2, 2);
    fieldsPanel.add(categoryButton, gc);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    this.getContentPane().add(fieldsPanel, gridBagConstraints);
    autoRunCheckBox.setText(res.getString("Auto-run_on_start"));
    autoRunCheckBox.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The auto-run choice is saved immediately on each click, independently of OK or Cancel.
        AppSettings.getInstance().setSyncAutoRetrieve(autoRunCheckBox.isSelected());
        AppSettings.getInstance().save();
      }
    });
    buttonPanel.add(autoRunCheckBox);

    inputUrlButton.setText(res.getString("Input_URL"));
    inputUrlButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BookmarkSyncDialog thisDialog = BookmarkSyncDialog.this;
        AppContext app = AppContext.getInstance();
        
        // Placeholder URL and home shown when no remote file is open in the active panel.
        String shareUrl = "ftp://user@hostname:port/";
        String home = "/";

        FilePanel fb = app.getActivePanel();
        // When the active panel browses a remote file, its URI and canonical path pre-fill the
        // prompt instead of the placeholder.
        if (fb instanceof FileBrowserPanel) {
          FtpFile file = (FtpFile) ((FileBrowserPanel) fb).getCurrentFile();
          if (file != null) {
            shareUrl = file.toUri(false, true);
            home = file.getCanonicalPath();
          }
        }

        String url = JOptionPane.showInputDialog(BookmarkSyncDialog.this,
            StringUtil.tran("Please input the bookmarks' share point (FTP URL) to import"),
            shareUrl);
        
        // A cancelled prompt (null) or empty input returns without touching the dialog.
        if (url == null || url.equals("")) return;

        FtpSite newSite = FtpSite.createNew();
        try {
          newSite.setUrl(url);
          // Home is replaced by the path parsed from the typed URL, so the pre-filled canonical
          // path survives only through the prompt's default text.
          home = newSite.getPath();
        }
        catch (MalformedURLException ex) {
          JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), ex.getMessage());
          return;
        }
        
        FtpSite existSite = null;
        // Looks for a known site matching the typed URL so an existing bookmark is reused instead
        // of duplicated.
        Iterator iter =  AppContext.getInstance().getSiteTable().values().iterator();
        while (iter.hasNext()) {
          existSite = (FtpSite) iter.next();
          if (existSite.isSameSite(newSite, true)) {
            newSite = existSite;
            break;
          }
          else existSite = null;
        }
        
        // A new site is written into a fresh group, registered in the site table, added to the
        // quick category, and the bookmarks are saved before the dialog uses it.
        if (existSite == null) {
          
          Group g = Group.create();

          newSite.writeTo(g, true);
          
          AppContext.getInstance().getSiteTable().put(newSite.getSiteId(), newSite);
          BookmarkManager.getInstance().getQuickCategory().addSite(g);
          BookmarkManager.getInstance().saveBookmarks(true);
        }
        
        thisDialog.site = newSite;
        thisDialog.remoteSiteField.setText(thisDialog.site.getDisplayName());

        // Example: a URL with no path yields an empty home, so the field falls back to the site's
        // root path.
        if (home == null || home.equals("")) 
          home = thisDialog.site.getRootPath();
        
        thisDialog.remotePathField.setText(home);

        // When no category was chosen yet, the "Site" entry of the category table becomes the
        // default.
        if (thisDialog.category == null)
          thisDialog.category = (Category) app.getCategoryTable().get("Site");
        
        thisDialog.categoryField.setText(thisDialog.category.getName());
      }
    });
    buttonPanel.add(inputUrlButton);

    okButton.setText(res.getString("ok"));
    okButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BookmarkSyncDialog thisDialog = BookmarkSyncDialog.this;
        if (thisDialog.site == null) {
          JOptionPane.showMessageDialog(thisDialog, StringUtil.tran("Site has not been selected"), StringUtil.tran("Site Not Selected"),  JOptionPane.WARNING_MESSAGE);
          return;
        }
        String path = thisDialog.remotePathField.getText().trim();
        // Example: with root path "/home/u", "/home/u/sync" passes while "/tmp" shows a warning
        // and keeps the dialog open.
        if (!path.startsWith(thisDialog.site.getRootPath())) {
          JOptionPane.showMessageDialog(thisDialog, 
              StringUtil.tran("Path should start with") + " " 
              + thisDialog.site.getRootPath(), StringUtil.tran("Path Not Correct"),  JOptionPane.WARNING_MESSAGE);
          return;
        }
        // Commit first exports the category's sites into the local file, then queues an upload of
        // that file to the chosen directory under the same file name.
        if (commit) {
          BookmarkDialog.exportSites(BookmarkDialog.exportTypes[0], 
              getBookmarkFile().getCanonicalPath(), 
              thisDialog.category, "UTF-8");
          
          FtpFile targetFile = FtpFile.forSite(thisDialog.site, thisDialog.remotePathField.getText().trim());
          targetFile = FtpFile.resolve(targetFile, bookmarkFileName);
          
          TransferItem item = new TransferItem();
          item.setSourceSite(getBookmarkFile());
          item.setTargetSite(targetFile);
          // Transfer type and, below, file type and overwrite mode are numeric codes interpreted
          // by the transfer classes.
          item.setTransferType((short) 5);
          AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] {item});
          AppContext.getInstance().getTransferManager().start();
        }
        else {
          // Retrieve reverses the direction: the remote file is the source and the local bookmark
          // file the target.
          FtpFile targetFile = FtpFile.forSite(thisDialog.site, thisDialog.remotePathField.getText().trim());
          targetFile = FtpFile.resolve(targetFile, bookmarkFileName);
          targetFile.setType((short) 1);
          
          CategoryItem item = new CategoryItem();
          item.setTargetSite(getBookmarkFile());
          item.setSourceSite(targetFile);
          // Without a category the item carries the id "0".
          if (thisDialog.category == null) item.category = "0";
          else item.category = thisDialog.category.getId();
          item.setTransferType((short) 5);
          item.setOverwriteMode(5);
          AppContext.getInstance().getQueuePanel().getQueueModel().
              addItems(new TransferItem[] {item});
          AppContext.getInstance().getTransferManager().start();
        }
        // The choices are saved only after the transfer is queued, so a later
        // retrieveBookmarksOnStart reuses this site, path and category.
        AppSettings.getInstance().setSyncSiteId(thisDialog.site.getSiteId());
        AppSettings.getInstance().setSyncRemotePath(thisDialog.remotePathField.getText().trim());
        // A missing category is stored as an empty id, which the constructor later treats as no
        // saved category.
        AppSettings.getInstance().setSyncBookmarksCat(thisDialog.category == null ? "" : thisDialog.category.getId());
        AppSettings.getInstance().setSyncAutoRetrieve(thisDialog.autoRunCheckBox.isSelected());
        AppSettings.getInstance().save();
        
        thisDialog.dispose();
      }
    });
    buttonPanel.add(okButton);
    cancelButton.setText(res.getString("cancel"));
    cancelButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    buttonPanel.add(cancelButton);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 3, 3, 3);
    this.getContentPane().add(buttonPanel, gridBagConstraints);
    // pack sizes the dialog to its contents here; the fixed setSize at the end replaces that size.
    pack();

    NamedAction.bind(getRootPane(), cancelAction, 1);
    
    // The message text is set after pack, so the placeholder "Label" text is what pack measured.
    if (commit) {
      messageLabel.setText(StringUtil.tran("Please choose the site and directory to commit the bookmarks")); 
      autoRunCheckBox.setVisible(false);
    }
    else {
      messageLabel.setText(StringUtil.tran("Please choose the site and directory to retrieve the bookmarks"));
      autoRunCheckBox.setSelected(AppSettings.getInstance().isSyncAutoRetrieve());
    }
    
    // Pre-fills the site only if the saved id still exists in the site table.
    String siteId = AppSettings.getInstance().getSyncSiteId();
    if (siteId != null) {
      site = (FtpSite) AppContext.getInstance().getSiteTable().get(siteId);
      if (site != null) remoteSiteField.setText(site.getDisplayName());
    }
    String categoryId = AppSettings.getInstance().getSyncBookmarksCat();
    // An empty or missing saved id falls back to the "Site" category; a saved id that is no longer
    // in the table leaves category null.
    if (categoryId != null && !categoryId.equals("")) {
      category = (Category) AppContext.getInstance().getCategoryTable().get(categoryId);
      if (category != null) categoryField.setText(category.getName());
    } else {
      category = (Category) AppContext.getInstance().getCategoryTable().get("Site");
      if (category != null) categoryField.setText(category.getName());
    }
    
    String remotePath = AppSettings.getInstance().getSyncRemotePath();
    if (remotePath != null) remotePathField.setText(remotePath);
    
    // Only when neither a site nor a path was saved does the dialog borrow the site and path of
    // the file open in the browser panel.
    if (site == null && (remotePath == null || remotePath.equals(""))) {
      
      BrowserTab tab = AppContext.getInstance().getActivePanel();
      // If the active panel is a file chooser, the other panel is checked instead.
      if (tab instanceof FileChooserPanel) {
        tab = AppContext.getInstance().getOtherPanel();
      }
      if (tab instanceof FileBrowserPanel) {
        FileBrowserPanel fb = (FileBrowserPanel) tab;
        FtpFile file = (FtpFile) fb.getCurrentFile();
        if (file != null) {
          siteId = file.getSite().getSiteId();
          site = (FtpSite) AppContext.getInstance().getSiteTable().get(siteId);
          if (site != null) remoteSiteField.setText(site.getDisplayName());
          try {
            remotePath = file.getPath();
          }
          catch (IOException ex) {
            // A failed path lookup is only logged; remotePath then keeps the saved value it held
            // before.
            log.error(ex);
          }
          if (remotePath != null) remotePathField.setText(remotePath);
        }
      }
    }
    
    remotePathField.addMouseListener(new TextFieldMouseListener(remotePathField));
    
    // Fixed size overrides the packed size, and the dialog is then centered on the parent frame.
    this.setSize(550, 200);
    DialogUtil.centerDialogOn(parentFrame, this);
  }
  
  /**
   * Builds the FileEntry for the bookmark file in the config home on first call and returns the
   * same instance afterwards; not synchronized.
   */
  public static FileEntry getBookmarkFile() {
    if (bookmarkFileCache == null) {
      bookmarkFileCache = FileEntry.fromFile(
          new File(AppPaths.getConfigHome(), bookmarkFileName));
    }
    return bookmarkFileCache;
  }

  /**
   * Queues a bookmark retrieve from the saved sync settings without showing a dialog, returning
   * silently when no usable site or category is found.
   */
  public static void retrieveBookmarksOnStart() {
    
    FtpSite site = null;
    String siteId = null;
    siteId = AppSettings.getInstance().getSyncSiteId();
    if (siteId != null) {
      site = (FtpSite) AppContext.getInstance().getSiteTable().get(siteId);
    }
    // No saved site id, or an id missing from the site table, means nothing is queued.
    if (site == null) return;
    
    Category category = null;
    String categoryId = AppSettings.getInstance().getSyncBookmarksCat();
    // Unlike the constructor, only a null id falls back to "Site"; any non-null id that is missing
    // from the table stops the retrieve.
    if (categoryId != null) {
      category = (Category) AppContext.getInstance().getCategoryTable().get(categoryId);
      if (category == null) return;
    } else {
      category = (Category) AppContext.getInstance().getCategoryTable().get("Site");
      if (category == null) return;
    }
    
    String remotePath = null;
    remotePath = AppSettings.getInstance().getSyncRemotePath();
    // Without a saved path the download uses the site's root path, e.g. root "/" gives
    // "/SiteSync.xml".
    if (remotePath == null) remotePath = site.getRootPath();
    
    FtpFile targetFile = FtpFile.forSite(site, remotePath);
    targetFile = FtpFile.resolve(targetFile, bookmarkFileName);
    targetFile.setType((short) 1);
    
    // Same item settings as the retrieve branch of the OK button, so both produce identical queue
    // entries.
    CategoryItem item = new CategoryItem();
    item.setTargetSite(getBookmarkFile());
    item.setSourceSite(targetFile);
    if (category == null) item.category = "0";
    else item.category = category.getId();
    item.setTransferType((short) 5);
    item.setOverwriteMode(5);
    AppContext.getInstance().getQueuePanel().getQueueModel().
        addItems(new TransferItem[] {item});
    AppContext.getInstance().getTransferManager().start();
  }
  
  private javax.swing.JButton cancelButton;

  private javax.swing.JButton okButton;

  private javax.swing.JButton inputUrlButton;

  private javax.swing.JButton categoryButton;

  private javax.swing.JPanel buttonPanel;

  private javax.swing.JLabel categoryLabel;

  private javax.swing.JLabel remotePathLabel;

  private javax.swing.JLabel remoteSiteLabel;

  private javax.swing.JPanel fieldsPanel;

  private javax.swing.JLabel messageLabel;
}
