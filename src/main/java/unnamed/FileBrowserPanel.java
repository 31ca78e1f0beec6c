/*
 * Remote file-browser tab that keeps the current remote directory and passes listing, connecting,
 * folder creation, deletion and transfers to its FileListModel (controller). Navigation enters
 * through setCurrentDirectory: when isArchiveLocked() is false it stores the directory and calls
 * openDirectory, which swaps the table view back in and connects; otherwise it hands the directory
 * to controller.runTask. setDirectory records a confirmed directory and either fires
 * "directoryChanged" or calls onDirectoryChanged directly, which repopulates the path combo,
 * clears the selection and refreshes the counts. The table and the TableBackedList share one
 * selection model, which updateSelectionStatus turns into the header label.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

@SuppressWarnings("unchecked")
public class FileBrowserPanel extends FilePanel implements BrowserTab {
    static Log LOG2 = LogFactory.getLog(FileBrowserPanel.class);
    /**
     * bundle sets this and unbundle(false) clears it; disconnect checks it, and
     * updateSelectionStatus appends a thread label while it is true.
     */
    boolean bundled = false;
    /**
     * Queue passed to bundle; unbundle(true) asks it to unbundle, while unbundle(false) reads its
     * thread id for the log and then drops it.
     */
    private TransferThread bundleQueue = null;
    /**
     * Shown by showListView in place of mainPanel; openDirectory swaps mainPanel back in.
     */
    private TreeButtonPanel listPanel = new TreeButtonPanel(this);
    private PropertyChangeListener directoryChangeListener = null;
    /**
     * TableBackedList built in createTable; updateSelectionStatus does nothing while this is null.
     */
    JList fileList;
    /**
     * Created in the constructor and also registered there as a property change listener, so it
     * sees "directoryChanged" events fired by setDirectory.
     */
    FileListModel controller = null;
    /**
     * These counters are refreshed from the controller by updateSelectionStatus (and the folder
     * and file counts by onDirectoryChanged) and read when the header label is built.
     */
    long folderCount = 0;
    long fileCount = 0;
    long selectedCount = 0;
    long selectedSize = 0;
    long totalSize = 0;
    /**
     * May be null before the first connection; canGoUp, getCurrentItem and goToPath each handle
     * the null case.
     */
    FtpFile currentDirectory = null;
    private FtpFile initialDirectory = null;
    /**
     * Set by goUp to the directory being left; takePendingDirectory hands it out once.
     */
    private FtpFile pendingDirectory = null;
    /**
     * Path combo model; onDirectoryChanged repopulates it only when the new directory differs from
     * its selected item.
     */
    DirectoryComboModel directoryModel = null;
    /**
     * Given to the name-column FileCellEditor, so a permanent focus loss commits the rename.
     */
    private FocusListener focusLostListener = new CommitOnFocusLostListener(this);

    /**
     * Returns the FileListModel that backs this tab, which is the same object used for every
     * controller call here.
     */
    public final FileListModel getFilterDialogAction() {
        return controller;
    }

    public final void setPendingDirectory(FtpFile location) {
        pendingDirectory = location;
    }

    /**
     * Read-and-clear: after goUp from /a/b the first call returns /a/b and a second call returns
     * null.
     */
    public final FtpFile takePendingDirectory() {
        FtpFile pending = pendingDirectory;
        pendingDirectory = null;
        return pending;
    }

    @Override
    public final boolean isBundled() {
        return bundled;
    }

    /**
     * Attaches the tab to a transfer queue. It returns false without changes when already bundled
     * or when controller.hasSession() is true; otherwise it detaches the session's owner panel,
     * stores the queue, marks the tab bundled and refreshes the tab titles, returning true.
     */
    public final boolean bundle(TransferThread bundleQueue) {

        if (bundled) {
            LOG2.debug("already bundled");
            return false;
        }

        if (controller.hasSession()) {
            return false;
        }

        FtpSession session = controller.getSession();
        // getSession may return null, so the owner is detached only when a session object exists.
        if (session != null) {
            session.setOwnerPanel((BrowserTab) null);
        }

        this.bundleQueue = bundleQueue;

        bundled = true;
        AppContext.getInstance().getMainWindow().updateTabTitles(this);
        return true;
    }

    /**
     * With confirm true it only asks the queue to unbundle and returns, leaving bundled as it is;
     * with confirm false it performs the local unbundling. It is synchronized on the panel, so the
     * two paths cannot interleave on one tab.
     */
    public final synchronized void unbundle(boolean confirm) {
        boolean readOnly = false;

        if (!bundled) {
            ErrorLog.log("Try to unbundle but already unbundeled.");
            return;
        }

        // A null queue is only logged; the tab stays bundled in that case.
        if (confirm) {
            if (bundleQueue != null) {
                bundleQueue.unbundle();
            } else {
                ErrorLog.log("The bundled Queue Executor is null!");
            }
            return;

        }

        bundled = false;
        // The thread id is reported one-based, so a queue with id 0 is logged as thread 1.
        AppContext.getInstance().getLogger(this).reportDebug(
                "Unbundled from the Queue transfer thread " + (bundleQueue.getThreadId() + 1));

        bundleQueue = null;
        // readOnly is never changed from false here, so unbundling always turns read-only mode
        // off.
        setReadOnly(readOnly);
        AppContext.getInstance().getMainWindow().updateTabTitles(this);
    }

    /**
     * Rebuilds the selected-items map from the table's selected rows, skipping null rows, then
     * asks the controller to list the directory again with true.
     */
    public final void collectSelectedItems() {

        int[] selectedIndices = fileTable.getSelectedRows();
        // Cleared first so that rows deselected since the last call drop out of the map.
        getSelectedItems().clear();
        FileEntry selectedFile;
        FileEntry ftp;

        for (int i = 0; i < selectedIndices.length; i++) {
            selectedFile = (FileEntry) fileTable.getValueAt(selectedIndices[i], 0);
            if (selectedFile != null) {
                try {
                    ftp = selectedFile;
                    // The entry is both key and value, so a file selected twice ends up as one map
                    // entry.
                    getSelectedItems().put(ftp, ftp);
                } catch (Exception e) {
                    LOG2.error(e.getMessage());
                }

            }
        }
        controller.listDirectory(true);
    }

    /**
     * Records the directory being left before moving to its parent, so takePendingDirectory can
     * return it afterward; callers check that a parent exists first.
     */
    private void goUp() {
        pendingDirectory = (FtpFile) currentDirectory;
        setCurrentDirectory((FtpFile) currentDirectory.getParentFile());
    }

    @Override
    public final FileEntry getCurrentFile() {
        return currentDirectory;
    }

    public final FtpFile getInitialDirectory() {
        return initialDirectory;
    }

    /**
     * Resolves the typed path against the current directory; without a current directory the
     * request is ignored.
     */
    @Override
    protected final void goToPath(String path) {
        if (currentDirectory != null) {
            setCurrentDirectory(FtpFile.resolve(currentDirectory, path));
        }
    }

    /**
     * Null clears the current directory after asking the controller to refresh. In the locked
     * branch currentDirectory is not assigned here; the listing task is started with the new
     * location instead.
     */
    public final void setCurrentDirectory(FtpFile location) {

        if (location == null) {
            controller.refreshListing();
            currentDirectory = null;
            return;
        }
        if (!isArchiveLocked()) {
            currentDirectory = location;
            openDirectory(location, true);
        } else {
            LOG2.info("Set current directory:" + (location == null ? "NULL" : location.getAbsolutePath()));
            if (pathBox != null) {
                if (pathBox.getEditor() instanceof SiteComboBoxEditor) {
                    ((SiteComboBoxEditor) pathBox.getEditor()).setEditable(false);
                }
            }

            // Picking the directory already shown stops here, after the editor has been made
            // read-only but before the filter is cleared or a task is run.
            if (location.equals(currentDirectory))
                return;
            setFilterText("");
            // Both the old and the new directory are passed, so the peer panel can navigate
            // alongside this one.
            syncPeerNavigate((FtpFile) currentDirectory, location);
            controller.runTask(location);
        }
    }

    /**
     * Swaps the table view for the list panel and hides the content panel; this is the view shown
     * while not connected.
     */
    private void showListView() {
        remove(mainPanel);
        contentPanel.setVisible(false);
        add(listPanel, BorderLayout.CENTER);

    }

    /**
     * Non-remote or null locations are ignored. showFavorite is inverted into the second argument
     * of controller.connect, so the constructor's call (false) passes true and navigation from
     * setCurrentDirectory (true) passes false.
     */
    @Override
    public final void openDirectory(FtpFile location, boolean showFavorite) {
        if (location == null || !location.isRemote()) {
            return;
        }

        Component[] components = this.getComponents();
        boolean jtableFrame = false;
        // Finds out whether mainPanel is already a child, so the table view is re-added only when
        // the list view is showing.
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (mainPanel == component) {
                jtableFrame = true;
                break;
            }
        }
        if (!jtableFrame) {

            remove(listPanel);
            add(mainPanel, BorderLayout.CENTER);
            contentPanel.setVisible(true);
        }
        controller.connect(location, !showFavorite);
        FtpSite site = (FtpSite) location.getSite();
        updateStatusLabel(site);
        // Only on the constructor's path (showFavorite false) does a non-empty site start
        // directory steer a local panel; an empty start directory skips this.
        if (!showFavorite && !site.getStartDir().equals("")) {
            FileEntry start = FileEntry.fromUserString(site.getStartDir());
            if (start != null && start.getLocalFile() != null) {
                // The active panel is tried first; the other panel is tried only when the active
                // one is not a FileChooserPanel.
                BrowserTab activePanel = AppContext.getInstance().getActivePanel();
                if (activePanel instanceof FileChooserPanel) {
                    ((FileChooserPanel) activePanel).setCurrentDirectory(start);
                } else {
                    activePanel = AppContext.getInstance().getOtherPanel();
                    if (activePanel instanceof FileChooserPanel) {
                        ((FileChooserPanel) activePanel).setCurrentDirectory(start);
                    }
                }
            }
        }

    }

    /**
     * When locked, passing the current directory back to setCurrentDirectory hits its equality
     * check, so the new listing comes from collectSelectedItems calling
     * controller.listDirectory(true); otherwise openDirectory reconnects to the same directory.
     */
    @Override
    public final void onFilesChanged() {
        if (isArchiveLocked()) {
            setCurrentDirectory((FtpFile) currentDirectory);
            collectSelectedItems();
        } else {
            openDirectory((FtpFile) currentDirectory, true);
        }
    }

    @Override
    protected final void createFolder() {
        fileTable.requestFocus();
        FileEntry entry = currentDirectory;
        if (entry != null) {
            String dirName = null;
            String location = null;
            // At the root of an S3 site the new folder is a bucket, so a dialog asks for both a
            // bucket name and a location.
            if (((FtpSite) entry.getSite()).isS3() && entry.getCanonicalPath().equals(entry.getSeparator())) {
                NewBucketDialog dialog = new NewBucketDialog(AppContext.getInstance().getFrame(),
                        StringUtil.tran("Input"), StringUtil.tran("Bucket Name"), StringUtil.tran("S3 Location"),
                        new String[] { "US Standard", "US-West (Northern California)", "EU (Ireland)",
                                "Asia Pacific (Singapore)", });
                dialog.setSize(400, 250);
                dialog.setHintText("<HTML>Hint: Bucket names are globally unique. Try to<BR>choose a bucket name like a valid host name and<BR>everything should be lower case.</HTML>");
                DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), dialog);
                dialog.setVisible(true);
                // With no bucket name entered nothing is created and focus goes back to the table.
                if (dialog.bucketName == null) {
                    fileTable.requestFocus();
                    return;
                }
                dirName = dialog.bucketName;
                location = dialog.location;
            } else {
                dirName = JOptionPane.showInputDialog(StringUtil.tran("New directory name") + ":");

                // A cancelled dialog (null) or a name made only of spaces creates nothing.
                if (dirName == null || dirName.trim().equals("")) {
                    fileTable.requestFocus();
                    return;
                }
            }

            FtpFile ftp = (FtpFile) FtpFile.child(entry, dirName);
            ftp.setType((short) 2);

            HashCodeHelper hc = null;
            // Only the bucket dialog sets location, so ordinary folders reach makeDirectory with a
            // null helper.
            if (location != null)
                hc = new HashCodeHelper(location);
            controller.makeDirectory(ftp, hc);
        }
    }

    @Override
    protected final void showRawListing() {
        controller.showRawListing();
    }

    @Override
    protected final void deleteSelected(boolean queued) {
        controller.deleteSelectedFiles(queued);
    }

    /**
     * Each of these three transfer starters checks AppContext's registered flag; when it is false
     * the registration prompt is shown and nothing reaches the controller.
     */
    protected final void startTransfer(List selectedFiles, AclProvider provider, boolean showProgress) {
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
        } else {
            controller.applyToFiles(selectedFiles, provider, showProgress);
        }
    }

    protected final void startTransferWithOptions(List selectedFiles, Map options, MetadataUpdater updater,
            boolean recursive, boolean showProgress) {
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
        } else {
            controller.updateMetadata(selectedFiles, options, updater, recursive, showProgress);
        }
    }

    protected final void startTransferByName(String name, BucketLogging localPath, boolean showProgress) {
        if (!AppContext.getInstance().registered) {
            AppContext.getInstance().showRegistrationRequired();
        } else {
            controller.runRemoteAction(name, localPath, true);
        }
    }

    @Override
    public final void abortConnect() {
        controller.abortConnect();
    }

    /**
     * Any pending connect is aborted before the session is closed.
     */
    @Override
    protected final void onRename() {
        abortConnect();
        controller.closeSession();
    }

    /**
     * A bundled tab first asks its queue to unbundle; when the transfer manager does not report
     * exactly one worker, it only switches to the list view and leaves the controller connected.
     */
    @Override
    protected final void disconnect() {
        if (bundled) {
            unbundle(true);
            if (AppContext.getInstance().getTransferManager().getWorkerCount() != 1) {
                showListView();
                return;
            }

        }
        FtpFile location = (FtpFile) currentDirectory;
        // The current directory is passed along with the panel so the controller knows which
        // location is being disconnected.
        controller.disconnect(this, location);
        setReadOnly(false);
        showListView();
    }

    @Override
    protected final void goToParent() {
        // Focus in a text component means the key belongs to text editing, so navigation is
        // skipped.
        Component component = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (component != null && component instanceof JTextComponent) {
            // The focused text component keeps the key.
        } else {
            FtpFile current = (FtpFile) currentDirectory;
            // no go-up at the root of the path
            if (current != null && current.getParentFile() != null) {
                goUp();
            }
        }
    }

    /**
     * With no current directory the answer comes from isArchiveLocked(); otherwise it is true only
     * when a parent exists.
     */
    @Override
    protected final boolean canGoUp() {
        if (currentDirectory == null) {
            return isArchiveLocked();
        } else if (currentDirectory.getParentFile() != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final FileSystemHandle getCurrentItem() {
        return currentDirectory == null ? null : currentDirectory.getSite();
    }

    /**
     * Order matters: the controller must exist before it is registered as a listener and before
     * createTable reads its comparator. DirectoryComboModel reads getCurrentFile() when built, so
     * it is populated only if a current directory exists at that point.
     */
    public FileBrowserPanel(FileEntry startFile, Comparator comparator, boolean compactView) {
        setRemoteMode(true);
        setFlatView(compactView);
        AppContext.getInstance().getFileChooser().getFileSystemView();
        controller = new FileListModel(this, comparator);
        directoryChangeListener = new FileChooserPropertyListener(this);
        if (directoryChangeListener != null) {
            addPropertyChangeListener(directoryChangeListener);
        }
        addPropertyChangeListener(controller);
        // The UI action map is replaced by one that maps only "Go Up" to the back action.
        ActionMap map = new ActionMap();
        map.put("Go Up", getBackAction());
        SwingUtilities.replaceUIActionMap(this, map);
        controller.refreshListing();

        // Editable path combo listing the current directory and its ancestors.
        pathBox = new JComboBox<>();
        // The lightweight keyboard navigation property lets the arrow keys move through the popup
        // without selecting each item, since selecting in DirectoryComboModel navigates.
        pathBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        pathBox.setEditable(true);
        directoryModel = new DirectoryComboModel(this);
        pathBox.setModel(directoryModel);
        pathBox.setRenderer(new DirectoryComboRenderer(this));
        pathBox.setEditor(new SiteComboBoxEditor(this, currentDirectory));
        pathBox.setAlignmentX(0.0F);
        pathBox.setAlignmentY(0.5F);
        pathBox.setMaximumRowCount(8);

        // fileTable is also assigned inside createTable, which the TableBackedList built there
        // relies on.
        fileTable = createTable();
        buildToolbars();
        // A remote start file is opened with showFavorite false, so its site's start directory can
        // steer a local panel; any other start file leaves the tab in list view.
        if (startFile != null && startFile.isRemote()) {
            initialDirectory = (FtpFile) startFile;
            updateStatusLabel(startFile.getSite());
            openDirectory((FtpFile) startFile, false);
            return;
        }
        showListView();
    }

    @Override
    public final Comparator getComparator() {
        return controller.getComparator();
    }

    protected final BrowserTab asFileBrowser() {
        return this;
    }

    private BaseTable createTable() {
        EditableFileTable model = new EditableFileTable(this);
        // Do main table.
        fileTable = new BaseTable(model);
        {
            // The back and enter actions are bound to their own accelerator keys in the table's
            // focused input map under their action names.
            Action a = getBackAction();
            fileTable.getInputMap(JComponent.WHEN_FOCUSED).put((KeyStroke) a.getValue(Action.ACCELERATOR_KEY),
                    a.getValue(Action.NAME));
            fileTable.getActionMap().put(a.getValue(Action.NAME), a);

            a = getEnterKeyAction();
            fileTable.getInputMap(JComponent.WHEN_FOCUSED).put((KeyStroke) a.getValue(Action.ACCELERATOR_KEY),
                    a.getValue(Action.NAME));
            fileTable.getActionMap().put(a.getValue(Action.NAME), a);

        }
        fileTable.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
        fileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        fileTable.setShowGrid(false);
        // The table and the list share this selection model, so selecting in one selects in the
        // other.
        fileTable.setSelectionModel(selectionModel);
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change triggers a recount, not each
                // intermediate step of a drag.
                if (!e.getValueIsAdjusting())
                    updateSelectionStatus(FileBrowserPanel.this, null);
            }
        });
        // Typing a key does not start editing a cell; edits start through the cell editor's own
        // triggers.
        fileTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        Font tableFont = GlobalOption.getInstance().getTableFont();
        // Row height is the font size with a floor of 17, plus 2: a 12-point font gives 19 and a
        // 20-point font gives 22.
        fileTable.setRowHeight(Math.max(tableFont.getSize(), 17) + 2);
        fileTable.setRowMargin(0);

        fileTable.setColumnModel(getColumnModel());

        // The cast assumes the controller's comparator is a FileEntryComparator; its sort field
        // and direction seed the header's sort state.
        FileEntryComparator comparator = (FileEntryComparator) controller.getComparator();
        ColumnModelState currentState = new ColumnModelState(comparator.sortField, comparator.ascending);
        JTableHeader header = fileTable.getTableHeader();
        // Columns cannot be reordered, so column 0 stays the name column that getValueAt(row, 0)
        // reads throughout.
        header.setReorderingAllowed(false);
        header.addMouseListener(new HeaderMouseListener(this, header, currentState));

        FileCellRenderer cellRenderer = new FileCellRenderer(this, true);
        // One renderer is registered for the classes of columns 0 through 7.
        for (int i = 0; i <= 7; i++) {
            fileTable.setDefaultRenderer(model.getColumnClass(i), cellRenderer);
        }

        // Name column contents should be editable.
        cellEditor = new FileCellEditor(fileTable, focusLostListener);
        getColumnModel().getColumn(0).setCellEditor(cellEditor);
        // The list must be created after fileTable is assigned, because its constructor reads
        // browser.fileTable.
        TableBackedList list = new TableBackedList(this, model.listModel);
        list.setSelectionModel(selectionModel);
        fileTable.addMouseListener(new ListMouseAdapter(this, list));
        fileList = list;

        return fileTable;
    }

    /**
     * Opens a row only when exactly one row is selected.
     */
    @Override
    public final void onAction() {
        int index = fileTable.getSelectedRow();
        if (index >= 0 && fileTable.getSelectedRowCount() == 1) {
            openRow(index);
        }
    }

    @Override
    public final void openRow(int index) {
        if (index == 0) {
            // Row 0 leads to the parent directory.
            if (currentDirectory.getParentFile() != null) {
                goUp();
            }
        } else if (index > 0) {
            // The row's column 0 holds the entry.
            FtpFile listingFile = (FtpFile) fileTable.getModel().getValueAt(index, 0);

            if (listingFile.isDirectory()) {
                fileList.clearSelection();
                setCurrentDirectory(listingFile);
            } else if (listingFile.isNonCanonical() && ((FtpSite) listingFile.getSite()).isKeepPath()) {
                FtpFile parent = (FtpFile) listingFile.getParentFile();
                FtpFile goToDirectory = FtpFile.resolve(parent != null ? parent : listingFile, listingFile
                        .getDescription());
                if (goToDirectory != null) {
                    fileList.clearSelection();
                    setCurrentDirectory(goToDirectory);
                }
            } else {

                // For plain files the double-click option picks the action: 1 moves to the other
                // panel, 0 copies, any other value only logs.
                if (GlobalOption.getInstance().getDoubleClickRemote() == 1) {
                    moveSelectedToOther();
                } else if (GlobalOption.getInstance().getDoubleClickRemote() == 0) {
                    copySelectedToOther();
                } else {
                    LOG2.debug("#2. Not traversable.");
                }
            }
        }

    }

    // Stops any edit in progress, then cancels one that would not stop.
    final void commitEdit() {
        // Called from the focus-lost listener, onDirectoryChanged and both selection-clearing
        // helpers, so a pending edit is settled before the listing or selection changes.
        if (fileTable != null) {
            if (fileTable.isEditing()) {
                fileTable.getCellEditor().stopCellEditing();
            }
        }
        if (fileTable != null) {
            if (fileTable.isEditing()) {
                fileTable.getCellEditor().cancelCellEditing();
            }
        }
    }

    public final TableModelListener createTableModelListener() {
        return new TableChangeListener(this);
    }

    /**
     * Moving to the directory already shown fires nothing; it only makes the editor editable when
     * the combo text does not resolve back to that directory. A non-directory is logged and
     * ignored.
     */
    public final void setDirectory(FtpFile aDirectory, boolean triggerEvent) {
        FtpFile oldDirectory = (FtpFile) currentDirectory;

        if (oldDirectory != null && aDirectory.equals(oldDirectory)) {
            if (!aDirectory.equals(FtpFile.resolve(aDirectory, (String) ((SiteComboBoxEditor) pathBox.getEditor())
                    .getItem()))) {
                ((SiteComboBoxEditor) pathBox.getEditor()).setEditable(true);
                LOG2.info("ComboBox's show text is not same to the current directory");
            }
            return;
        } else if (aDirectory.isDirectory()) {
            currentDirectory = aDirectory;
            getNewFileAction().setEnabled(getNewFileAction().isEnabled());
            AppContext.getInstance().getMainWindow().updateTabTitles(this);
        } else {
            LOG2.error("The existed dir is not a directory. May need to put it in queue and switch the directory to its father.");
            return;
        }

        // With triggerEvent true every property listener, the controller among them, receives the
        // change; with false only onDirectoryChanged runs, with an event built the same way. Old
        // and new differ here, since an equal non-null old directory returned earlier.
        if (triggerEvent) {
            firePropertyChange("directoryChanged", oldDirectory, currentDirectory);
        } else {
            onDirectoryChanged(new PropertyChangeEvent(this, "directoryChanged", oldDirectory, currentDirectory));
        }
    }

    /**
     * Settles any edit, registers the new directory on the current site, clears the selection,
     * scrolls to the top and, if the combo does not already show it, repopulates the combo and
     * refreshes the counts, status and tab titles.
     */
    final void onDirectoryChanged(PropertyChangeEvent event) {
        LOG2.debug("Do directory changed");
        commitEdit();
        FtpFile aDirectory = (FtpFile) event.getNewValue();

        // Register new directory on its FTPSite.
        if (currentDirectory != null)
            currentDirectory.getSite().registerFile(aDirectory);

        // Set the current directory to the directory that was changed to.
        if (currentDirectory != null) {
            // Within the same site currentDirectory is left as it is, since setDirectory has
            // already stored it; a different site replaces it.
            if (!currentDirectory.getSite().getSiteId().equals(aDirectory.getSite().getSiteId()))
                currentDirectory = aDirectory;
        } else {
            currentDirectory = aDirectory;
        }

        // Clear the selected rows.
        selectionModel.clearSelection();

        // Scroll to the top of the file table.
        if (fileTable != null) {
            DialogUtil.scrollToRow(fileTable, 0);
        }

        // populate ends by selecting the directory, which calls back into setCurrentDirectory;
        // because the new directory then becomes the combo's selection, this check stops a repeat
        // for the same directory.
        if (directoryModel != null && aDirectory != null && !aDirectory.equals(directoryModel.getSelectedItem())) {
            ((DirectoryComboModel) directoryModel).populate(aDirectory);

            getNewFolderAction().setEnabled(aDirectory.canWrite());
            getBackAction().setEnabled(getBackAction().isEnabled());
            folderCount = controller.getDirectoryCount();
            fileCount = controller.getFileCount();
            updateStatusLabel(getCurrentItem());
            AppContext.getInstance().getMainWindow().updateTabTitles(this);
        } else {
            // Reached when there is no combo model, no new directory, or the new directory is
            // already the combo's selection; counts and status are then left as they were.
            LOG2.error("#3 Error: Current Directory is null");
        }

    }

    @Override
    public final void refreshListing() {
        controller.startSearch();
    }

    // Recounts the listing and shows the selection summary in the header label.
    static void updateSelectionStatus(FileBrowserPanel browser, TableModelEvent event) {
        // Does nothing until createTable has assigned fileList.
        if (browser.fileList != null) {
            browser.folderCount = browser.controller.getDirectoryCount();
            browser.fileCount = browser.controller.getFileCount();
            browser.totalSize = browser.controller.getTotalSize();
            int[] selectedIndices = browser.fileList.getSelectedIndices();
            StringBuffer buffer = new StringBuffer();
            // With more than one row selected the table model is made read-only, so names cannot
            // be edited during a multi-selection.
            if (selectedIndices.length > 1) {
                ((EditableFileTable) browser.fileTable.getModel()).setReadOnly(true);
            } else {
                ((EditableFileTable) browser.fileTable.getModel()).setReadOnly(false);
            }
            browser.selectedCount = selectedIndices.length;
            browser.selectedSize = 0L;
            // The list's selected indices are used as table rows because both share one selection
            // model. Only existing non-directories count: files of 100 and 250 bytes plus a folder
            // give 350.
            for (int i = 0; i < selectedIndices.length; i++) {
                FileEntry entry = (FileEntry) browser.fileTable.getModel().getValueAt(selectedIndices[i], 0);
                if (entry != null && entry.exists2() && !entry.isDirectory()) {
                    browser.selectedSize += entry.getLength();
                }
            }
            // The label reads as folder count, file count and selected count, followed by selected
            // size over total size in parentheses.
            buffer.append(browser.folderCount + " " + StringUtil.tran("Folders") + ", " + browser.fileCount + " "
                    + StringUtil.tran("Files") + ", " + browser.selectedCount + " " + StringUtil.tran("Selected")
                    + " (" + DialogUtil.formatByteSize(browser.selectedSize) + " / "
                    + DialogUtil.formatByteSize(browser.totalSize) + ")");
            // A bundled tab gets a thread label, always numbered 1 here.
            if (browser.bundled) {
                buffer.append("[" + StringUtil.tran("Thread") + " 1]");
            }
            browser.headerLabel.setText(buffer.toString());
        }
    }

    /**
     * The edit is settled before the shared selection is cleared for both the table and the list.
     */
    static void clearSelectionOnChange(FileBrowserPanel browser, PropertyChangeEvent event) {
        browser.commitEdit();
        browser.selectionModel.clearSelection();
    }

    /**
     * Same steps as clearSelectionOnChange: settle the edit, then clear the selection.
     */
    static void clearSelectionOnFileSelectionChange(FileBrowserPanel browser, PropertyChangeEvent event) {
        browser.commitEdit();
        browser.selectionModel.clearSelection();
    }
}
