/*
 * Builds and drives one file-browsing pane: a Swing panel with a path box, a toolbar, a file table
 * whose row 0 is always treated as the parent-directory entry, a filter field and a status label.
 * Subclasses supply the listing, navigation and current directory by overriding the methods that
 * throw here, and they must assign pathBox and fileTable before calling buildToolbars. The pane
 * owns one instance of each action object, and every action holds a reference back to the pane;
 * updateActionStates pushes each action's isEnabled value to its bound buttons and menu items.
 * Downloads for editing, copies, archiving and commands become TransferItem entries in the shared
 * queue model held by AppContext. AppContext also tracks the active and the other pane, and the
 * static copy helpers and synchronized browsing depend on that pair.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Base class of a file pane.
 */
public class FilePanel extends JPanel implements BrowserTab {
  /**
   * One logger shared by all panes, including the static helpers that have no pane instance.
   */
  static Log LOG = LogFactory.getLog(FilePanel.class);
  /**
   * Static and not final, so any code that changes it changes it for every pane.
   */
  public static int ROW_LIMIT = 500;
  /**
   * Selects remote or local behaviour throughout: status text, context-menu contents, column
   * settings (keyed by !remoteMode) and the casts of sites to FtpSite, which are only made when
   * this flag is true.
   */
  private boolean remoteMode = false;
  /**
   * Read back by isLeftSide and passed as the side flag to the tab actions in buildContextMenu;
   * setFlatView is its only setter.
   */
  private boolean flatView = false;
  private boolean readOnly = false;
  /**
   * Set by cancel and never cleared in this class, so isCancelled keeps returning true after the
   * first cancel.
   */
  private boolean cancelled = false;
  /**
   * Maps each selected FileEntry to itself. selectAllRows, invertSelection and clearSelection keep
   * it in step with the table, and getSelectedItems returns this same live table.
   */
  protected Hashtable selectedItems = new Hashtable();
  JPanel contentPanel = new JPanel(new BorderLayout());
  private JPanel statusPanel = new JPanel(new BorderLayout());
  /**
   * Null until a subclass assigns it. buildToolbars dereferences it without a check, and
   * setReadOnly checks it for null.
   */
  JComboBox pathBox = null;
  private JToolBar toolBar = new JToolBar();
  JPanel mainPanel = new JPanel(new BorderLayout());
  private JPanel topPanel = new JPanel(new BorderLayout());
  JPopupMenu toolbarPopup = null;
  JPopupMenu bookmarkPopup = null;
  JPopupMenu historyPopup = null;
  JPopupMenu columnPopup = null;
  private ColumnLayoutModel columnModel = null;
  JButton connectButton = null;
  private JButton newButton = null;
  private JButton createButton = null;
  private JButton editButton = null;
  private JButton viewButton = null;
  private JButton disconnectButton = null;
  JButton actionsButton = null;
  private JButton upButton = null;
  private JButton copyButton = null;
  private JButton moveButton = null;
  private JButton backButton = null;
  JButton bookmarkButton = null;
  JButton historyButton = null;
  /**
   * The pane this one mirrors during synchronized browsing, or null. toggleSyncBrowsing sets both
   * panes so that each points at the other.
   */
  private FilePanel syncPeer = null;
  /**
   * Cleared on the peer just before syncPeerNavigate moves it, so a navigation call made by the
   * peer while it moves does not mirror back. Every syncPeerNavigate call sets it to true again at
   * the end.
   */
  private boolean syncEnabled = true;
  /**
   * Row 0 holds the parent-directory entry, so selection tests below use > 0, and the select and
   * copy helpers start at row 1 or drop row 0.
   */
  BaseTable fileTable = null;
  private JScrollPane tableScroll = null;
  JPopupMenu contextMenu = null;
  ListSelectionModel selectionModel = new DefaultListSelectionModel();
  JLabel headerLabel = new JLabel("");
  JLabel statusLabel = new JLabel("");
  IconTextPanel filterField = new IconTextPanel();
  /**
   * Captured during field initialisation, before setFilterText can paint the highlight, so that
   * clearing the filter can restore the original colour.
   */
  private Color defaultBackground = filterField.getTextField().getBackground();
  protected long lastUpdateTime;
  long lastActivateTime;
  long lastRefreshTime;
  protected int selectedRow;
  protected FileCellEditor cellEditor = null;
  private String filterText = "";
  /**
   * Cached lower-case copy of filterText, so matchesFilter lower-cases only the file name on each
   * call.
   */
  private String filterTextLower = "";
  private CreateFileAction newFileAction = new CreateFileAction(this);
  private NewFolderAction newFolderAction = new NewFolderAction(this);
  private GoUpAction backAction = new GoUpAction(this);
  private ConnectPopupAction connectAction = new ConnectPopupAction(this);
  private DisconnectAction disconnectAction = new DisconnectAction(this);
  private ActionsMenuItem actionsAction = new ActionsMenuItem(this);
  private ClearHistoryAction clearHistoryAction = new ClearHistoryAction(this);
  private TransferAction transferAction = new TransferAction(this);
  private QueueAction queueAction = new QueueAction(this);
  private RenameAction renameAction = new RenameAction(this);
  /**
   * Created on first use by getDeleteFileAction, so the context menu, the state refresh and the
   * key binding all share one instance.
   */
  private DeleteAction deleteFileAction = null;
  private PropertiesTabAction propertiesAction = new PropertiesTabAction(this, StringUtil.tran("Properties") + "...", false, 0);
  private BucketPolicyAction bucketPolicyAction = new BucketPolicyAction(this);
  private SearchAction searchAction = new SearchAction(this);
  private DeleteAction deleteAction = new DeleteAction(this, false);
  private SelectAllAction selectAllAction = new SelectAllAction(this);
  private CloudFrontDistributionsAction metadataAction = new CloudFrontDistributionsAction(this);
  private PaneHistoryAction historyAction = new PaneHistoryAction(this);
  private BookmarkAction bookmarkAction = new BookmarkAction(this);
  private SynchronizedBrowsingAction syncBrowsingAction = new SynchronizedBrowsingAction(this);
  private AddBookmarkAction addBookmarkAction = new AddBookmarkAction(this);
  private RemoveBookmarkAction removeBookmarkAction = new RemoveBookmarkAction(this);
  private BookmarkEditAction editBookmarksAction = new BookmarkEditAction(this);
  private EditAction editAction = new EditAction(this);
  private ViewAction viewAction = new ViewAction(this);
  private ExecuteAction executeAction = new ExecuteAction(this);
  private ChooseProgramAction chooseOpenWithAction = new ChooseProgramAction(this);
  private ShellConsoleAction terminalAction = new ShellConsoleAction(this);
  private LockAction lockAction = new LockAction(this);
  private UnlockAction unlockAction = new UnlockAction(this);
  private DeleteResourceAction deleteResourceAction = new DeleteResourceAction(this);
  private EnterKeyAction enterKeyAction = new EnterKeyAction(this);
  private UrlAction urlAction = new UrlAction(this);
  private InvertSelectionAction selectAction = new InvertSelectionAction(this);
  private RefreshAction refreshAction = new RefreshAction(this);
  private MouseAdapter mouseHandler = null;
  protected int sortOrder = 0;
  /**
   * Collator for the default locale, set up once per pane.
   */
  Collator collator = Collator.getInstance();

  /** Stops the pane's connect (remote pane). */
  public void cancel() {
    // The flag is set before any abort, so isCancelled is already true while the subclass tears
    // down its connect.
    this.cancelled = true;
    // Only a FileBrowserPanel is asked to abort, because the base abortConnect throws.
    if (this instanceof FileBrowserPanel)
      abortConnect();
  }

  /** @return true while the pane connects (remote pane) */
  public boolean isRunning() {
    // Local panes are never FileBrowserPanel instances here, so this returns false for them; for a
    // FileBrowserPanel it is true only while its controller holds a connect thread.
    return (this instanceof FileBrowserPanel) && ((FileBrowserPanel)this).controller.getConnectThread() != null;
  }

  public boolean isCancelled() {
    return this.cancelled;
  }

  public final Hashtable getSelectedItems() {
    return this.selectedItems;
  }

  public final void setRemoteMode(boolean b) {
    this.remoteMode = b;
  }

  public final boolean isRemoteMode() {
    return this.remoteMode;
  }

  /**
   * Returns without changing anything when there is no current site. getCurrentItem must be
   * overridden, because the base version throws.
   */
  public final void setStatusText(String str) {
    FileSystemHandle fh = getCurrentItem();
    if (fh == null)
      return;
    // Only remote panes update the label. The text is prefixed with login@host, and during sync
    // browsing also with both side tags; for example, login "u", host "h" and str "ready" give
    // "u@h ready".
    if (this.remoteMode) {
      FtpSite fh2 = (FtpSite)fh;
      str = fh2.getLoginName() + "@" + fh.getHost() + " " + str;
      if (isSyncBrowsing())
        str = TextPaneLogger.sideTagFor(this) + "<=>" + TextPaneLogger.sideTagFor(this.syncPeer) + " " + str;
      this.statusLabel.setText(str);
    }
  }

  public final void setFlatView(boolean flatView) {
    this.flatView = flatView;
  }

  public final boolean isLeftSide() {
    return this.flatView;
  }

  public final RefreshAction getRefreshAction() {
      return this.refreshAction;
  }

  public final BaseTable getFileTable() {
    return this.fileTable;
  }

  public final EnterKeyAction getEnterKeyAction() {
    return this.enterKeyAction;
  }

  /**
   * buildContextMenu calls this for every tab action, so a subclass that shows a context menu must
   * override it.
   */
  public Comparator getComparator() {
      throw new RuntimeException("Function not implemented");
  }

  public final NewFolderAction getNewFolderAction() {
    return this.newFolderAction;
  }

  /**
   * Gives the "New" submenu one action per template, holding the translated title and the
   * extension text (for example "htm").
   */
  private NewFileTypeAction createNewFileHelper(String title, String text) {
    return new NewFileTypeAction(this, title, text);
  }

  public final GoUpAction getBackAction() {
    return this.backAction;
  }

  public final CreateFileAction getNewFileAction() {
    return this.newFileAction;
  }

  private DeleteAction getDeleteFileAction() {
    if (this.deleteFileAction == null) {
      this.deleteFileAction = new DeleteAction(this, false);
    }
    return this.deleteFileAction;
  }

  /**
   * Each action's setEnabled is fed its own isEnabled value, so controls bound to it show the
   * current state. queueAction is given transferAction's value, so after this call the two always
   * agree.
   */
  public final void updateActionStates() {
    this.transferAction.setEnabled(this.transferAction.isEnabled());
    this.queueAction.setEnabled(this.transferAction.isEnabled());
    this.newFolderAction.setEnabled(this.newFolderAction.isEnabled());
    this.viewAction.setEnabled(this.viewAction.isEnabled());
    this.editAction.setEnabled(this.editAction.isEnabled());
    this.getDeleteFileAction().setEnabled(this.getDeleteFileAction().isEnabled());
    this.renameAction.setEnabled(this.renameAction.isEnabled());
    this.newFileAction.setEnabled(this.newFileAction.isEnabled());
    this.urlAction.setEnabled(this.urlAction.isEnabled());
    this.urlAction.setEnabled(this.urlAction.isEnabled());
    this.propertiesAction.setEnabled(this.propertiesAction.isEnabled());
  }

  /**
   * No field is assigned here. A subclass must set pathBox and fileTable and then call
   * buildToolbars before the pane can be shown.
   */
  public FilePanel() {
    new JProgressBar();
    new Insets(1, 0, 1, 0);
    new PaneAction(this);
    new SwitchPaneAction(this, false);
    new SwitchPaneAction(this, true);
  }

  /**
   * The text field is written only when it differs from the new filter, so calling this with the
   * field's own text leaves the field untouched.
   */
  public final void setFilterText(String filterText) {
    this.filterText = filterText;
    this.filterTextLower = this.filterText.toLowerCase();
    if (!this.filterField.getText().equals(filterText)) {
      this.filterField.setText(filterText);
    }
    // A non-empty field is highlighted. An empty one is refilled with the default path text as a
    // placeholder and gets back the normal background, while filterText itself stays empty.
    if (!this.filterField.getText().equals("")) {
      this.filterField.getTextField().setBackground(AppContext.highlightColor);
      this.filterField.iconLabel.setBackground(AppContext.highlightColor);
    } else {
      this.filterField.setText(AppContext.defaultPathText);
      this.filterField.getTextField().setBackground(this.defaultBackground);
      this.filterField.iconLabel.setBackground(this.defaultBackground);
    }
  }

  /**
   * Case-insensitive substring test. With filter "Rep", "Report.txt" matches because "report.txt"
   * contains "rep", and "notes.txt" does not; an empty filter matches every name, including a null
   * name.
   */
  public final boolean matchesFilter(final String fileName) {
    if (this.filterText.length() == 0) return true;
    if (fileName.toLowerCase().indexOf(this.filterTextLower) >= 0) {
      return true;
    }
    return false;
  }

  /**
   * Must be overridden, like the other methods here that throw.
   */
  public void refreshListing() {
      throw new RuntimeException("Function not implemented.");
  }

  /**
   * Most methods here call this and treat null as "no current directory". Overrides should
   * therefore return null rather than throw when nothing is open.
   */
  public FileEntry getCurrentFile() {
      throw new RuntimeException("Function not implemented.");
  }

  /**
   * With a null argument the method falls back to the site of the current directory. With no site
   * at all, the label shows the "User@Host" placeholder and no icon.
   */
  public final void updateStatusLabel(FileSystemHandle fh2) {
    FileEntry fl = null;
    if (fh2 == null) {
      fl = getCurrentFile();
      if (fl != null) {
        fh2 = fl.getSite();
      }
    }
    if (fh2 != null) {
      // Remote panes look the site up by id in the shared site table. Protocol codes 2, 3, 4, 5, 7
      // and 9 show the locked icon; any other code, or a site missing from the table, shows no
      // icon.
      if (this.remoteMode) {
        FtpSite fh = (FtpSite)AppContext.getInstance().getSiteTable().get(fh2.getSiteId());
        if (fh != null) {
          switch (fh.getProtocol()) {
            case 1:
            case 6:
            case 8:
              this.statusLabel.setIcon(null);
              break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
              this.statusLabel.setIcon(AppContext.iconLocked);
              break;
            default:
              this.statusLabel.setIcon(null);
              break;
          }
        }
        else {
          this.statusLabel.setIcon(null);
        }
      }
      String displayName = fh2.getDisplayName();
      // Both side tags are put in front of the name while synchronized browsing is on, the same
      // format setStatusText uses.
      if (isSyncBrowsing())
        displayName = TextPaneLogger.sideTagFor(this) + "<=>" + TextPaneLogger.sideTagFor(this.syncPeer) + " " + displayName;
      this.statusLabel.setText(displayName);
    }
    else {
      this.statusLabel.setIcon(null);
      this.statusLabel.setText("User@Host");
    }
  }

  /**
   * Rebuilds the right-click menu from scratch on each call, from the current directory, the table
   * selection and the active pane. Groups are added in this order: Tab submenu, transfer and queue
   * items, Queue-to submenu, URL/select/archive items, per-file view/edit/open-with, New, rename,
   * delete or unmount, lock group, sync toggle, bucket items, reveal, properties.
   * updateActionStates runs last so the added actions show current enabled states.
   */
  public final void buildContextMenu() {
    this.contextMenu = new JPopupMenu();
    JMenu tabMenu = new JMenu(StringUtil.tran("Tab"));
    tabMenu.add(AppContext.getInstance().getMainWindow().newTabView(false, this.flatView, null, getComparator()));
    tabMenu.add(AppContext.getInstance().getMainWindow().newTabView(true, this.flatView, null, getComparator()));
    tabMenu.addSeparator();
    tabMenu.add(AppContext.getInstance().getMainWindow().newDuplicateTabAction(this.remoteMode, this.flatView, getCurrentFile(), getComparator()));
    // The duplicate-to-other-side action gets the negated side flag, while the plain duplicate
    // keeps this pane's own flag.
    tabMenu.add(AppContext.getInstance().getMainWindow().newDuplicateToOtherSideAction(this.remoteMode, !this.flatView, getCurrentFile(), getComparator()));
    
    tabMenu.addSeparator();
    tabMenu.add(this.refreshAction);
    this.contextMenu.add(tabMenu);
    this.contextMenu.addSeparator();
    JMenuItem queueItem = new JMenuItem(this.transferAction);
    // Only the menu item's icon is cleared. The action keeps its icon for toolbar buttons built
    // from it.
    queueItem.setIcon(null);
    this.contextMenu.add(queueItem);
    JMenuItem queueToItem = new JMenuItem(this.queueAction);
    queueToItem.setIcon(null);
    this.contextMenu.add(queueToItem);
    JMenu menu3 = new JMenu(StringUtil.tran("Queue to"));
    this.contextMenu.add(menu3);
    // Queue-to targets come from the active pane's current site, which may not be this pane. Local
    // bookmarks go through fromUserString and remote ones through forSite; a bookmark that
    // resolves to null is left out.
    FilePanel fp = (FilePanel)AppContext.getInstance().getActivePanel();
    if (fp != null) {
      FileEntry fl = fp.getCurrentFile();
      if (fl != null) {
        List bookmarks = fl.getSite().getBookmarks();
        // An empty bookmark list still leaves a visible, disabled placeholder, so the submenu is
        // never blank.
        if (bookmarks.size() == 0) {
          menu3.add(new JMenuItem(StringUtil.tran("No Bookmark Found"))).setEnabled(false);
        }
        else {
          for (int i = 0; i < bookmarks.size(); ++i) {
            String path = (String)bookmarks.get(i);
            FileEntry fl2 = null;
            if (fl.isLocal())
              fl2 = FileEntry.fromUserString(path);
            else {
              fl2 = FtpFile.forSite((FtpSite)fl.getSite(), path);
            }
            if (fl2 != null) {
              menu3.add(new QueueToAction(this, fl2));
            }
          }
        }
        // The history submenu sits inside Queue-to, after a separator. Entries are listed newest
        // first because the loop runs from the end of the list.
        JMenu menu2 = new JMenu(StringUtil.tran("Browse History"));
        menu3.addSeparator();
        menu3.add(menu2);
        List history = fl.getSite().getHistory();
        if (history.size() == 0) {
          menu2.add(StringUtil.tran("No History Found")).setEnabled(false);
        }
        else {
          for (int i = history.size() - 1; i >= 0; --i) {
            menu2.add(new QueueToAction(this, (FileEntry) history.get(i)));
          }
        }
      }
    }
    AppContext.getInstance();
    FileEntry fl = getCurrentFile();
    // getSelectedRow gives the first selected index, or -1 when nothing is selected. Most tests
    // below require > 0 so the parent row is left out.
    int selectedRow = this.fileTable.getSelectedRow();
    int selectedRows = this.fileTable.getSelectedRowCount();
    boolean isLinked = false;
    if (fl != null) {
      this.contextMenu.addSeparator();
      JMenuItem i2 = new JMenuItem(this.urlAction);
      i2.setIcon(null);
      this.contextMenu.add(i2);
      // The helper entry appears only for exactly one selected non-parent row whose name is not
      // blank.
      if (selectedRows == 1 && selectedRow > 0) {
        String s2 = ((FileEntry)this.fileTable.getValueAt(selectedRow, 0)).getName2();
        if ((s2 != null) && (!(s2.trim().equals("")))) {
          this.contextMenu.add(new ExecuteHelperAction(this, s2, true));
        }

      }

      JMenuItem mi = new JMenuItem(this.selectAction);
      if (this.remoteMode) {
        mi.setIcon(AppContext.iconMenu);
      }
      else {
        mi.setIcon(null);
      }

      this.contextMenu.add(mi);
      // Records whether the current directory is linked. Later groups use it to leave out editing,
      // open-with and New for such entries.
      isLinked = fl.isLinked();

      // Archive items for local panes with archive support turned on. An IOException from
      // archiveOf just leaves the pair of items out of the menu.
      if (AppContext.getInstance().archiveEnabled && !this.remoteMode)
      {
        if (selectedRows == 1) {
          FileEntry dst2;
          // A single plain entry (not linked and not already an archive name) gets the
          // add-to-archive pair; an archive entry gets the extract pair further down.
          if (((dst2 = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)) != null) && (!(dst2.isLinked())) && (!(FileUtil.isArchiveName(dst2.getAbsolutePath())))) {
            if (dst2.isDirectory()) {
              try {
                FileUtil fi;
                // A directory's archive is its path plus ".zip", so /a/docs gives /a/docs.zip.
                if ((fi = FileUtil.archiveOf(dst2.getPath() + ".zip")) != null) {
                  mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
                  mi.setIcon(null);
                  this.contextMenu.add(mi);

                  mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
                  mi.setIcon(null);
                  this.contextMenu.add(mi);
                }
              } catch (IOException ex) {
              }
            }
            else {
              try {
                String fileName = dst2.getPath();
                int k;
                // For a file, the text after the last dot is dropped: /a/report.txt gives
                // /a/report.zip. k must be > 0, so a name that starts with the only dot, such as
                // ".profile", keeps its whole text and becomes ".profile.zip".
                if ((k = fileName.lastIndexOf('.')) > 0) {
                  fileName = fileName.substring(0, k);
                }
                FileUtil fi;
                if ((fi = FileUtil.archiveOf(fileName + ".zip")) != null) {
                  mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
                  mi.setIcon(null);
                  this.contextMenu.add(mi);

                  mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
                  mi.setIcon(null);
                  this.contextMenu.add(mi);
                }
              } catch (IOException ex) {
              }
            }
          }
          else if ((dst2 != null) && (FileUtil.isArchiveName(dst2.getAbsolutePath()))) {
            FileUtil a = FileUtil.archiveOf(dst2.getCanonicalPath());
            mi = new JMenuItem(new ExtractHereAction(this, a));
            this.contextMenu.add(mi);

            mi = new JMenuItem(new ExtractToAction(this, a));
            this.contextMenu.add(mi);
          }
        }
        else if (selectedRows > 1) {
          try
          {
            FileUtil fi;
            if ((fl != null) && 
              (fi = FileUtil.archiveOf(fl.getPath() + fl.getSite().getSeparator() + fl.getName2() + ".zip")) != null) {
              mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
              mi.setIcon(null);
              this.contextMenu.add(mi);

              mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
              mi.setIcon(null);
              this.contextMenu.add(mi);
            }
          }
          catch (IOException ex) { }
        }
      }
      else if ((this.remoteMode) && (((FtpSite)fl.getSite()).getProtocol() == 5))
      {
        if (selectedRows == 1) {
          FileEntry dst2;
          if (((dst2 = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)) != null) && (!("ZIP".equalsIgnoreCase(FaviconFileView.getFileExtension(dst2.getCanonicalPath()))))) {
            if (dst2.isDirectory()) {
              FtpFile fi;
              if ((fi = FtpFile.resolve((FtpFile)fl, dst2.getName2() + ".zip")) != null) {
                mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
                mi.setIcon(null);
                this.contextMenu.add(mi);

                mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
                mi.setIcon(null);
                this.contextMenu.add(mi);
              }
            }
            else {
              String fileName = dst2.getCanonicalPath();
              int k;
              if ((k = fileName.lastIndexOf('.')) > 0) {
                fileName = fileName.substring(0, k);
              }
              FtpFile fi;
              if ((fi = FtpFile.resolve((FtpFile)fl, fileName + ".zip")) != null) {
                mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
                mi.setIcon(null);
                this.contextMenu.add(mi);

                mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
                mi.setIcon(null);
                this.contextMenu.add(mi);
              }
            }
          }
          else if (dst2 != null) {
            FtpFile a = FtpFile.resolve((FtpFile)fl, dst2.getCanonicalPath());
            mi = new JMenuItem(new ExtractHereAction(this, a));
            this.contextMenu.add(mi);

            mi = new JMenuItem(new ExtractToAction(this, a));
            this.contextMenu.add(mi);
          }
        }
        else {
          FileEntry current;
          // Several selected remote rows give one archive named after the current directory. Here
          // the items keep their action icons.
          if ((selectedRows > 1) && ((current = getCurrentFile()) != null)) {
            FtpFile fi = FtpFile.resolve((FtpFile)current, current.getName2() + ".zip");
            mi = new JMenuItem(new AddFileToArchiveAction(this, fi));
            this.contextMenu.add(mi);

            mi = new JMenuItem(new AddToArchiveDialogAction(this, fi));
            this.contextMenu.add(mi);
          }
        }

      }

      this.contextMenu.addSeparator();
    }

    // The per-file group needs exactly one selected non-parent row that is a file.
    FileEntry selected;
    if ((selectedRows == 1) && (selectedRow > 0) && 
      (selected = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)) != null && (selected.isFile()))
    {
      JMenuItem i2 = new JMenuItem(this.viewAction);
      i2.setIcon(null);
      this.contextMenu.add(i2);
      // A linked entry gets View only. openWithProgram and editFile also refuse linked entries.
      if (!isLinked)
      {
        JMenuItem i = new JMenuItem(this.editAction);
        i.setIcon(null);
        if (this.remoteMode) {
          i.setIcon(AppContext.iconMenu);
        }
        this.contextMenu.add(i);
      }

      // The remote open-with list uses the extension, or the whole name when there is none, and
      // skips programs whose exec is 1. The first program listed is shown in bold (Font style 1).
      if ((!isLinked) && (this.remoteMode))
      {
        JMenu menu2 = new JMenu(StringUtil.tran("Edit Open with"));
        menu2.setIcon(AppContext.iconMenu);
        String ext;
        if ((ext = FaviconFileView.getFileExtension(selected.getName2())) == null) {
          ext = selected.getName2();
        }
        Vector opt = Customizations.getInstance().getEntries(ext);
        int count = 0;
        Iterator el1 = opt.iterator();
        while (el1.hasNext()) {
          AssociatedProgram ta = (AssociatedProgram)el1.next();
          if (ta.exec != 1)
          {
            JMenuItem jmitemx = menu2.add(new OpenProgramAction(this, ta, selected));

            if (count == 0) {
              Font f = jmitemx.getFont();
              jmitemx.setFont(new Font(f.getName(), 1, f.getSize()));
            }

            ++count;
          }
        }

        menu2.addSeparator();
        menu2.add(this.chooseOpenWithAction);
        this.contextMenu.add(menu2);
      }

      // The local open-with list shows every associated program. If one of them has exec 1, the
      // separate execute action is not added. A system-open item follows the submenu.
      if ((!isLinked) && (!(this.remoteMode)))
      {
        JMenu menu2 = new JMenu(StringUtil.tran("Edit Open with"));
        this.contextMenu.add(menu2);
        String ext;
        if ((ext = FaviconFileView.getFileExtension(selected.getName2())) == null) {
          ext = selected.getName2();
        }
        boolean b2 = false;

        Vector opt = Customizations.getInstance().getEntries(ext);
        int count = 0;
        Iterator el = opt.iterator();
        while (el.hasNext()) {
          AssociatedProgram ta = (AssociatedProgram)el.next();

          JMenuItem jmitem = menu2.add(new OpenProgramAction(this, ta, selected));

          if (count == 0) {
            Font f = jmitem.getFont();
            jmitem.setFont(new Font(f.getName(), 1, f.getSize()));
          }

          ++count;

          if (ta.exec == 1) {
            b2 = true;
          }
        }

        menu2.addSeparator();
        menu2.add(this.chooseOpenWithAction);
        if (!b2) {
          menu2.add(this.executeAction);
        }
        this.contextMenu.add(new SystemOpenAction(this, selected));
      }

      if ((!isLinked) && (!(this.remoteMode)))
      {
        this.contextMenu.add(terminalAction);
      }

      this.contextMenu.addSeparator();
    }

    // Local panes in a linked directory get no New submenu. Other local panes get folder plus
    // three templates, and remote panes get folder only.
    if (this.remoteMode == false)
    {
      if (!isLinked) {
        JMenu hmenu = new JMenu(StringUtil.tran("New"));
        hmenu.add(this.newFolderAction);
        hmenu.addSeparator();
        hmenu.add(createNewFileHelper(StringUtil.tran("HTML File"), "htm"));
        hmenu.add(createNewFileHelper(StringUtil.tran("Text File"), "txt"));
        hmenu.add(createNewFileHelper(StringUtil.tran("XML file"), "xml"));
        this.contextMenu.add(hmenu);
      }
    }
    else {
      JMenu hmenu = new JMenu(StringUtil.tran("New"));
      hmenu.add(this.newFolderAction);
      this.contextMenu.add(hmenu);
    }

    JMenuItem jmitem = new JMenuItem(this.newFileAction);
    jmitem.setIcon(null);
    this.contextMenu.add(jmitem);

    if ((selectedRows == 1) && (selectedRow > 0))
    {
      this.contextMenu.add(this.renameAction);
    }

    // True when the selection is a mounted bucket, in which case Unmount replaces the delete item.
    boolean flag = false;

    FtpFile dst;
    FtpSite dstSite;
    // Applies only in a remote pane at the site root (canonical path equal to the separator), with
    // one selected directory on an S3 site whose bucket name is in the site's bucket map.
    if ((this.remoteMode) && (selectedRows == 1) && (fl != null) && (fl.getCanonicalPath().equals(fl.getSeparator()))
      && ((dst = (FtpFile)this.fileTable.getValueAt(selectedRow, 0)) != null)
      && ((dstSite = (FtpSite)dst.getSite()).isS3()) && (dst.isDirectory())) {
      String bucketName = S3Client.getBucketName(dst.getCanonicalPath());
      if (dstSite.getBuckets().containsKey(bucketName)) {
        flag = true;

        this.contextMenu.add(new UnmountAction(this, dst));
      }
    }

    if (!flag) {
      JMenuItem ta74 = new JMenuItem(getDeleteFileAction());
      this.contextMenu.add(ta74);
    }

    // Remote panes get a second delete item in addition to the one above.
    if (this.remoteMode) {
      JMenuItem ta66 = new JMenuItem(this.deleteAction);
      this.contextMenu.add(ta66);
    }

    if ((selectedRows > 0) && (selectedRow > 0)) {
      FileEntry entry;
      if ((this.remoteMode) && (entry = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)) != null && (entry.getSite() != null)) {
        int protocol = ((FtpSite)entry.getSite()).getProtocol();
        // Protocol codes 6 and 7 add the lock, unlock and delete-resource items.
        if ((protocol == 6) || (protocol == 7) ) {
          this.contextMenu.add(this.lockAction);
          this.contextMenu.add(this.unlockAction);
          this.contextMenu.add(this.deleteResourceAction);
        }
      }

    }

    this.contextMenu.addSeparator();
    JCheckBoxMenuItem syncItem = new JCheckBoxMenuItem(this.syncBrowsingAction);
    syncItem.setIcon(AppContext.iconMenu);
    syncItem.setSelected(isSyncBrowsing());
    this.contextMenu.add(syncItem);
    if (this.remoteMode)
    {
      FileEntry current;
      // S3 sites get mount, ACL, log, metadata, distribution and bucket-policy entries. Two of the
      // PropertiesTabAction entries open tab 1.
      if (((current = getCurrentFile()) != null) && (((FtpSite)current.getSite()).isS3()))
      {
        this.contextMenu.add(new MountBucketAction(this));
        this.contextMenu.add(new PropertiesTabAction(this, StringUtil.tran("ACL Setting") + "...", false, 0));
        this.contextMenu.add(new PropertiesTabAction(this, StringUtil.tran("Log Setting") + "...", false, 1));
        this.contextMenu.add(new PropertiesTabAction(this, StringUtil.tran("Set Metadata") + "...", false, 1));
        this.contextMenu.add(this.metadataAction);
        this.contextMenu.add(this.bucketPolicyAction);
      }
    }
    int selectedRow2 = 0;
    FileEntry revealed;

    // Reveal is offered only in local panes when a file manager is known. Here row 0 is allowed,
    // because the test is >= 0.
    if ((!(this.remoteMode)) && (DesktopOpener.fileManager != null) && ((selectedRow2 = this.fileTable.getSelectedRow()) >= 0) && ((revealed = (FileEntry)this.fileTable.getValueAt(selectedRow2, 0)) != null))
    {
      this.contextMenu.add(new RevealInFileManagerAction(this, revealed));
    }

    this.contextMenu.add(this.propertiesAction);
    updateActionStates();
  }

  /**
   * Lays out the whole pane and wires it up; it must run once, after pathBox and fileTable are
   * set. The top bar (back, history, bookmark, path box) and the scrolled table form the centre,
   * and the header, filter field and status label form the south strip. Listeners, toolbar buttons
   * and key bindings follow.
   */
  public final void buildToolbars() {
    setLayout(new BorderLayout());
    this.historyPopup = new JPopupMenu();
    this.historyPopup.setFont(GlobalOption.getInstance().getTableFont());
    this.bookmarkPopup = new JPopupMenu();
    this.bookmarkPopup.setFont(GlobalOption.getInstance().getTableFont());
    this.columnPopup = new JPopupMenu();
    this.columnPopup.setFont(GlobalOption.getInstance().getTableFont());
    JPanel jpnl = new JPanel(new BorderLayout());
    this.toolBar.setFloatable(false);
    jpnl.add(this.toolBar, "Center");
    // The toolbar panel is added only when isFlagU is set; the toolbar buttons are still created
    // and added to toolBar either way.
    if (GlobalOption.getInstance().isFlagU())
    {
      add(jpnl, "North");
    }

    JPanel backPanel = new JPanel(new FlowLayout(1, 0, 0));
    this.backButton = new JButton(this.backAction);
    this.backAction.setEnabled(this.backAction.isEnabled());
    DialogUtil.flattenButton(this.backButton);
    backPanel.add(this.backButton);
    this.historyButton = new JButton(this.historyAction);
    this.historyButton.addMouseListener(new HistoryPopupMouseListener(this));

    this.historyAction.setEnabled(this.historyAction.isEnabled());
    DialogUtil.flattenButton(this.historyButton);
    backPanel.add(this.historyButton);
    this.bookmarkButton = new JButton(this.bookmarkAction);
    this.bookmarkButton.addMouseListener(new BookmarkPopupMouseListener(this));
    this.bookmarkAction.setEnabled(this.bookmarkAction.isEnabled());

    DialogUtil.flattenButton(this.bookmarkButton);
    backPanel.add(this.bookmarkButton);
    this.topPanel.add(backPanel, "West");
    this.pathBox.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
    this.pathBox.setFont(GlobalOption.getInstance().getTableFont());
    this.pathBox.setMinimumSize(new Dimension(20, 18));
    this.topPanel.add(this.pathBox, "Center");
    this.mainPanel.add(this.topPanel, "North");
    this.fileTable.setFont(GlobalOption.getInstance().getTableFont());
    this.fileTable.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
    this.fileTable.setAutoResizeMode(2);
    // The scroll pane is stored both on the table and in this pane.
    this.fileTable.scrollPane = (this.tableScroll = new JScrollPane(this.fileTable));
    this.tableScroll.setComponentOrientation(AppContext
      .getInstance()
      .getFrame()
      .getComponentOrientation());
    this.tableScroll.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
    this.tableScroll.setBorder(null);
    this.tableScroll.addComponentListener(new ViewportResizeListener(this));
    // One transfer handler is shared by the panel, the table and the scroll pane, so a drop on any
    // of them goes to the same handler.
    setTransferHandler(new TableRowTransferHandler(this.fileTable));
    this.fileTable.setTransferHandler(getTransferHandler());
    this.tableScroll.setTransferHandler(getTransferHandler());
    this.mainPanel.add(this.tableScroll, "Center");
    add(this.mainPanel, "Center");
    JPanel panel3 = new JPanel(new BorderLayout());
    this.headerLabel.setHorizontalAlignment(0);
    this.headerLabel.setText(" ");
    panel3.add(this.headerLabel, "Center");
    this.filterField.setBorder(BorderFactory.createLineBorder(this.headerLabel.getBackground(), 1));
    this.filterField.setPreferredSize(new Dimension(100, this.headerLabel.getPreferredSize().height));
    this.filterField.getTextField().setBorder(null);
    // The filter field starts with the same placeholder that setFilterText shows for an empty
    // filter.
    this.filterField.setText(AppContext.defaultPathText);
    this.filterField.addActionListener(new FilterFieldAction(this));
    this.filterField.addKeyListener(new SearchEscapeKeyListener(this));
    panel3.add(this.filterField, "East");
    this.contentPanel.add(panel3, "North");
    this.statusLabel.setHorizontalAlignment(0);
    this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
    // getCurrentItem throws unless overridden, so a subclass must support it before calling this.
    FileSystemHandle fh = getCurrentItem();
    if (fh != null)
      this.statusLabel.setText(fh.getUserName() + "@" + fh.getHost());
    else {
      this.statusLabel.setText("User@Host");
    }
    this.statusPanel.add(this.statusLabel, "Center");
    this.contentPanel.add(this.statusPanel, "South");
    add(this.contentPanel, "South");
    SearchFocusListener focusListener = new SearchFocusListener(this);
    this.fileTable.addFocusListener(focusListener);
    this.fileTable.addKeyListener(new TypeAheadKeyListener(this));
    // One focus-on-click listener is shared by the header, the status label and the scroll pane.
    this.mouseHandler = new FocusOnClickListener(this);
    this.headerLabel.addMouseListener(this.mouseHandler);
    this.statusLabel.addMouseListener(this.mouseHandler);
    this.tableScroll.addMouseListener(this.mouseHandler);
    // The popup adapter listens on both the table and its scroll pane.
    MouseAdapter adapter = new PopupMouseAdapter(this);
    this.fileTable.addMouseListener(adapter);
    this.tableScroll.addMouseListener(adapter);
    this.upButton = new JButton(this.backAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.upButton.setIcon(AppContext.iconUp);
    }
    this.toolBar.setBorder(new EmptyBorder(4, 0, 4, 0));
    // A FileBrowserPanel gets connect and disconnect buttons and a ViewActionListener on the up
    // button; other panes get a "Local Pane" label instead.
    if ((this instanceof FileBrowserPanel)) {
      this.connectButton = new JButton(this.connectAction);
      if (GlobalOption.getInstance().isToolbarBigIcon()) {
        this.connectButton.setIcon(AppContext.iconBookmark);
      }
      DialogUtil.flattenButton(this.connectButton);
      this.toolbarPopup = new JPopupMenu();
      this.connectButton.addMouseListener(new PopupMenuMouseAdapter(this));
      this.toolBar.add(this.connectButton);
      this.disconnectButton = new JButton(this.disconnectAction);
      if (GlobalOption.getInstance().isToolbarBigIcon()) {
        this.disconnectButton.setIcon(AppContext.iconHistory);
      }
      DialogUtil.flattenButton(this.disconnectButton);
      this.toolBar.add(this.disconnectButton);
      this.upButton.addActionListener(new ViewActionListener(this));
      // Besides clearing read-only, this refreshes every action state, enables the path box when
      // there is a current directory and refreshes the main window's toolbar.
      setReadOnly(false);
    } else {
      JLabel label = new JLabel(" " + StringUtil.tran("Local Pane") + " ");
      this.toolBar.add(label);
    }
    DialogUtil.flattenButton(this.upButton);
    this.toolBar.add(this.upButton);
    this.copyButton = new JButton(this.queueAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.copyButton.setIcon(AppContext.iconCopy);
    }
    this.moveButton = new JButton(this.transferAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.moveButton.setIcon(AppContext.iconMove);
    }
    // the buttons follow the selection: setEnabled only notifies them of a change from the last state set
    updateActionStates();
    // After the first push above, every change of table selection pushes the action states again.
    this.fileTable.getSelectionModel().addListSelectionListener(e -> updateActionStates());
    AppContext.getInstance().getMainWindow().getQueue().updateMenuState();
    DialogUtil.flattenButton(this.copyButton);
    DialogUtil.flattenButton(this.moveButton);
    this.newButton = new JButton(this.newFileAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.newButton.setIcon(AppContext.iconNew);
    }

    DialogUtil.flattenButton(this.newButton);

    this.viewButton = new JButton(this.viewAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.viewButton.setIcon(AppContext.iconEdit);
    }

    DialogUtil.flattenButton(this.viewButton);

    this.editButton = new JButton(this.editAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.editButton.setIcon(AppContext.iconView);
    }

    DialogUtil.flattenButton(this.editButton);

    this.createButton = new JButton(this.newFolderAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.createButton.setIcon(AppContext.iconFolderNew);
    }
    DialogUtil.flattenButton(this.createButton);

    this.actionsButton = new JButton(this.actionsAction);
    if (GlobalOption.getInstance().isToolbarBigIcon()) {
      this.actionsButton.setIcon(AppContext.iconRefresh);
    }

    DialogUtil.flattenButton(this.actionsButton);
    this.actionsButton.addMouseListener(new FilePopupMouseListener(this));

    this.toolBar.add(this.copyButton);
    this.toolBar.add(this.moveButton);
    this.toolBar.add(this.newButton);

    this.toolBar.addSeparator();
    this.toolBar.add(this.viewButton);
    this.toolBar.add(this.editButton);
    this.toolBar.add(this.createButton);

    this.toolBar.add(this.actionsButton);

    // Binds each action to the table. Refresh and the sites action are also bound on the pane
    // itself, with refresh using mode argument 1.
    NamedAction.bind(this.fileTable, this.transferAction, 0);
    NamedAction.bind(this.fileTable, this.queueAction, 0);
    NamedAction.bind(this.fileTable, this.renameAction, 0);
    NamedAction.bind(this.fileTable, this.getDeleteFileAction(), 0);
    NamedAction.bind(this.fileTable, this.newFolderAction, 0);
    NamedAction.bind(this.fileTable, this.newFileAction, 0);

    NamedAction.bind(this.fileTable, this.propertiesAction, 0);
    NamedAction.bind(this.fileTable, this.editAction, 0);

    // When DesktopOpener asks for it, View gets the Space key (code 32) as its accelerator. This
    // happens before View is bound, so the binding uses Space.
    if (DesktopOpener.useSpaceForView()) {
      this.viewAction.putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(32, 0));
    }
    NamedAction.bind(this.fileTable, this.viewAction, 0);
    NamedAction.bind(this.fileTable, this.refreshAction, 0);
    NamedAction.bind(this.fileTable, this.urlAction, 0);
    NamedAction.bind(this, this.refreshAction, 1);
    NamedAction.bind(this.fileTable, AppContext.getInstance().getMainWindow().getSitesAction(), 0);
    NamedAction.bind(this, AppContext.getInstance().getMainWindow().getSitesAction(), 0);
    NamedAction.bind(this.fileTable, this.selectAllAction, 0);
  }

  /** The local pane's site is always the local disk; nothing to keep. */
  public void setCurrentItem(FileSystemHandle handle) {
  }

  /**
   * setStatusText and buildToolbars call this, so subclasses must override it.
   */
  public FileSystemHandle getCurrentItem() {
    throw new RuntimeException("Not supported function!");
  }

  /**
   * Gives the status bar the header colours. activatePane applies this to the previously active
   * pane.
   */
  public final void refreshColors()
  {
    statusPanel.setBackground(headerLabel.getBackground());
    statusLabel.setForeground(headerLabel.getForeground());
    fileTable.repaint();
  }

  /**
   * Returns early while no pane is active yet or the table is not built. Otherwise it marks this
   * pane with selection colours on the status bar, selects the first row if nothing is selected,
   * resets the old active pane's colours, makes this pane active and records the time.
   */
  public final void activatePane()
  {
    if ((AppContext.getInstance().getActivePanel() == null) || (fileTable == null)) return;
    statusPanel.setBackground(fileTable.getSelectionBackground());
    statusLabel.setForeground(fileTable.getSelectionForeground());
    if (fileTable.getRowCount() > 0) {
      if (fileTable.getSelectedRow() < 0) {
        fileTable.setRowSelectionInterval(0, 0);
      }
    }
    
    // The old pane is reset before setActivePanel replaces it, because afterwards getActivePanel
    // returns this pane.
    if (AppContext.getInstance().getActivePanel() != this)
      AppContext.getInstance().getActivePanel().refreshColors();
    AppContext.getInstance().setActivePanel(this);
    fileTable.requestFocus();
    fileTable.repaint();

    lastActivateTime = System.currentTimeMillis();
  }

  /**
   * Must be overridden; addSiteBookmark calls it to open a site's root path.
   */
  public void openDirectory(FtpFile fl, boolean b) {
      throw new RuntimeException("The function is not implemented!");
  }

  /**
   * Takes effect only when localMode matches this pane's kind, so a change to local column
   * settings leaves remote panes alone. The column is found by its model index.
   */
  public final void setColumnVisible(boolean localMode, int modelIndex, boolean visible)
  {
    if (localMode == !(this.remoteMode))
      getColumnModel().setColumnVisible(getColumnModel().findColumn(modelIndex), visible); 
  }
  
  /**
   * Linked entries are refused with a warning. A local file is opened with the program, which then
   * becomes the default for its extension. A remote file needs registration; it is queued for
   * download to a unique temp file with transfer type 4, the remote file, temp copy and program
   * are recorded in TransferRegistry, and the transfer manager is woken.
   */
  public static void openWithProgram(AssociatedProgram f, FileEntry fileToEdit)
  {
    if ((fileToEdit).isLinked()) {
      JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), 
        StringUtil.tran("Archive file is not allowed to be edited."), 
        StringUtil.tran("Warning"), 2);
      return;
    }

    if (!fileToEdit.isRemote())
    {
      f.runOn(fileToEdit);

      String ext = FaviconFileView.getFileExtension(fileToEdit.getName2());
      if (ext == null) {
        ext = fileToEdit.getName2();
      }

      Vector opt = Customizations.getInstance().getEntries(ext);
      if (opt != null) {
        if (opt.size() > 0) {
          // The list is reordered only when f is not already first (compared by reference). The
          // move goes through remove and insert, so [A, B, C] with f = C becomes [C, A, B] and is
          // saved; openFile then picks C.
          if (opt.get(0) != f) {
            opt.remove(f);
            opt.add(0, f);
            Customizations.getInstance().save();
          }
        }
      }
    }
    else {
      if (!(AppContext.getInstance().registered)) {
        AppContext.getInstance().showRegistrationRequired();
        return;
      }

      File file = null;
      String fileName = (fileToEdit).getName2();
      // When no temp file can be made, nothing is queued and no message is shown.
      if ((file = LogConfigWriter.uniqueTempFile(fileName)) != null) {
        FileEntry fl = FileEntry.fromFile(file);
        TransferItem item = new TransferItem();
        item.setSourceSite(fileToEdit);
        item.setTargetSite(fl);
        item.setTransferType((short)4);

        TransferRegistry.register(fileToEdit, fl, f);
        AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] { item });
        AppContext.getInstance().getTransferManager().wakeUp();
      }

    }

  }

  protected void disconnect() {
    throw new UnsupportedOperationException("Function not implemented");
  }

  /**
   * Cancelling the prompt (null) does nothing, while an empty command is still queued. The item
   * has transfer type 10 and carries the command text, with this pane as source filter.
   */
  protected final void sendCommand()
  {
    FileEntry fl = getCurrentFile();
    if (fl == null) return;
    String input = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), 
      StringUtil.tran("Send command"), "");

    if (input != null) {
      CommandItem item = new CommandItem();
      item.setTransferType((short)10);
      item.setSourceSite(fl);
      item.setSourceFilter(this);
      item.command = input;
      AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] { item });
    }
  }

  /**
   * Collects every non-null entry among the selected rows, including row 0 if selected. The dialog
   * opens on the given tab only when at least one entry was found.
   */
  protected final void showPropertiesDialog(boolean localMode, int tab)
  {
    if (this.fileTable.getSelectedRowCount() > 0)
    {
      int[] rows = this.fileTable.getSelectedRows();
      List fs = new ArrayList(rows.length);

      for (int i = 0; i < rows.length; ++i) {
        FileEntry dst;
        if ((dst = (FileEntry)this.fileTable.getValueAt(rows[i], 0)) != null) {
          fs.add(dst);
        }
      }

      if (fs.size() == 0) return;

      PropertiesDialog ud = new PropertiesDialog(this, fs, localMode);
      ud.selectTab(tab);
      ud.setVisible(true);
    }
  }

  /**
   * The lookup key is the extension, or the whole name when there is none. SFV files are verified
   * through the FileChooserPanel table model instead of being opened, so that branch needs a
   * FileChooserPanel.
   */
  protected final void openFile(FileEntry sel) {
    String ext;
    if ((ext = FaviconFileView.getFileExtension(((FileEntry)sel).getName2())) == null) {
      ext = ((FileEntry)sel).getName2();
    }
    if ((ext != null) && (ext.equalsIgnoreCase("SFV"))) {
      Vector v = new Vector(1);
      v.add(sel);
      ((FileChooserPanel)this).tableModel.verifySfvFiles(v);
      return;
    }
    Vector opt = Customizations.getInstance().getEntries(ext);
    if ((opt == null) || (opt.size() == 0))
    {
      // When no association is listed, a default one (exec 2) is added to the list, run on the
      // file and saved, so the next open of this extension finds it first.
      AssociatedProgram f = new AssociatedProgram(null, null, null, 2);

      opt.add(f);

      f.runOn((FileEntry)sel);
      Customizations.getInstance().save();
    }
    else
    {
      // Otherwise the first association, which openWithProgram and executeFile keep in front, is
      // used.
      AssociatedProgram f = (AssociatedProgram)opt.get(0);
      openWithProgram(f, (FileEntry)sel);
    }
  }

  /**
   * Only applies to a remote current directory whose site has a non-empty id. fromBookmark stores
   * the current remote path as the site's root path. Otherwise the site's path is taken from the
   * active pane's current directory, which must be local. The change is written to the stored
   * SiteSettings and saved only when those settings are found.
   */
  protected final void setBookmarkAsHome(boolean fromBookmark)
  {
    FileEntry fl = getCurrentFile();
    if ((fl != null) && (fl.isRemote())) {
      String sid;
      if (((sid = fl.getSite().getSiteId()) == null) || (sid.equals("")))
        return;
      FtpSite fh = AppContext.getInstance().getSite(sid);

      if (fromBookmark) {
        fh.setRootPath(((FileEntry)fl).getAbsolutePath());
      }
      else
      {
        FilePanel hl = (FilePanel)AppContext.getInstance().getActivePanel();
        if ((hl.getCurrentFile() == null) || (hl.getCurrentFile().isRemote())) {
          return;
        }
        fh.setPath(hl.getCurrentFile().getAbsolutePath());
      }

      SiteSettings gc;
      if ((gc = BookmarkManager.getInstance().findSiteById(sid)) != null) {
        fh.writeTo(gc, true);
        BookmarkManager.getInstance().saveBookmarks(false);
      }
    }
  }

  protected void deleteSelected(boolean queued) {
    throw new RuntimeException("Unsupported action!");
  }

  protected void onRename() {
    throw new RuntimeException("Unsupported action!");
  }

  public void onAction() {
    throw new RuntimeException("Unsupported action!");
  }

  public void openRow(int row) {
    throw new RuntimeException("Unsupported action!");
  }

  /**
   * Asks for an archive name, prefilled with the entry's name; ".zip" is appended when missing, so
   * "backup" becomes "backup.zip". The archive is placed in the current directory. Local panes use
   * archiveOf; remote sites with protocol code 5 resolve an FtpFile and mark it type 1; for any
   * other site nothing is zipped.
   */
  public final void archiveFiles(FileEntry fileEntry) {
    ComboInputDialog dialog = new ComboInputDialog(AppContext.getInstance().getFrame(), 
      true, 
      StringUtil.tran("Archive name"), 
      StringUtil.tran("Please input the archive name"), 
      new Object[0], 
      fileEntry.getName2(), true);

    FileEntry fl = getCurrentFile();

    if (fl != null) {
      File fi = fl.getLocalFile();
      dialog.selectedFile = fi;
      dialog.setVisible(true);
      // Only dialog result 0 continues; any other result leaves everything unchanged.
      if (dialog.dialogResult == 0) {
        String fname = dialog.selectedValue;

        if (!fname.endsWith(".zip")) {
          fname = fname + ".zip";
        }
        FileEntry dst = FileEntry.child(getCurrentFile(), fname);

        FileEntry target = null;

        if (fl.isLocal()) {
          target = FileUtil.archiveOf(dst.getCanonicalPath());
        } else if (((FtpSite)fl.getSite()).getProtocol() == 5) {
          target = FtpFile.resolve((FtpFile)fl, dst.getCanonicalPath());
          ((FtpFile)target).setType((short)1);
        }

        if (target != null)
          zipFiles(target);
      }
    }
    else
    {
      LOG.error("Current directory is null");
    }
  }

  /**
   * A null target does nothing. For a local archive (a FileUtil), its children are queued as a
   * copy into selectedArchive, with the other pane as source and the active pane as target, and
   * the queue is started if idle.
   */
  public final void unzipFile(FileEntry dstFile, FileEntry selectedArchive) {
    if (dstFile == null) {
      return;
    }

    if ((dstFile instanceof FileUtil))
    {
      BrowserTab tp1 = AppContext.getInstance().getOtherPanel();
      BrowserTab tp2 = AppContext.getInstance().getActivePanel();

      if ((tp1 == null) || (tp2 == null)) {
        LOG.error("Some panel is empty");
        return;
      }

      FileEntry[] sourcej = dstFile.listChildren();

      AppContext.getInstance().getQueuePanel().enqueueFiles(sourcej, tp1, selectedArchive, tp2, 0);
      MainFrame.startQueueRefresh();
      AppContext.getInstance().getMainWindow().getQueue().startQueueIfIdle();
    }
    else if ((dstFile.isRemote()) && (((FtpSite)dstFile.getSite()).getProtocol() == 5)) {
      String cmd = "unzip " + shellQuote(dstFile.getCanonicalPath());
      cmd = cmd + " -d " + shellQuote(selectedArchive.getCanonicalPath());
      DirectoryCache.getInstance().removeCachedFiles(selectedArchive);
      ((FileBrowserPanel)this).getFilterDialogAction().runCommand(cmd, true);
    }
  }

  /**
   * A local archive (a FileUtil) is created with makeDirectory, and the active pane's selected
   * files are queued into it, then the queue is started if idle. On a remote protocol-5 site one
   * zip command is run instead, such as zip -r '/d/a.zip' '/d/f1' '/d/f2'; null entries are
   * skipped.
   */
  public final void zipFiles(FileEntry sel)
  {
    if ((sel instanceof FileUtil))
    {
      sel.makeDirectory((HashCodeHelper) null);
      BrowserTab tp1 = AppContext.getInstance().getActivePanel();
      BrowserTab tp2 = AppContext.getInstance().getOtherPanel();

      if ((tp1 == null) || (tp2 == null)) {
        LOG.error("Some panel is empty!");
        return;
      }

      FileEntry[] sourcej = getSelectedFiles(((FilePanel)tp1).fileTable);

      AppContext.getInstance().getQueuePanel().enqueueFiles(sourcej, tp1, sel, tp2, 0);
      MainFrame.startQueueRefresh();
      AppContext.getInstance().getMainWindow().getQueue().startQueueIfIdle();
    }
    else if ((sel instanceof FtpFile) && (((FtpSite)((FtpFile)sel).getSite()).getProtocol() == 5)) {
      String cmd = "zip -r " + shellQuote(((FtpFile)sel).getCanonicalPath());

      FileEntry[] files = getSelectedFiles(this.fileTable);

      for (int i = 0; i < files.length; ++i) {
        if (files[i] != null) {
          cmd = cmd + " " + shellQuote(files[i].getCanonicalPath());
        }
      }
      ((FileBrowserPanel)this).getFilterDialogAction().runCommand(cmd, true);
    }
  }

  // Wraps a path in single quotes so the remote shell treats it as one literal argument.
  private static String shellQuote(String path) {
    if (path == null) {
      return path;
    }
    // Each embedded quote closes the quoted text, adds an escaped quote and opens a new one, so
    // it's becomes 'it'\''s'. A null path is returned unchanged.
    return "'" + path.replace("'", "'\\''") + "'";
  }

  /**
   * Drops row 0 and sizes the array to fit, so there are no unused slots: rows {0, 2, 5} give a
   * two-element array from rows 2 and 5. Entries themselves can still be null, which zipFiles
   * checks for.
   */
  private static FileEntry[] getSelectedFiles(JTable fileTable)
  {
    int[] rows = fileTable.getSelectedRows();
    boolean b = false;
    for (int i = 0; i < rows.length; ++i) {
      if (rows[i] == 0) {
        b = true;
      }
    }
    FileEntry[] files;
    if (b) {
      files = new FileEntry[rows.length - 1];
    }
    else files = new FileEntry[rows.length];
    int j = 0;
    for (int i = 0; i < rows.length; ++i) {
      if (rows[i] > 0) {
        files[(j++)] = ((FileEntry)fileTable.getValueAt(rows[i], 0));
      }
    }
    return files;
  }

  /**
   * Only FileBrowserPanel panes need registration; other panes may always search.
   */
  public final void showSearchDialog() {
    if ((!(AppContext.getInstance().registered)) && 
      ((this instanceof FileBrowserPanel))) {
      AppContext.getInstance().showRegistrationRequired();
      return;
    }
    new SearchDialog(this).setVisible(true);
  }

  /**
   * After setActivePanel the active pane is this one, so focus goes to this pane's own table.
   */
  public final void focusTable() {
    AppContext.getInstance().setActivePanel(this);
    ((FilePanel)AppContext.getInstance().getActivePanel()).fileTable.requestFocusInWindow();
  }

  /**
   * getSelectedRow returns the first selected index, so this is true only when that row is past
   * the parent row.
   */
  protected final boolean hasSelectionAbove() {
    return (this.fileTable != null) && 
      (this.fileTable.getSelectedRow() > 0);
  }
  
  /**
   * The same test as above, but also false while a cell is being edited, so a rename is not
   * started on top of an edit.
   */
  protected final boolean canEditName() {
    return (this.fileTable != null) && 
      (!(this.fileTable.isEditing())) && 
      (this.fileTable.getSelectedRow() > 0);
  }

  /**
   * Does nothing while an edit is already running or when the parent row or no row is selected.
   * The editor is marked editable only around the editCellAt call, and selectNameOnly runs on the
   * editor that call started.
   */
  protected final void startCellEdit()
  {
    if (this.fileTable.isEditing())
      
      return;
    int row1;
    if ((row1 = this.fileTable.getSelectedRow()) > 0) {
      this.cellEditor.setEditable(true);
      this.fileTable.editCellAt(row1, 0);
      this.cellEditor.selectNameOnly();
      this.cellEditor.setEditable(false);
    }
  }

  /**
   * Copies the active pane's selection, without row 0, into dstFile, labelled with the active pane
   * as source and the other pane as target. Both panes must exist. The queue display is refreshed
   * but the queue is not started here, whereas moveSelectedToOther does start it.
   */
  protected static void copySelectedTo(FileEntry dstFile)
  {
    BrowserTab tp1 = AppContext.getInstance().getActivePanel();
    BrowserTab tp2 = AppContext.getInstance().getOtherPanel();

    if ((tp1 == null) || (tp2 == null)) {
      LOG.error("Some panel is empty!");
      return;
    }

    if (dstFile == null) {
      LOG.error("target directory is null!");
      return;
    }

    JTable table = ((FilePanel)tp1).fileTable;
    int[] rows = table.getSelectedRows();
    boolean b = false;
    for (int i = 0; i < rows.length; ++i) {
      if (rows[i] == 0) {
        b = true;
      }
    }
    FileEntry[] files;
    if (b) {
      files = new FileEntry[rows.length - 1];
    }
    else files = new FileEntry[rows.length];
    int j = 0;
    for (int i = 0; i < rows.length; ++i) {
      if (rows[i] > 0) {
        files[(j++)] = ((FileEntry)table.getValueAt(rows[i], 0));
      }
    }

    AppContext.getInstance().getQueuePanel().enqueueFiles(files, tp1, dstFile, tp2, 0);
    MainFrame.startQueueRefresh();
  }

  /**
   * Same as copySelectedTo, but the target is the other pane's current directory, which must not
   * be null.
   */
  protected static void copySelectedToOther() {
	    BrowserTab tp1 = AppContext.getInstance().getActivePanel();
	    BrowserTab tp2 = AppContext.getInstance().getOtherPanel();

	    if ((tp1 == null) || (tp2 == null)) {
	      LOG.error("Some panel is empty!");
	      return;
	    }

	    FileEntry dstFile = ((FilePanel)tp2).getCurrentFile();
	    if (dstFile == null) {
	      LOG.error("target directory is null!");
	      return;
	    }

	    JTable table = ((FilePanel)tp1).fileTable;
	    int[] rows = table.getSelectedRows();
	    boolean b = false;
	    for (int i = 0; i < rows.length; ++i) {
	      if (rows[i] == 0) {
	        b = true;
	      }
	    }
	    FileEntry[] files;
	    if (b) {
	      files = new FileEntry[rows.length - 1];
	    }
	    else files = new FileEntry[rows.length];
	    int j = 0;
	    for (int i = 0; i < rows.length; ++i) {
	      if (rows[i] > 0) {
	        files[(j++)] = ((FileEntry)table.getValueAt(rows[i], 0));
	      }
	    }

	    AppContext.getInstance().getQueuePanel().enqueueFiles(files, tp1, dstFile, tp2, 0);
	    MainFrame.startQueueRefresh();
	  }
  
  /**
   * Queues the selection as copySelectedToOther does, then starts the queue if it is idle.
   */
  protected final void moveSelectedToOther() {
    copySelectedToOther();
    AppContext.getInstance().getMainWindow().getQueue().startQueueIfIdle();
  }

  /**
   * Must be overridden; cancel and rebuildToolMenu call it.
   */
  public void abortConnect() {
	  throw new RuntimeException("Not supported function!");
  }

  /**
   * Must be overridden; createNewFile, mountBucket and unmountBucket call it to refresh the
   * listing.
   */
  public void onFilesChanged() {
	  throw new RuntimeException("Not supported function!");
  }

  protected void createFolder() {
	  throw new RuntimeException("Not supported function!");
  }

  protected void showRawListing() {
	  throw new RuntimeException("Not supported function!");
  }

  /**
   * The prompt is prefilled with "Untitled." plus desc, such as Untitled.txt. A cancelled or empty
   * name, or a child that cannot be built, does nothing; an existing file shows an error and
   * stops.
   */
  protected final void createNewFile(FileEntry fileEntry, String fileType, String desc)
  {
    String getValue;
    if ((getValue = JOptionPane.showInputDialog(
      AppContext.getInstance().getFrame(), 
      StringUtil.tran("New") + " " + fileType, 
      StringUtil.tran("Untitled") + "." + desc)) == null) {
      return;
    }
    if ((getValue.equals("")) || (
      (fileEntry = FileEntry.child(fileEntry, getValue)) == null)) {
      return;
    }
    if (fileEntry.exists2()) {
      JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), 
        StringUtil.tran("Target File Already Exists!"), 
        StringUtil.tran("Error"), 
        2);
      return;
    }

    String htm = "";
    if ((desc.equals("htm")) || (desc.equals("html")))
    {
      htm = "";
    }
    else if (desc.equals("xml"))
    {
      htm = "";
    }
    // The file is written through FileWriter on its path, so this works on the local file system.
    // A write error is logged and reported, and the listing is refreshed even then.
    FileWriter fw = null;
    try {
      fw = new FileWriter(((FileEntry)fileEntry).getPath());
      fw.write(htm);
    } catch (IOException e) {
      LOG.error(e);
      AppContext.getInstance().getLogger(null).reportError(e.getMessage());
    } finally {
      if (fw != null) {
        try {
          fw.close();
        } catch (IOException ex) {
          LOG.error(ex);
        }
      }
    }

    onFilesChanged();
  }

  /**
   * Entries on S3 sites go to the filter dialog action; all others go to editFileOrDirectory.
   */
  public final void openFileEntry(FileEntry selected)
  {
    if ((selected.isRemote()) && 
      (((FtpSite)selected.getSite()).isS3())) {
      ((FileBrowserPanel)this).getFilterDialogAction().openRemoteEntry((FtpFile)selected);
    }
    else
      editFileOrDirectory(selected);
  }

  /**
   * Directories and null do nothing. Remote files are queued for download to a unique temp file
   * with transfer type 3 and no TransferRegistry entry, unlike editFile, which uses type 4 and
   * registers the file.
   */
  public final void editFileOrDirectory(FileEntry fl)
  {
    if (fl == null)
      return;
    if (fl.isFile()) {
      if (fl.isRemote()) {
        File file = null;
        String fileName = fl.getName2();
        if ((file = LogConfigWriter.uniqueTempFile(fileName)) != null) {
          FileEntry fl2 = FileEntry.fromFile(file);
          TransferItem item = new TransferItem();
          item.setSourceSite(fl);
          item.setTargetSite(fl2);
          item.setTransferType((short)3);
          AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] { item });
          AppContext.getInstance().getTransferManager().wakeUp();
        }
        return;
      }

      List rules = ViewerRegistry.getInstance().getViewers();
      ViewerEntry rule = null;

      int k;
      // The viewer list is searched from last to first, so a later-registered viewer that accepts
      // the file wins.
      for (k = rules.size() - 1; k >= 0; --k)
      {
        rule = (ViewerEntry)rules.get(k);
        if (rule.viewer.confirmLoad(fl)) break;
      }

      // k < 0 means no viewer accepted the file, which also covers an empty list.
      if ((k < 0) || (rule == null))
      {
        return;
      }

      List files = new ArrayList();
      // When the chosen rule is enabled, every non-directory row that the same viewer accepts is
      // collected and passed along with the file.
      if (rule.enabled)
      {
        FileEntry cur = null;
        for (int i = 0; i < this.fileTable.getRowCount(); ++i) {
          if ((cur = (FileEntry)this.fileTable.getValueAt(i, 0)) != null)
          {
            if ((cur.isDirectory()) || (!(rule.viewer.confirmLoad(cur))))
              continue;
            files.add(cur);
          }
        }
      }

      OpenViewerThread runner = new OpenViewerThread(rule, fl, files);
      // run() is called directly, so the viewer opens on the current thread.
      runner.run();
    }
  }

  /**
   * A blank name, or a cancelled prompt (message type 3), does nothing. Otherwise the bucket is
   * put into the current site's map under its name, replacing any bucket of the same name, and the
   * listing is refreshed.
   */
  public final void mountBucket() {
    String bucketName = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Bucket Name"), StringUtil.tran("Mount External Bucket"), 3);

    if ((bucketName == null) || (bucketName.trim().equals(""))) {
      return;
    }

    FtpSite site = (FtpSite)getCurrentFile().getSite();
    site.getBuckets().put(bucketName, new Bucket(bucketName));

    onFilesChanged();
  }

  /**
   * The listing is refreshed only when a bucket of that name was actually removed.
   */
  public final void unmountBucket(FtpFile file) {
    String bucketName = S3Client.getBucketName(file.getCanonicalPath());
    if (bucketName == null)
      return;
    FtpSite site = (FtpSite)getCurrentFile().getSite();

    if (site.getBuckets().remove(bucketName) != null) {
      onFilesChanged();
    }
  }

  /**
   * Only for remote sites with protocol code 8 or 9. At the root (no parent) the selected
   * non-parent row is used, otherwise the current directory; with neither, no dialog opens.
   */
  public final void showDistributions()
  {
    FileEntry fl = getCurrentFile();
    if ((this.remoteMode) && (fl != null)) {
      FtpSite site2 = (FtpSite)fl.getSite();
      if ((site2.getProtocol() == 8) || (site2.getProtocol() == 9))
      {
        FtpFile site = null;
        if (fl.getParentFile() == null) {
          int selectedRow = this.fileTable.getSelectedRow();
          if (selectedRow > 0)
            site = (FtpFile)this.fileTable.getValueAt(selectedRow, 0);
        }
        else {
          site = (FtpFile)fl;
        }
        if (site != null) {
          DistributionListDialog dialog = new DistributionListDialog(AppContext.getInstance().getFrame(), 
            site, this);
          DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), dialog);
          dialog.setVisible(true);
        }
      }
    }
  }

  /**
   * Linked entries are refused. Without a configured editor, the user is offered the options
   * dialog on tab 3, with a busy cursor while it is built, and nothing is edited. Local files run
   * the editor with its parameters (exec 0). Remote files need registration and are queued as a
   * type-4 download, registered with no program.
   */
  public final void editFile(FileEntry fileToEdit) {
    if ((fileToEdit).isLinked()) {
      JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), 
        StringUtil.tran("Archive file is not allowed to be edited."), 
        StringUtil.tran("Warning"), 2);
      
      return;
    }

    String editor = GlobalOption.getInstance().getF4Editor();
    if ((editor == null) || (editor.trim().equals(""))) {
      int result = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), 
        StringUtil.tran("Your editor has not been properly configured. Press Yes to config your preferred editor."), 
        StringUtil.tran("Editor Configuration"), 
        0);
      if (result == 0) {
        setCursor(AppContext.busyCursor);
        GlobalOptionsDialog dlg = new GlobalOptionsDialog(AppContext.getInstance().getFrame());
        dlg.selectTab(3);
        setCursor(AppContext.defaultCursor);
        dlg.setVisible(true);
      }
      
      return;
    }

    if (!(fileToEdit.isRemote())) {
      AssociatedProgram f = new AssociatedProgram("editor", 
        editor, 
        GlobalOption.getInstance().getF4EditorParameter(), 0);
      f.runOn(fileToEdit);
    }
    else
    {
      if (!(AppContext.getInstance().registered)) {
        AppContext.getInstance().showRegistrationRequired();
        return;
      }
      File file = null;
      String fileName = (fileToEdit).getName2();
      if ((file = LogConfigWriter.uniqueTempFile(fileName)) != null) {
        FileEntry fl = FileEntry.fromFile(file);
        TransferItem item = new TransferItem();
        item.setSourceSite(fileToEdit);
        item.setTargetSite(fl);
        item.setTransferType((short)4);

        TransferRegistry.register(fileToEdit, fl, null);
        AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] { item });
        AppContext.getInstance().getTransferManager().wakeUp();
      }
    }
  }

  /**
   * Only non-null local files are handed to the desktop.
   */
  protected static void openDesktop(FileEntry file) {
    if ((file != null) && (file.isLocal()))
      DesktopOpener.openFileItemDirect(file);
  }

  /**
   * Only a FileChooserPanel with exactly one selected non-parent file. After launching it, an
   * "Execute" association (exec 1, command "%file") is moved to the front of the extension's list
   * and saved, so openFile uses it next time.
   */
  protected final void executeFile()
  {
    int selectedRow = this.fileTable.getSelectedRow();
    FileEntry dst;
    if (
      (this.fileTable.getSelectedRowCount() == 1) && (selectedRow > 0) && ((this instanceof FileChooserPanel)) && ((dst = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)) != null) && (dst.isFile())) {
      DesktopOpener.launchWithTemplate(dst.getCanonicalPath(), "", null, new FileEntry[] { dst });
      AssociatedProgram f = new AssociatedProgram("Execute", "%file", "", 1);

      String ext = null;
      if ((ext = FaviconFileView.getFileExtension(dst.getName2())) == null) {
        ext = dst.getName2();
      }
      Vector opt = Customizations.getInstance().getEntries(ext);
      // remove relies on AssociatedProgram.equals to drop an earlier copy before the new one is
      // put in front.
      opt.remove(f);
      opt.add(0, f);
      Customizations.getInstance().save();
    }
  }

  /**
   * Needs registration. The pane is activated first, so getOtherPanel is worked out relative to
   * this pane. With no other pane, this pane's peer is cleared and nothing else changes.
   */
  protected final void toggleSyncBrowsing()
  {
    if (!(AppContext.getInstance().registered)) {
      AppContext.getInstance().showRegistrationRequired();
      return;
    }
    activatePane();
    FilePanel tp;
    if (((tp = (FilePanel)AppContext.getInstance().getOtherPanel()) == null)) {
      setSyncPeer(null);
      return;
    }
    if (!(isSyncBrowsing())) {
      // the other pane may not already be paired with a third pane
      if (tp.isSyncBrowsing()) {
        JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(), 
          StringUtil.tran("Pane") + " " + 
          TextPaneLogger.sideTagFor(tp) + " " + StringUtil.tran("is already in synchronize browsing mode"), 
          StringUtil.tran("Error"), 
          -1);

        return;
      }
      // Links both panes so each names the other as peer.
      AppContext.getInstance().getLogger(null).reportDebug("Start synchronize browsing " + TextPaneLogger.sideTagFor(this) + "<=>" + TextPaneLogger.sideTagFor(tp));
      setSyncPeer(tp);
      tp.setSyncPeer(this);
    }
    else {
      // Switching off unlinks the peer first and then this pane.
      AppContext.getInstance().getLogger(null).reportDebug("Stop synchronize browsing " + TextPaneLogger.sideTagFor(this) + "<=>" + TextPaneLogger.sideTagFor(syncPeer));
      this.syncPeer.setSyncPeer(null);
      setSyncPeer(null);
    }
  }

  public final boolean isSyncBrowsing() {
    return syncPeer != null;
  }
  
  private void setSyncPeer(FilePanel syncPeer) {
	  if (syncPeer==null) 
		  { this.syncPeer=null;
		  }
	  else {
		  this.syncPeer=syncPeer;
	  }
  }

  /**
   * Mirrors a move from oldFile to newFile on the peer. It finds the nearest ancestor of oldFile
   * that is also an ancestor of newFile, counting the levels climbed. For example, /a/b/c to
   * /a/b/d gives ancestor /a/b at depth 1 and relative path "d", so a peer at /x/y/c moves to
   * /x/y/d. A peer with no current directory is left alone.
   */
  protected final void syncPeerNavigate(FileEntry oldFile, FileEntry newFile) {
    if ((isSyncBrowsing()) && (this.syncEnabled)) {
      FileEntry peerFile = this.syncPeer.getCurrentFile();
      if (peerFile != null) {
        // find the common ancestor of the old and new directory and how many levels up it is
        FileEntry fl = oldFile;
        int depth = 0;
        boolean found = false;

        while (fl != null) {
          for (FileEntry dl = newFile; dl != null; dl = dl.getParentFile()) {
            if (fl.equals(dl)) {
              found = true;
              break;
            }
          }
          if (found) {
            break;
          }
          fl = fl.getParentFile();
          depth++;
        }
        if (found) {
          // The empty loop body is intended: the header walks the peer up depth levels. If the
          // peer runs out of parents first, nothing is mirrored.
          for (; (peerFile != null) && (depth > 0); peerFile = peerFile.getParentFile(), depth--) {
          }
          if (peerFile != null) {
            String a = fl.getCanonicalPath();
            String b = newFile.getCanonicalPath();

            if ((a != null) && (b != null)) {
              String relativePath = ".";

              try {
                // A root ancestor such as "/" already ends with the separator, so only its length
                // is cut; otherwise one more character is dropped for the separator. Equal paths
                // give ".".
                if (b.equals(a)) {
                  relativePath = ".";
                } else if (a.endsWith(String.valueOf(fl.getSeparator()))) {
                  relativePath = b.substring(a.length());
                } else {
                  relativePath = b.substring(a.length() + 1);
                }
              } catch (Exception ex) {
                System.out.println("Sync browsing get relative path error: " + ex.getMessage());
              }

              if (peerFile.isRemote()) {
                FtpFile fl2;
                if ((fl2 = FtpFile.resolve((FtpFile)peerFile, relativePath)) != null) {
                  // The peer's flag is cleared just before it moves, so its own syncPeerNavigate
                  // call does not mirror back to this pane.
                  this.syncPeer.syncEnabled = false;
                  ((FileBrowserPanel)this.syncPeer).setCurrentDirectory(fl2);
                }
              } else {
                FileEntry fl3;
                if ((fl3 = FileEntry.resolve(peerFile, relativePath)) != null) {
                  this.syncPeer.syncEnabled = false;
                  ((FileChooserPanel)this.syncPeer).setCurrentDirectory(fl3);
                }
              }
            }
          }
        }
      }

    }

    // Both flags are reset on every call, whether or not a move was mirrored.
    this.syncEnabled = true;

    if (isSyncBrowsing())
      this.syncPeer.syncEnabled = true;
  }

  protected void openTerminal() {
    throw new RuntimeException("Not supported function!");
  }

  /**
   * Needs exactly one selected non-parent row that is a file. A cancelled program dialog (selected
   * null) does nothing. Remote files need registration and are queued as a type-4 download
   * registered with the chosen program; local files run the program directly.
   */
  protected final void editWithDialog()
  {
    int selectedRow = this.fileTable.getSelectedRow();
    FileEntry dst;
    if (!((this.fileTable.getSelectedRowCount() == 1) && (selectedRow > 0) && 
      ((dst = (FileEntry)this.fileTable.getValueAt(selectedRow, 0)).isFile()))) return;

    String ext = null;
    if ((ext = FaviconFileView.getFileExtension(dst.getName2())) == null) {
      ext = dst.getName2();
    }
    ProgramDialog dialog = new ProgramDialog(AppContext.getInstance().getFrame(), ext);

    dialog.setVisible(true);

    AssociatedProgram selected = dialog.selected;
    if (selected != null) {
      if (dst.isRemote())
      {
        if (!(AppContext.getInstance().registered)) {
          AppContext.getInstance().showRegistrationRequired();
          return;
        }

        File file = null;
        String fileName = dst.getName2();
        if ((file = LogConfigWriter.uniqueTempFile(fileName)) != null) {
          FileEntry fl = FileEntry.fromFile(file);
          TransferItem item = new TransferItem();
          item.setSourceSite(dst);
          item.setTargetSite(fl);
          item.setTransferType((short)4);
          TransferRegistry.register(dst, fl, selected);
          AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] { item });
          AppContext.getInstance().getTransferManager().wakeUp();
        }

      }
      else {
        selected.runOn(dst);
      }
    }
  }
  
  /**
   * Row 0 is skipped both in selectedItems and in the table selection. With five rows, rows 1 to 4
   * are selected; with only the parent row, nothing is selected.
   */
  public final void selectAllRows() {
    for (int i = 1; i < this.fileTable.getRowCount(); ++i) {
      FileEntry dst;
      if ((dst = (FileEntry)this.fileTable.getValueAt(i, 0)) != null) {
        this.selectedItems.put(dst, dst);
      }
    }
    if (this.fileTable.getRowCount() > 1)
      this.fileTable.setRowSelectionInterval(1, this.fileTable.getRowCount() - 1);
  }

  /**
   * Clears the site's history list in place, the same list the history menus and Queue-to read.
   */
  public final void clearHistory()
  {
    FileEntry cur = getCurrentFile();
    if (cur != null)
      cur.getSite().getHistory().clear();
  }
  
  /**
   * Toggles rows 1 to the last row and keeps selectedItems in step; the parent row keeps its
   * state.
   */
  public final void invertSelection() {
    for (int i = 1; i < this.fileTable.getRowCount(); ++i) {
      FileEntry dst;
      if ((dst = (FileEntry)this.fileTable.getValueAt(i, 0)) != null)
      {
        if (!(this.fileTable.isRowSelected(i))) {
          this.fileTable.addRowSelectionInterval(i, i);
          this.selectedItems.put(dst, dst);
        }
        else
        {
          this.fileTable.removeRowSelectionInterval(i, i);
          this.selectedItems.remove(dst);
        }
      }
    }
  }

  /**
   * Removes the selection from every row, the parent row included, and empties selectedItems.
   */
  public final void clearSelection()
  {
    this.fileTable.removeRowSelectionInterval(0, this.fileTable.getRowCount() - 1);
    this.selectedItems.clear();
  }

  /**
   * Every selected non-null entry is passed, row 0 included. No dialog opens when none is found.
   */
  protected final void showUrlDialog()
  {
    int[] rows = this.fileTable.getSelectedRows();
    List files = new ArrayList();

    for (int i = 0; i < rows.length; ++i) {
      FileEntry dst;
      if ((dst = (FileEntry)this.fileTable.getValueAt(rows[i], 0)) != null)
        files.add(dst);
    }
    if (files.size() > 0)
    {
      UrlDialog dlg = new UrlDialog(AppContext.getInstance().getFrame(), files);
      DialogUtil.centerDialog(dlg);
      dlg.setVisible(true);
    }
  }

  /**
   * With b false, the user can edit the query first, and a cancelled or empty answer opens
   * nothing. With b true, the command is opened as given. Either way a failed open shows the
   * browser-settings message.
   */
  protected static void openSearchUrl(String command, boolean b)
  {
    if (!(b)) {
      String url;
      if (((url = JOptionPane.showInputDialog("Your query", command)) != null) && (!(url.equals("")))) {
        if (!(DialogUtil.openUrl(url)))
          JOptionPane.showMessageDialog(null, StringUtil.tran("Failed to connect to the search URL. Please check your web browser setting in Java or use command 'javaws -viewer'."));
      }
    }
    else if (!(DialogUtil.openUrl(command))) {
      JOptionPane.showMessageDialog(null, StringUtil.tran("Failed to connect to the search URL. Please check your web browser setting in Java or use command 'javaws -viewer'."));
    }
  }

  protected void goToPath(String path) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  protected void goToParent()
  {
    throw new RuntimeException("Not supported function!");
  }

  /**
   * Needs registration and a current directory. The suggestion list holds the filter dialog
   * action's entries and then the site history, so this path relies on a FileBrowserPanel. The
   * dialog is prefilled with the current path, and nothing happens unless its result is 0 and at
   * least one row is selected.
   */
  protected final void moveOrCopySelection(boolean b) {
    if (!(AppContext.getInstance().registered)) {
      AppContext.getInstance().showRegistrationRequired();
      return;
    }
    FileEntry fl;
    if ((fl = getCurrentFile()) != null) {
      List history = fl.getSite().getHistory();
      int m1 = ((FileBrowserPanel)this).getFilterDialogAction().getSize();
      Vector v = new Vector();
      for (int i = 0; i < m1; ++i) {
        FileEntry dst;
        if ((dst = (FileEntry)((FileBrowserPanel)this).getFilterDialogAction().getElementAt(i)) != null) {
          v.add(dst.getCanonicalPath());
        }
      }

      for (int i = 0; i < history.size(); ++i) {
        v.add(((FileEntry)history.get(i)).getCanonicalPath());
      }
      Object[] msgObjs = new Object[v.size()];
      v.toArray(msgObjs);

      ComboInputDialog dlg = new ComboInputDialog(AppContext.getInstance().getFrame(), 
        true, 
        StringUtil.tran("Move to"), 
        StringUtil.tran("Please input the target directory"), 
        msgObjs, 
        getCurrentFile().getCanonicalPath(), !(this.remoteMode));

      dlg.setVisible(true);
      if (dlg.dialogResult == 0) {
        int[] rows;
        if ((rows = this.fileTable.getSelectedRows()).length == 0) {
          LOG.debug("No file was selected to move to.");
          return;
        }
        
        List sj = new Vector();

        for (int i = 0; i < rows.length; ++i) {
          FtpFile dst;
          if ((dst = (FtpFile)this.fileTable.getModel().getValueAt(rows[i], 0)) != null) {
            sj.add(dst);
          }
        }

        // In a remote pane, b false moves each file by name into the target through moveFiles and
        // returns. b true queues one type-8 transfer per file instead, each with this pane as
        // source filter.
        if (this.remoteMode) {
          if (!(b))
          {
            FtpFile dstFile = (FtpFile)getCurrentFile();
            FtpFile targetFile = FtpFile.resolve(dstFile, dlg.selectedValue);
            List df = new Vector();

            for (int i = 0; i < sj.size(); ++i) {
              df.add(FtpFile.resolve(targetFile, ((FtpFile)sj.get(i)).getName2()));
            }

            ((FileBrowserPanel)this).getFilterDialogAction().moveFiles(sj, df);
            return;
          }
          FtpFile dstFile = (FtpFile)getCurrentFile();
          FtpFile ftpFile2 = FtpFile.resolve(dstFile, dlg.selectedValue);
          List syncj = new ArrayList(sj.size());

          for (int i = 0; i < sj.size(); ++i) {
            FtpFile srcFile = (FtpFile)sj.get(i);
            FtpFile dstFile2 = FtpFile.resolve(ftpFile2, srcFile.getName2());
            TransferItem item = new TransferItem();
            item.setSourceSite(srcFile);
            item.setTargetSite(dstFile2);
            item.setTransferType((short)8);
            item.setSourceFilter(this);

            syncj.add(item);
          }
          AppContext.getInstance().getQueuePanel().getQueueModel().addItems(syncj.toArray());
        }
      }
    }
  }

  /**
   * Bookmarks are keyed by site id and store the current directory's path. An IOException is
   * logged and the list is left unchanged.
   */
  protected final void removeBookmarkFromCurrent() {
    FileSystemHandle site = getCurrentFile().getSite();
    try {
      AppSettings.getInstance().getBookmarks(site.getSiteId()).remove(getCurrentFile().getPath());
    } catch (IOException ex) {
      LOG.error(ex);
    }
  }

  protected final void addBookmarkFromCurrent() {
    FileSystemHandle site = getCurrentFile().getSite();
    try {
      AppSettings.getInstance().getBookmarks(site.getSiteId()).add(getCurrentFile().getPath());
    } catch (IOException ex) {
      LOG.error(ex);
    }
  }

  /**
   * Remote panes open the site manager on this site's bookmark tab (5). Local panes show the
   * bookmark settings in a plain option dialog, and applyBookmarks runs once that dialog closes,
   * however it was closed.
   */
  protected final void showBookmarkDialog()
  {
    FileEntry fl;
    if ((fl = getCurrentFile()) == null) {
      return;
    }
    if (this.remoteMode) {
      FileSystemHandle fh = fl.getSite();
      SiteManagerDialog ud = new SiteManagerDialog(AppContext.getInstance().getFrame());
      ud.getBookmarkPanel().selectSite((FtpSite)fh);
      ud.getSitePanel().setPlaceholderShown(true);
      ud.getSitePanel().showBookmarksTab(5);
      ud.setVisible(true);
    }
    else {
      SiteSettingsPanel ud = new SiteSettingsPanel(AppContext.getInstance().getFrame());
      ud.loadBookmarkSites((LocalSite)LocalSite.getInstance());
      JOptionPane pane = new JOptionPane();
      pane.setMessage(new Object[] { ud });
      pane.setMessageType(-1);
      pane.setOptionType(-1);
      JDialog dlg = pane.createDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Bookmarks"));
      dlg.setVisible(true);
      ud.applyBookmarks((LocalSite)LocalSite.getInstance());
    }
  }

  protected boolean canGoUp() {
    throw new RuntimeException("Not supported function!");
  }
  
  /**
   * Builds columns 0 to 7, titled from AppContext.columnTitles, with visibility read from the
   * local or remote column settings and no column margin.
   */
  public final ColumnLayoutModel createColumnModel()
  {
    ColumnLayoutModel model = new ColumnLayoutModel();
    TableColumn column = null;

    for (int i = 0; i <= 7; ++i) {
      column = new TableColumn(i);
      column.setHeaderValue(AppContext.columnTitles[i]);
      model.addColumn(column);
      model.setColumnVisible(column, AppSettings.getInstance().hasColumn(!(this.remoteMode), i));
    }

    model.setColumnMargin(0);
    return model;
  }

  /**
   * Built on first use and then kept, so later setColumnVisible calls change this same model.
   */
  protected final ColumnLayoutModel getColumnModel() {
    if (this.columnModel == null) {
      this.columnModel = createColumnModel();
    }
    return this.columnModel;
  }

  /**
   * Local panes offer columns 0 to 3 and remote panes 0 to 7. Column 0's item is always disabled,
   * so the user cannot hide it. Check marks mirror the stored settings.
   */
  protected final void rebuildColumnMenu()
  {
    this.columnPopup.removeAll();
    if (!(this.remoteMode)) {
      JCheckBoxMenuItem mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 0));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 0));
      mi.setEnabled(false);
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 1));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 1));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 2));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 2));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 3));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 3));
      this.columnPopup.add(mi);
    }
    else
    {
      JCheckBoxMenuItem mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 0));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 0));
      mi.setEnabled(false);
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 1));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 1));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 2));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 2));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 3));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 3));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 4));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 4));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 5));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 5));
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 6));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 6));
      mi.setEnabled(true);
      this.columnPopup.add(mi);
      mi = new JCheckBoxMenuItem(new ToggleOptionAction(this, 7));
      mi.setSelected(AppSettings.getInstance().hasColumn(!(this.remoteMode), 7));
      this.columnPopup.add(mi);
    }
  }

  
  /**
   * Lists history newest first, keeping only entries from the current site, with the current
   * directory in blue. An entry whose action throws IOException is logged and left out. An empty
   * history shows a disabled placeholder, otherwise a separator and the clear action follow.
   */
  protected final void rebuildHistoryMenu() {
    this.historyPopup.removeAll();

    if (getCurrentFile() != null) {
      List history = getCurrentFile().getSite().getHistory();
      JMenuItem mi = null;
      FileEntry item; 
      
      String siteId = getCurrentFile().getSite().getSiteId();
      for (int k = history.size() - 1; k >= 0; --k) {
    	  if (siteId.equals(((item= (FileEntry)history.get(k))).getSite().getSiteId())) {
    		  try {
    		      mi = this.historyPopup.add(new HistoryItemAction(this, item));
    		      mi.setFont(GlobalOption.getInstance().getTableFont());
    		      if (item.equals(getCurrentFile()))
    		        mi.setForeground(Color.BLUE); 
    		  } 
    		  catch(IOException ex) {
    		      LOG.error(ex);
    		    }
    	  }
      }

      if (history.size() == 0) {
        this.historyPopup.add(new JMenuItem(ResourceBundle.getBundle("resources/bundle/strings").getString("No_History_Found"))).setEnabled(false);
      }
      else
      {
        this.historyPopup.addSeparator();
        this.historyPopup.add(this.clearHistoryAction);
      }
    }
  }

  /**
   * Rebuilt on each call. A local pane whose active pane is a FileBrowserPanel first offers that
   * site's non-empty root path. Blank bookmarks are skipped, and the current path is shown in
   * blue; finding it switches the last item group from add to remove.
   */
  public final void rebuildBookmarkMenu() {
    this.bookmarkPopup.removeAll();
    this.bookmarkPopup.setFont(GlobalOption.getInstance().getTableFont());
    JMenuItem mi = null;
    boolean foundHistory = false;
    if (getCurrentFile() != null)
    {
      FilePanel otherPanel = (FilePanel)AppContext.getInstance().getActivePanel();
      FtpSite fh;
      if ((this.remoteMode == false) && (otherPanel != null) && ((otherPanel instanceof FileBrowserPanel))) {
        FileEntry fl;
        if (((fl = otherPanel.getCurrentFile()) != null) && 
          ((fh = (FtpSite)fl.getSite()) != null) && (fh.getRootPath() != null) && (!(fh.getRootPath().equals("")))) {
          BookmarkItemAction bia = new BookmarkItemAction(this, fh.getRootPath());
          mi = this.bookmarkPopup.add(bia);
          mi.setFont(GlobalOption.getInstance().getTableFont());
          this.bookmarkPopup.addSeparator();
        }
      }

      List bookmark = getCurrentFile().getSite().getBookmarks();

      String item = null;
      for (int i = bookmark.size() - 1; i >= 0; --i) {
        if ((item = (String)bookmark.get(i)).trim().equals("")) continue;

        BookmarkItemAction bia = new BookmarkItemAction(this, item);
        mi = this.bookmarkPopup.add(bia);
        mi.setFont(GlobalOption.getInstance().getTableFont());
        try
        {
          if (item.equals(getCurrentFile().getPath())) {
            foundHistory = true;
            mi.setForeground(Color.BLUE);
          }
        }
        catch (IOException ex) {
          LOG.error(ex);
        }
      }

      if (bookmark.size() > 0) {
        this.bookmarkPopup.addSeparator();
      }

      if (foundHistory) {
        mi = this.bookmarkPopup.add(this.removeBookmarkAction);
        mi.setFont(GlobalOption.getInstance().getTableFont());
      }
      else {
        mi = this.bookmarkPopup.add(this.addBookmarkAction);
        mi.setFont(GlobalOption.getInstance().getTableFont());
      }
      mi = this.bookmarkPopup.add(this.editBookmarksAction);
      mi.setFont(GlobalOption.getInstance().getTableFont());
    }
  }

  /**
   * Lists the sites action, then the add-site-bookmark item when not read-only and a directory is
   * open (the cast expects an FtpFile), then the bookmark tree and the edit action. abortConnect
   * runs last, so a subclass must override it.
   */
  public final void rebuildToolMenu() {
    this.toolbarPopup.removeAll();
    this.toolbarPopup.add(AppContext.getInstance().getMainWindow().getSitesAction());
    
    if (!isArchiveLocked() && getCurrentFile() != null) {
      this.toolbarPopup.add(new AddSiteBookmarkAction(this, (FtpFile)getCurrentFile()));
      this.toolbarPopup.addSeparator();
    }
    
    buildBookmarkMenuItems(this.toolbarPopup);
    this.toolbarPopup.addSeparator();
    this.toolbarPopup.add(new BookmarkEditAction(this));
    abortConnect();
  }

  /**
   * Adds the site to the quick category only when no site already there passes isSameSite, and
   * saves the bookmarks after adding. With fewer than two categories no check is made and the site
   * is added. Either way the panel opens the site's root path.
   */
  public static void addSiteBookmark(FilePanel panel,FtpSite fh)
  {
      BookmarkDocument tempDoc = BookmarkManager.getInstance().getBookmarks();
      List categories = tempDoc.getCategories();
      if (categories.size() != 2)
      {
        LOG.error("The category number in bookmarks is not correct");
      }
      boolean add = true;
      if (categories.size() >= 2)
      {
        Category tempCategory = BookmarkManager.getInstance().getQuickCategory();
        List site = tempCategory.getSites();
        Iterator iter = site.iterator();
        while(iter.hasNext())
        {
          SiteSettings tempSite =(SiteSettings)iter.next(); 
          FtpSite siteHandle=(FtpSite)AppContext.getInstance()
          .getSiteTable()
          .get(tempSite.getSetting36());
          if (siteHandle == null)
          {
            continue;
          }
          if (fh.isSameSite(siteHandle,true))
          {
              add = false;
              break;
          }
        }
      }
      if (add)
      {
        BookmarkManager s = BookmarkManager.getInstance();
        s.addSiteToQuick(fh);
        s.saveBookmarks(true);
      }
      panel.openDirectory(FtpFile.forSite(fh, fh.getRootPath()), false);
  }
  
  
  /**
   * The quick-connect item always comes first. With two or more categories, category 0 becomes the
   * quick-history submenu and category 1 is spread into the popup's top level, after a separator
   * when it has content. Any count other than two is logged, and building carries on.
   */
  public final void buildBookmarkMenuItems(JPopupMenu bookmarkPopup2)
  {
      BookmarkDocument tempDoc = BookmarkManager.getInstance().getBookmarks();
      List categories = tempDoc.getCategories();
      if (categories.size() != 2)
      {
        LOG.error("The category number in bookmarks is not correct");
      }
      JMenuItem item = new JMenuItem(AppContext.getInstance().getMainWindow().getQuickConnectAction());
      item.setFont(GlobalOption.getInstance().getTableFont());
      bookmarkPopup2.add(item);
      if (categories.size() >= 2)
      {
        JMenu tabQuick = new JMenu(BookmarkManager.QUICK_HISTORY);
        tabQuick.setIcon(AppContext.iconBookmarkMenu);
        tabQuick.setFont(GlobalOption.getInstance().getTableFont());
        addCategoryMenus(tabQuick,(Category)categories.get(0));
        bookmarkPopup2.add(tabQuick);
        
        
        Category category = (Category)categories.get(1);
        if ((!category.getCategories().isEmpty())||(!category.getSites().isEmpty()))
          bookmarkPopup2.addSeparator();
        addCategoryMenusToPopup(bookmarkPopup2, category);
      }
  }
  
  
  /**
   * Depth-first and recursive: subcategories come first as submenus, then sites. Sites missing
   * from the site table are skipped.
   */
  private void addCategoryMenus(JMenu parentCategoryMenu,Category category)
  {
      List subCategories=category.getCategories();
      Category subCategory;
      Iterator iter=subCategories.iterator();
      while(iter.hasNext())
      {
          subCategory = (Category)iter.next();
          JMenu subMenu = new JMenu(subCategory.getName());
          subMenu.setIcon(AppContext.getInstance().getFileView().getDirectoryIcon());
          subMenu.setFont(GlobalOption.getInstance().getTableFont());
          parentCategoryMenu.add(subMenu);
          addCategoryMenus(subMenu, subCategory);
      }
      List sites = category.getSites();
      Iterator iterSite = sites.iterator();
      SiteSettings gc;
      FtpSite fh;
      while (iterSite.hasNext())
      {
          gc = (SiteSettings)iterSite.next();
          fh = (FtpSite)AppContext.getInstance()
          .getSiteTable()
          .get(gc.getSetting36());
          if (fh == null)
          {
            continue;
          }

          //Site Menu
          JMenuItem mi = new JMenuItem(new ConnectSiteAction(this, fh));
          mi.setIcon(AppContext.getInstance().getFileView().getSiteIcon(fh));
          mi.setFont(GlobalOption.getInstance().getTableFont());
          parentCategoryMenu.add(mi);
      }
      
  }
  
    /**
     * Same as addCategoryMenus but adds to the popup's top level; deeper levels go through
     * addCategoryMenus.
     */
    private void addCategoryMenusToPopup(JPopupMenu parentCategoryMenu,Category category)
    {
        List subCategories=category.getCategories();
        Category subCategory;
        Iterator iter=subCategories.iterator();
        while(iter.hasNext())
        {
            subCategory = (Category)iter.next();
            JMenu subMenu = new JMenu(subCategory.getName());
            subMenu.setIcon(AppContext.getInstance().getFileView().getDirectoryIcon());
            subMenu.setFont(GlobalOption.getInstance().getTableFont());
            parentCategoryMenu.add(subMenu);
            addCategoryMenus(subMenu, subCategory);
        }
        List sites = category.getSites();
        Iterator iterSite = sites.iterator();
        SiteSettings gc;
        FtpSite fh;
        while (iterSite.hasNext())
        {
            gc = (SiteSettings)iterSite.next();
            fh = (FtpSite)AppContext.getInstance()
            .getSiteTable()
            .get(gc.getSetting36());
            if (fh == null)
            {
              continue;
            }
            //Site Menu
            JMenuItem mi = new JMenuItem(new ConnectSiteAction(this, fh));
            mi.setIcon(AppContext.getInstance().getFileView().getSiteIcon(fh));
            mi.setFont(GlobalOption.getInstance().getTableFont());
            parentCategoryMenu.add(mi);
        }
        
    }
  
  public boolean isArchiveLocked() {
    return this.readOnly;
  }

  public boolean isBundled() {
    return false;
  }

  /**
   * Repaints only when the value actually changes and the table exists. The path box is enabled
   * while read-only or while a directory is open. All action states and the main toolbar are
   * refreshed afterwards.
   */
  public final void setReadOnly(boolean readOnly)
  {
    if ((this.readOnly != readOnly) && (this.fileTable != null)) {
      this.fileTable.repaint();
    }
    this.readOnly = readOnly;
    updateActionStates();
    this.disconnectAction.setEnabled(this.disconnectAction.isEnabled());
    this.connectAction.setEnabled(this.connectAction.isEnabled());
    this.backAction.setEnabled(this.backAction.isEnabled());
    this.historyAction.setEnabled(this.historyAction.isEnabled());
    this.bookmarkAction.setEnabled(this.bookmarkAction.isEnabled());
    this.syncBrowsingAction.setEnabled(this.syncBrowsingAction.isEnabled());

    if (this.pathBox != null) {
      this.pathBox.setEnabled((readOnly) || (getCurrentFile() != null));
    }
    AppContext.getInstance().getMainWindow().refreshToolbar();
  }

  public void selectRow(int row) {
	throw new UnsupportedOperationException("Function not implemented");
  }

  // Widens the first column so the table fills the given width.
  static void fitFirstColumn(FilePanel panel, int width) {
    // Never shrinks the column. With a preferred table width of 600, a width of 800 and column 0
    // at 200, the column becomes 400; when the table is already at least width wide, nothing
    // changes.
    TableColumn column = panel.fileTable.getColumnModel().getColumn(0);
    int tableWidth;
    if ((tableWidth = panel.fileTable.getPreferredSize().width) < width) {
      column.setPreferredWidth(column.getPreferredWidth() + width - tableWidth);
    }
  }
}
