/*
 * A Swing panel that shows a transfer queue in a table and gives it a popup menu of queue actions.
 * The constructor builds a TransferQueue model and a TransferManager that runs it, then puts the
 * table in a scroll pane and attaches the menu, key bindings and mouse listeners. The action
 * objects call back into this panel's protected methods, which read the table's selected rows and
 * turn them into model operations or dialogs. The queue can be saved to and loaded from files in
 * the config home, named either by queue id or by a timestamp, and enqueueFiles turns file entries
 * into queue items.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class QueuePanel extends JPanel {
   private static Log log = LogFactory.getLog(QueuePanel.class);
   /**
    * Extension for the timestamp-named files that saveQueue(false) writes.
    */
   public static String tempFileExtension = "cfq";
   /**
    * Extension for the files named by queue id, used by saveQueue(true) and deleteQueueFile.
    */
   public static String queueFileExtension = "crq";
   /**
    * Extension the file chooser filters on in saveQueueToFile and loadQueue.
    */
   private static String filterExtension = "que";
   /**
    * Package-private so stretchColumnToWidth can reach the table's columns.
    */
   BaseTable queueTable = null;
   private JScrollPane scrollPane = null;
   TransferQueue queueModel = null;
   /**
    * Field initializers run before the constructor body, so queueModel is still null here;
    * createQueueTable later hands the real model to the manager with setQueue.
    */
   private TransferManager transferManager = new TransferManager(this.queueModel);
   JPopupMenu popupMenu = new JPopupMenu();
   /**
    * Each action gets this panel so that it can call back into the panel's methods.
    */
   private AbortQueueAction abortQueueAction = new AbortQueueAction(this);
   private ClearQueueAction clearQueueAction = new ClearQueueAction(this);
   private QueuePropertiesAction queuePropertiesAction = new QueuePropertiesAction(this);
   private AbortSelectedAction abortSelectedAction = new AbortSelectedAction(this);
   private DeleteItemAction deleteItemAction = new DeleteItemAction(this);
   private EditItemAction editItemAction = new EditItemAction(this);
   private DeleteAllFailedAction deleteAllFailedAction = new DeleteAllFailedAction(this);
   private MarkFailedAction markFailedAction = new MarkFailedAction(this);
   private ResetSelectionAction resetSelectionAction = new ResetSelectionAction(this);
   private ResetAllFailedAction resetAllFailedAction = new ResetAllFailedAction(this);
   private MoveToBottomAction moveToBottomAction = new MoveToBottomAction(this);
   private MoveDownAction moveDownAction = new MoveDownAction(this);
   private MoveToTopAction moveToTopAction = new MoveToTopAction(this);
   private MoveUpAction moveUpAction = new MoveUpAction(this);
   private LoadQueueAction loadQueueAction = new LoadQueueAction(this);
   private PauseTransferAction pauseTransferAction = new PauseTransferAction(this);
   private RestoreQueueAction restoreQueueAction = new RestoreQueueAction(this);
   private SaveQueueAction saveQueueAction = new SaveQueueAction(this);
   private StartTransferAction startTransferAction = new StartTransferAction(this);
   private ScheduleAction scheduleAction = new ScheduleAction(this);
   /**
    * Parent window for the edit, properties and clear-confirm dialogs.
    */
   private JFrame frame = null;

   public QueuePanel(JFrame frame) {
      this.frame = frame;
      // This must run before the scroll pane is built, since it creates queueTable and queueModel.
      this.createQueueTable();
      this.scrollPane = new JScrollPane(this.queueTable);
      this.scrollPane.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
      this.scrollPane.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
      this.scrollPane.setBorder(null);
      // The resize listener gets the panel itself, so it can reach package members such as
      // stretchColumnToWidth.
      this.scrollPane.addComponentListener(new QueuePanelResizeListener(this));

      // The popup has a top group of transfer controls, then submenus for failed items, moving
      // items and managing the queue, with separators between the groups.
      this.popupMenu.add(new JMenuItem(this.startTransferAction));
      this.popupMenu.add(new JMenuItem(this.pauseTransferAction));
      this.popupMenu.add(new JMenuItem(this.abortQueueAction));
      this.popupMenu.add(new JMenuItem(this.abortSelectedAction));
      JMenu advancedMenu = new JMenu(StringUtil.tran("Advanced"));
      this.popupMenu.add(advancedMenu);
      advancedMenu.add(new JMenuItem(this.scheduleAction));
      this.popupMenu.addSeparator();

      JMenu failedMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Failed"));
      this.popupMenu.add(failedMenu);
      failedMenu.add(new JMenuItem(this.resetSelectionAction));
      failedMenu.addSeparator();
      failedMenu.add(new JMenuItem(this.resetAllFailedAction));
      failedMenu.add(new JMenuItem(this.deleteAllFailedAction));
      failedMenu.add(new JMenuItem(this.markFailedAction));
      this.popupMenu.add(new JMenuItem(this.editItemAction));

      JMenu moveMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Move"));
      this.popupMenu.add(moveMenu);
      moveMenu.add(new JMenuItem(this.moveUpAction));
      moveMenu.add(new JMenuItem(this.moveDownAction));
      moveMenu.add(new JMenuItem(this.moveToTopAction));
      moveMenu.add(new JMenuItem(this.moveToBottomAction));
      this.popupMenu.add(new JMenuItem(this.deleteItemAction));
      this.popupMenu.addSeparator();

      JMenu manageMenu = new JMenu(ResourceBundle.getBundle("resources/bundle/strings").getString("Manage_Queue"));
      this.popupMenu.add(manageMenu);
      manageMenu.add(new JMenuItem(this.restoreQueueAction));
      manageMenu.add(new JMenuItem(this.loadQueueAction));
      manageMenu.add(new JMenuItem(this.saveQueueAction));
      manageMenu.addSeparator();
      manageMenu.add(new JMenuItem(this.clearQueueAction));
      this.popupMenu.add(new JMenuItem(this.queuePropertiesAction));

      QueueTableMouseListener mouseListener = new QueueTableMouseListener(this);
      this.queueTable.addMouseListener(mouseListener);
      // The listener is added to the scroll pane as well, so a click on the empty viewport area
      // below the last row also reaches it.
      this.scrollPane.addMouseListener(mouseListener);

      // Sixteen of the actions get key bindings on the table. Clear, abort-queue,
      // delete-all-failed and schedule appear only in the menu.
      NamedAction.bind(this.queueTable, this.queuePropertiesAction, 0);
      NamedAction.bind(this.queueTable, this.editItemAction, 0);
      NamedAction.bind(this.queueTable, this.deleteItemAction, 0);
      NamedAction.bind(this.queueTable, this.moveUpAction, 0);
      NamedAction.bind(this.queueTable, this.moveDownAction, 0);
      NamedAction.bind(this.queueTable, this.moveToTopAction, 0);
      NamedAction.bind(this.queueTable, this.moveToBottomAction, 0);
      NamedAction.bind(this.queueTable, this.restoreQueueAction, 0);
      NamedAction.bind(this.queueTable, this.loadQueueAction, 0);
      NamedAction.bind(this.queueTable, this.saveQueueAction, 0);
      NamedAction.bind(this.queueTable, this.resetSelectionAction, 0);
      NamedAction.bind(this.queueTable, this.markFailedAction, 0);
      NamedAction.bind(this.queueTable, this.resetAllFailedAction, 0);
      NamedAction.bind(this.queueTable, this.startTransferAction, 0);
      NamedAction.bind(this.queueTable, this.pauseTransferAction, 0);
      NamedAction.bind(this.queueTable, this.abortSelectedAction, 0);

      this.setLayout(new BorderLayout());
      this.add(this.scrollPane, "Center");
   }

   public final JPopupMenu getPopupMenu() {
      return this.popupMenu;
   }

   public final void updateMenuState() {
      // Each of the three transfer actions is given back the enabled state it reports, which runs
      // through setEnabled again after the manager starts, pauses or aborts.
      this.startTransferAction.setEnabled(this.startTransferAction.isEnabled());
      this.pauseTransferAction.setEnabled(this.pauseTransferAction.isEnabled());
      this.abortQueueAction.setEnabled(this.abortQueueAction.isEnabled());
   }

   /**
    * A row inside the queue selects only that item. Any other value, such as -1, falls back to the
    * table selection.
    */
   protected final void editItem(int row) {
      List items = this.queueModel.getItems();
      Vector selected = new Vector();
      // The model is locked while items are read by index, so another thread holding the same lock
      // cannot change the list in between.
      synchronized (this.queueModel) {
         if (row >= 0 && row < items.size()) {
            selected.add(items.get(row));
         } else {
            int[] selectedRows = this.queueTable.getSelectedRows();
            if (selectedRows.length == 0) {
               return;
            }

            for (int i = 0; i < selectedRows.length; ++i) {
               // Stops at the first selected row past the end of the list and keeps the rows
               // before it; with selection {1, 5} and 3 items, only item 1 is edited.
               if (selectedRows[i] >= items.size()) {
                  log.error("selected row bigger than the queue size");
                  break;
               }

               TransferItem item = (TransferItem) items.get(selectedRows[i]);
               selected.add(item);
            }
         }
      }

      if (selected.size() == 0) {
         return;
      } else {
         TransferItem[] transferItems = new TransferItem[selected.size()];

         for (int i = 0; i < transferItems.length; i++) {
            transferItems[i] = (TransferItem) selected.get(i);
         }

         // The first item's transfer kind picks the dialog for the whole selection. Kind 4 opens
         // the sync-directories dialog, but only for a single item that can be locked.
         short kind = transferItems[0].getTransferKind();
         if (kind == 4) {
            if (transferItems.length > 1) {
               JOptionPane.showMessageDialog(this, StringUtil.tran("Cannot edit multiple sync items"));
            } else if (transferItems[0].lock(false)) {
               SyncDirectoriesDialog syncDialog = new SyncDirectoriesDialog(AppContext.getInstance().getFrame(), (ParamsItem) transferItems[0], false);
               syncDialog.setVisible(true);
            } else {
               JOptionPane.showMessageDialog(this, StringUtil.tran("The item is locked."));
            }
         } else {
            EditQueueItemDialog editDialog = new EditQueueItemDialog(AppContext.getInstance().getFrame(), this, transferItems);
            // The dialog is centred and shown only if isAccepted() returns true right after it is
            // built.
            if (editDialog.isAccepted()) {
               DialogUtil.centerDialogOn(this.frame, editDialog);
               editDialog.setVisible(true);
            }
         }

      }
   }

   protected final void openOptions() {
      QueuePropertiesDialog dialog = new QueuePropertiesDialog(this.frame, true, this);
      DialogUtil.centerDialogOn(this.frame, dialog);
      dialog.setVisible(true);
   }

   /**
    * The four move methods differ only in the code they pass to moveItems: 0 up, 1 down, 2 to the
    * top, 3 to the bottom.
    */
   protected final void moveSelectedUp() {
      this.queueModel.moveItems(this.queueTable.getSelectedRows(), 0);
   }

   protected final void moveSelectedDown() {
      this.queueModel.moveItems(this.queueTable.getSelectedRows(), 1);
   }

   protected final void moveSelectedToTop() {
      this.queueModel.moveItems(this.queueTable.getSelectedRows(), 2);
   }

   protected final void moveSelectedToBottom() {
      this.queueModel.moveItems(this.queueTable.getSelectedRows(), 3);
   }

   protected final void removeSelectedItems() {
      int[] selectedRows = this.queueTable.getSelectedRows();
      if (selectedRows.length > 0) {
         // Option type 0 is YES_NO_OPTION and message type 2 is WARNING_MESSAGE. An answer of 0 is
         // YES_OPTION.
         int answer = JOptionPane.showConfirmDialog(this, StringUtil.tran("Do you want to delete the selected queue item(s)?"), StringUtil.tran("Confirm Deletion"), 0, 2);
         if (answer == 0) {
            // The selection is read again after the modal dialog rather than taken from the array
            // read before it.
            this.queueModel.removeItems(this.queueTable.getSelectedRows());
         }
      }

   }

   protected final void saveQueueToFile() {
      JFileChooser chooser = new JFileChooser();
      ExtensionFileFilter filter = new ExtensionFileFilter();
      // Mode 0 is FILES_ONLY, and a result of 0 below is APPROVE_OPTION.
      chooser.setFileSelectionMode(0);
      filter.addExtension(filterExtension);
      filter.setDescription(StringUtil.tran("Queue File"));
      chooser.setFileFilter(filter);
      int result = chooser.showSaveDialog(AppContext.getInstance().getFrame());
      if (result == 0) {
         FileEntry file = FileEntry.fromFile(chooser.getSelectedFile());
         if (file.exists2()) {
            // If the chosen file already exists, the user must confirm with Yes (0) or the save is
            // dropped.
            int answer = JOptionPane.showConfirmDialog(this, StringUtil.tran("Overwrite the existing file") + "?", StringUtil.tran("Overwrite Confirm"), 0);
            if (answer != 0) {
               return;
            }
         }

         try {
            this.queueModel.save(file);
         } catch (Exception e) {
            // A failed save is logged, and reported to the application logger only when one is
            // available.
            log.error("Queue Save error! " + e.getMessage());
            if (AppContext.getInstance().getLogger((BrowserTab) null) != null) {
               AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
            }
         }
      }

   }

   public final void startQueue() {
      this.transferManager.start();
      this.updateMenuState();
   }

   /**
    * Starts the queue unless it is running already.
    */
   public final void startQueueIfIdle() {
      if (this.transferManager.getStatus() != TransferManager.STATUS_RUNNING) {
         startQueue();
      }
   }

   protected final void pauseQueue() {
      // Pausing calls stop on the manager, while abortQueue calls abort(true). Both then refresh
      // the menu state.
      this.transferManager.stop();
      this.updateMenuState();
   }

   protected final void abortQueue() {
      this.transferManager.abort(true);
      this.updateMenuState();
   }

   /**
    * The selected rows are collected the same way as in editItem: the list stops at the first row
    * past the end of the queue.
    */
   protected final void abortSelectedItems() {
      List items = this.queueModel.getItems();
      int[] selectedRows = this.queueTable.getSelectedRows();
      Vector selected = new Vector(selectedRows.length);
      if (selectedRows.length == 0) {
         return;
      } else {
         for (int i = 0; i < selectedRows.length; ++i) {
            if (selectedRows[i] >= items.size()) {
               log.error("selected row bigger than the queue size");
               break;
            }

            TransferItem item = (TransferItem) items.get(selectedRows[i]);
            selected.add(item);
         }

         for (int i = 0; i < selected.size(); ++i) {
            TransferItem item = (TransferItem) selected.get(i);
            // Only items that are locked and in state 1 are affected. Their worker thread is
            // stopped by the item's thread index, and the item is set to state 4.
            if (item.isLocked() && item.getState() == 1) {
               short threadIndex = item.getThreadIndex();
               this.transferManager.stopWorker(threadIndex, true);
               item.setState((short) 4);
            }
         }

      }
   }

   protected final void scheduleSelectedItems() {
      List items = this.queueModel.getItems();
      int[] selectedRows = this.queueTable.getSelectedRows();
      Vector selected = new Vector(selectedRows.length);
      // An empty selection shows a prompt instead of opening the schedule dialog.
      if (selectedRows.length == 0) {
         JOptionPane.showMessageDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Please select some queue items first") + "!");
      } else {
         for (int i = 0; i < selectedRows.length; ++i) {
            if (selectedRows[i] >= items.size()) {
               log.error("selected row bigger than the queue size");
               break;
            }

            TransferItem item = (TransferItem) items.get(selectedRows[i]);
            selected.add(item);
         }

         TransferItem[] transferItems = (TransferItem[]) selected.toArray(new TransferItem[selected.size()]);
         ScheduleDialog dialog = new ScheduleDialog(AppContext.getInstance().getFrame(), transferItems);
         DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), dialog);
         dialog.setVisible(true);
      }
   }

   public final void scanForQueuesToRestore(boolean showIfNone) {
      // The scan for queue files runs on its own thread, so the caller returns at once.
      ScanQueueFilesThread thread = new ScanQueueFilesThread(this, showIfNone);
      thread.start();
   }

   protected final void clearQueue() {
      if (this.queueModel.getRowCount() > 0) {
         int answer = JOptionPane.showConfirmDialog(this.frame, StringUtil.tran("Are_you_sure_to_clear_the_items"), StringUtil.tran("Confirm_Clear"), 0);
         if (answer == 0) {
            this.queueModel.clear();
         }
      }

   }

   public final void deleteQueueFile() {
      // Builds the same path that saveQueue(true) writes, for example queue id 7 gives "7.crq" in
      // the config home.
      String queueId = String.valueOf(this.queueModel.getQueueId());
      FileEntry file = FileEntry.fromFile(new File(AppPaths.getConfigHome(), queueId + "." + queueFileExtension));
      if (file.exists2()) {
         try {
            file.delete();
         } catch (UserCanceledException e) {
            log.error(e);
         }
      }

   }

   /**
    * Synchronized on the panel, so two saves cannot pick the same timestamp name or write at the
    * same time.
    */
   public final synchronized void saveQueue(boolean useQueueId) {
      FileEntry file = null;
      String name = "";
      if (!useQueueId) {
         // pick a timestamp-based name that is not taken yet
         do {
            // The name is the current time in milliseconds. The loop repeats until no file of that
            // name exists, for example 1000.cfq being taken leads to a later value.
            name = String.valueOf(System.currentTimeMillis());
            file = FileEntry.fromFile(new File(AppPaths.getConfigHome(), name + "." + tempFileExtension));
         } while (file != null && file.exists2());
      } else {
         name = String.valueOf(this.queueModel.getQueueId());
         file = FileEntry.fromFile(new File(AppPaths.getConfigHome(), name + "." + queueFileExtension));
      }

      // A queue with rows is written out. An empty queue instead deletes any file already at that
      // path, so no file is left for an empty queue.
      if (this.queueModel.getRowCount() > 0) {
         try {
            this.queueModel.save(file);
         } catch (Exception e) {
            log.error("Queue store error, " + e.getMessage());
            if (AppContext.getInstance().getLogger((BrowserTab) null) != null) {
               AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
            }
         }
      } else if (file.exists2()) {
         try {
            file.delete();
         } catch (UserCanceledException e) {
            log.error(e);
         }
      }

   }

   /**
    * With a file given, it loads directly and reports failures to the application logger. With
    * null, it asks the user for a file and only logs failures.
    */
   public final void loadQueue(FileEntry file) {
      if (file != null) {
         try {
            this.queueModel.load(file);
         } catch (FileNotFoundException e) {
            AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
            log.error(e);
         } catch (IOException e) {
            AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
            log.error(e);
         }
      } else {
         JFileChooser chooser = new JFileChooser();
         ExtensionFileFilter filter = new ExtensionFileFilter();
         chooser.setFileSelectionMode(0);
         filter.addExtension(filterExtension);
         // The description here is not passed through StringUtil.tran, unlike in saveQueueToFile.
         filter.setDescription("Queue File");
         chooser.setFileFilter(filter);
         int result = chooser.showOpenDialog(AppContext.getInstance().getFrame());
         if (result == 0) {
            FileEntry selectedFile = FileEntry.fromFile(chooser.getSelectedFile());

            try {
               this.queueModel.load(selectedFile);
            } catch (Exception e) {
               log.error("Queue Load error! " + e.getMessage());
            }
         }
      }

      // Runs after either branch, including when the chooser was cancelled.
      MainFrame.startQueueRefresh();
   }

   public final JTable getQueueTable() {
      return this.queueTable;
   }

   public final JScrollPane getScrollPane() {
      return this.scrollPane != null ? this.scrollPane : null;
   }

   /**
    * Builds one TransferItem per source whose case-adjusted name is not null. The target must be
    * non-null, since its kind decides how each child path is resolved.
    */
   public final void enqueueFiles(FileEntry[] sources, BrowserTab sourceTab, FileEntry target, BrowserTab targetTab, int mode) {
      if (sources != null && sources.length != 0) {
         ArrayList items = new ArrayList(sources.length);
         boolean archiveDownloadRejected = false;

         for (int i = 0; i < sources.length; ++i) {
            TransferItem item = new TransferItem();
            item.setSourceSite(sources[i]);
            item.setSourceFilter(sourceTab);
            FileEntry targetFile = null;
            String name = DialogUtil.applyCaseMode(sources[i].getName2(), sources[i], target);
            if (name != null) {
               if (target.isRemote()) {
                  targetFile = FtpFile.resolve((FtpFile) target, name);
               } else if (target.isLinked()) {
                  if (sources[i].isRemote()) {
                     archiveDownloadRejected = true;
                     continue;
                  }

                  targetFile = FileUtil.resolve((FileUtil) target, name, false);
               } else {
                  targetFile = FileEntry.child(target, name);
               }

               item.setTargetSite(targetFile);
               item.setTargetFilter(targetTab);
               item.setOverwriteMode(0);
               // Items whose transfer kind works out to -1 are dropped. With 3 sources, one
               // rejected and one of kind -1, the message reads "1 item(s) enqueued.".
               if (item.getTransferKind() != -1) {
                  items.add(item);
               }
            }
         }

         if (archiveDownloadRejected) {
            String message = "FTP download to the archive file is not allowed.";
            AppContext.getInstance().getLogger((BrowserTab) null).reportError(message);
            log.warn(message);
         }

         this.queueModel.addItems(items.toArray());
         AppContext.getInstance().getLogger((BrowserTab) null).reportInfo(items.size() + " " + "item(s) enqueued.");
      }
   }

   private JTable createQueueTable() {
      // Creates the model before the table and connects it to the manager, whose field initializer
      // saw a null model.
      this.queueModel = new TransferQueue(this);
      this.transferManager.setQueue(this.queueModel);
      this.queueTable = new BaseTable(this.queueModel);
      this.queueTable.setFont(GlobalOption.getInstance().getTableFont());
      this.queueTable.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
      this.queueTable.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
      // Mode 0 is AUTO_RESIZE_OFF, so columns keep their preferred widths and stretchColumnToWidth
      // fills any extra space.
      this.queueTable.setAutoResizeMode(0);
      this.queueTable.setShowGrid(false);
      DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
      this.queueTable.setSelectionModel(selectionModel);
      this.queueTable.setRowMargin(0);
      TableColumnModel columnModel = this.queueTable.getColumnModel();
      columnModel.setColumnMargin(0);
      TableColumn[] columns = new TableColumn[AppContext.columnNames.length];
      // No columns are sorted at first.
      int[] sortColumns = new int[0];
      ColumnModelState columnState = new ColumnModelState(sortColumns);
      JTableHeader header = this.queueTable.getTableHeader();
      header.setMinimumSize(new Dimension(22, 10));
      header.addMouseListener(new HeaderMouseListener(header, columnState));
      header.setReorderingAllowed(false);
      ProgressCellRenderer renderer = new ProgressCellRenderer(this);

      // The progress renderer is set as the default for every column's class, so all cells are
      // drawn by it. This expects the model to have at least AppContext.columnNames.length
      // columns.
      for (int i = 0; i < AppContext.columnNames.length; ++i) {
         Class columnClass = this.queueTable.getModel().getColumnClass(i);
         this.queueTable.setDefaultRenderer(columnClass, renderer);
      }

      for (int i = 0; i < AppContext.columnNames.length; ++i) {
         columns[i] = columnModel.getColumn(i);
         // Starting widths come from AppContext.columnWidths, which needs an entry for each column
         // name.
         columns[i].setPreferredWidth(AppContext.columnWidths[i]);
      }

      this.queueTable.addFocusListener(new QueueFocusListener(this));
      this.queueTable.addMouseListener(new QueueMouseListener(this));
      return this.queueTable;
   }

   public final TransferQueue getQueueModel() {
      return this.queueModel;
   }

   public final TransferManager getTransferManager() {
      return this.transferManager;
   }

   public final AbortQueueAction getAbortQueueAction() {
      return this.abortQueueAction;
   }

   public final ClearQueueAction getClearQueueAction() {
      return this.clearQueueAction;
   }

   public final AbortSelectedAction getAbortSelectedAction() {
      return this.abortSelectedAction;
   }

   public final DeleteItemAction getDeleteItemAction() {
      return this.deleteItemAction;
   }

   public final EditItemAction getEditItemAction() {
      return this.editItemAction;
   }

   public final DeleteAllFailedAction getDeleteAllFailedAction() {
      return this.deleteAllFailedAction;
   }

   public final MarkFailedAction getMarkFailedAction() {
      return this.markFailedAction;
   }

   public final ResetSelectionAction getResetSelectionAction() {
      return this.resetSelectionAction;
   }

   public final ResetAllFailedAction getResetAllFailedAction() {
      return this.resetAllFailedAction;
   }

   public final QueuePropertiesAction getQueuePropertiesAction() {
      return this.queuePropertiesAction;
   }

   public final MoveToBottomAction getMoveToBottomAction() {
      return this.moveToBottomAction;
   }

   public final MoveDownAction getMoveDownAction() {
      return this.moveDownAction;
   }

   public final MoveToTopAction getMoveToTopAction() {
      return this.moveToTopAction;
   }

   public final MoveUpAction getMoveUpAction() {
      return this.moveUpAction;
   }

   public final LoadQueueAction getLoadQueueAction() {
      return this.loadQueueAction;
   }

   public final PauseTransferAction getPauseTransferAction() {
      return this.pauseTransferAction;
   }

   public final RestoreQueueAction getRestoreQueueAction() {
      return this.restoreQueueAction;
   }

   public final SaveQueueAction getSaveQueueAction() {
      return this.saveQueueAction;
   }

   public final StartTransferAction getStartTransferAction() {
      return this.startTransferAction;
   }

   public final ScheduleAction getScheduleAction() {
      return this.scheduleAction;
   }

   // Widens column 10 so that the table fills the available width.
   static void stretchColumnToWidth(QueuePanel panel, int availableWidth) {
      // With a preferred table width of 800, an available width of 1000 and column 10 at 120, the
      // column becomes 320. If the table is as wide or wider than the space, nothing changes, so
      // the column is never shrunk.
      TableColumn column = panel.queueTable.getColumnModel().getColumn(10);
      int width = panel.queueTable.getPreferredSize().width;
      if (width < availableWidth) {
         column.setPreferredWidth(column.getPreferredWidth() + availableWidth - width);
      }
   }
}
