/*
 * Shows a local directory in a table and handles navigation, folder creation and opening of its
 * entries. setCurrentDirectory is the single entry point for changing folders: it resolves a
 * usable directory, updates currentDirectory and fires "directoryChanged". The panel registers the
 * table model and a ChooserPropertyListener for that event, and the static doDirectoryChanged
 * refreshes the combo box, actions, counts and tab titles. The table, the DelegatingList and the
 * status listener all share one selection model, and updateSelectedFiles copies that selection
 * into selectedItems. The validated flag and currentDirectory are state shared across these steps.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import resources.bundle.StringUtil;

import sun.awt.shell.ShellFolder;

public final  class FileChooserPanel extends FilePanel {
    /**
     * Built in the constructor, one entry per FileSystemView root, or one per shell combo-box
     * folder when that list replaces a single root.
     */
    FileEntry[]               roots;
    private PropertyChangeListener propertyListener = null;
    JList                     list;
    /**
     * Also added as a property change listener, so it receives every "directoryChanged" event
     * fired by setCurrentDirectory.
     */
    FileSearchModel        tableModel      = null;
    long                      folderCount       = 0;
    long                      fileCount        = 0;
    long                      totalSize       = 0;
    int                       selectedCount   = 0;
    long                      selectedSize    = 0;
    int                       anchorRow       = -1;
    long                      elapsedA        = 0;
    long                      elapsedB        = 0;
    FileEntry           currentDirectory = null;
    /**
     * Set by goUp to the directory that was just left, and by createFolder to the folder it has
     * just made.
     */
    FileEntry                 selectedFile    = null;
    private FileEntry                 defaultDirectory = null;
    DirectoryComboBoxModel    directoryModel  = null;
    /**
     * Reset to false on every accepted directory change; while it is false, each
     * updateSelectedFiles call asks the table model to reload the folder.
     */
    boolean                   validated       = false;
    private FocusListener focusListener = new FocusLostHandler(this);
    /**
     * Rebuilds selectedItems from the table's selected rows, mapping each entry to itself; rows
     * whose value is null are skipped, and an exception for one row is logged without stopping the
     * others.
     */
    public final void updateSelectedFiles() {
        int[] rows = this.fileTable.getSelectedRows();
        this.selectedItems.clear();
        for (int i = 0; i < rows.length; i++) {
            FileEntry f = (FileEntry) this.fileTable.getValueAt(rows[i], 0);
            if (f != null) {
                try {
                    this.selectedItems.put(f, f);
                } catch (Exception e) {
                    LOG.error(e.getMessage());
                }
            }
        }
        if (!this.validated) {
            try {
                this.tableModel.reloadFolder();
            } catch (Exception vfe) {
                LOG.error(vfe.getMessage());
                System.out.println("Validate File Cache exception: " + vfe.getMessage());
            }
        }
    }

    /**
     * For non-linked entries the parent comes from the FileSystemView, and the entry's own
     * getParentFile is the fallback when that yields null; nothing happens when neither gives a
     * parent.
     */
    private void goUp() {
        FileEntry current = this.currentDirectory;
        FileEntry parent = null;
        if (!current.isLinked()) {
            parent = FileEntry.fromFile(AppContext.getInstance().getFileChooser().getFileSystemView().getParentDirectory(current.getLocalFile()));
        }
        if (parent == null) {
            parent = current.getParentFile();
        }
        if (parent != null) {
            this.selectedFile = current;
            setCurrentDirectory(parent);
        }
    }

    @Override 
    public final FileEntry getCurrentFile() {
        return this.currentDirectory;
    }

    @Override 
    protected final void goToPath(String path) {
        // Navigates only when a current directory already exists; setCurrentDirectory then ignores
        // the parsed path if it does not exist.
        FileEntry directory = this.currentDirectory;
        FileEntry item = null;
        if (directory != null) {
            item = FileEntry.fromPath(path);
            setCurrentDirectory(item);
        }
    }

    /**
     * A non-null dir that does not exist is ignored completely: no state changes and no event
     * fires. A null dir falls back to defaultDirectory, then to the configured download path, then
     * to the FileSystemView default directory, using the first that exists.
     */
    public final void setCurrentDirectory(FileEntry dir) {
        LOG.debug("Set current directory:" + (dir == null ? "NULL" : dir.getAbsolutePath()));
        FileEntry oldValue = this.currentDirectory;
        if (dir == null || dir.exists2()) {
            this.validated = false;
            FileEntry dir2 = dir;
            if (dir2 == null) {
                if (this.defaultDirectory != null && this.defaultDirectory.exists2()) {
                    dir2 = this.defaultDirectory;
                } else {
                    FileEntry path = FileEntry.fromUserString(GlobalOption.getInstance().getDefaultDownloadPath());
                    if (path != null && path.exists2()) {
                        dir2 = path;
                    } else {
                        dir2 = null;
                    }
                }
                if (dir2 == null) {
                    dir2 = FileEntry.fromFile(AppContext.getInstance().getFileChooser().getFileSystemView().getDefaultDirectory());
                }
            }
            // Only a real change of directory updates state and fires the event, so setting the
            // same folder again is a no-op apart from resetting validated.
            if (this.currentDirectory == null || !this.currentDirectory.equals(dir2)) {
                FileEntry last = null;
                if (!dir2.isLinked()) {
                    // Climbs toward the root until the chooser reports a traversable folder, or
                    // until the parent lookup returns the same object it was given; for example, a
                    // non-traversable /a/b/x moves on to /a/b.
                    do {
                        if (AppContext.getInstance().getFileChooser().isTraversable(dir2.getLocalFile()) || last == dir2) {
                            break;
                        }
                        last = dir2;
                        dir2 = FileEntry
                            .fromFile(AppContext.getInstance().getFileChooser().getFileSystemView().getParentDirectory(dir2.getLocalFile()));
                    } while (dir2 != null);
                    // no traversable ancestor found: fall back to the topmost one reached
                    if (dir2 == null) {
                        dir2 = last;
                    }
                } else {
                    // For linked entries, climbs with getParentFile until a directory is reached
                    // or the parent is the same object as the previous step.
                    while (!dir2.isDirectory() && last != dir2) {
                        last = dir2;
                        dir2 = dir2.getParentFile();
                    }
                }
                // Called before the field is overwritten, so the old and new directories are both
                // still available to it.
                syncPeerNavigate(this.currentDirectory, dir2);
                this.currentDirectory = dir2;
                // The filter is cleared before the event fires, so listeners see an unfiltered
                // view of the new folder.
                setFilterText("");
                firePropertyChange("directoryChanged", oldValue, this.currentDirectory);
            }
        }
    }

    /**
     * Rebuilds the current directory from the combo box's selected item. If the item's absolute
     * path ends with its display name, that path is used; otherwise only the name is used, and
     * when FileSystemView cannot build a file from it, the name is resolved as a child of the
     * current directory.
     */
    @Override 
    public final void onFilesChanged() {
        String path = null;
        // With no path box, or a selected item that is not an existing directory, path stays null
        // and the method returns without changing anything.
        if (this.pathBox != null && this.directoryModel.selectedItem.exists2() && this.directoryModel.selectedItem.isDirectory()) {
            String absPath = this.directoryModel.selectedItem.getAbsolutePath();
            String name = this.directoryModel.selectedItem.getName2();
            if (absPath.endsWith(name)) {
                path = absPath;
            } else {
                path = name;
            }
        }
        if (path == null) {
            return;
        }
        File newDir = AppContext.getInstance().getFileChooser().getFileSystemView().createFileObject(path);
        if (newDir != null) {
            setCurrentDirectory(FileEntry.fromFile(newDir));
        } else {
            setCurrentDirectory(FileEntry.child(this.currentDirectory, path));
        }
        updateSelectedFiles();
    }

    @Override 
    protected final void deleteSelected(boolean queued) {
        this.tableModel.deleteSelectedFiles();
    }

    @Override 
    protected final void showRawListing() {
        this.tableModel.startDirectoryScan();
    }

    /**
     * Does nothing without a current directory or with an empty launcher setting; otherwise the
     * launch helper is picked by platform, and the directory is passed as the local file.
     */
    @Override 
    protected final void openTerminal() {
        FileEntry dir = this.currentDirectory;
        String launcher = GlobalOption.getInstance().getShellCommand();
        String parameters = GlobalOption.getInstance().getShellParameters();
        if (dir != null && launcher != null && !launcher.equals("")) {
            if (DesktopOpener.isMac()) {
                DesktopOpener.launchInMacApp(launcher, parameters, dir.getLocalFile(), null);
            } else if (DesktopOpener.isWindows()) {
                DesktopOpener.launchViaShell(launcher, parameters, dir.getLocalFile(), null);
            } else {
                DesktopOpener.launchWithTemplate(launcher, parameters, dir.getLocalFile(), null);
            }
        }
    }

    /**
     * Asks for a name and creates the folder inside the current directory. A cancelled or blank
     * input only gives focus back to the table. Linked directories build the child through
     * FileUtil.createEntry, so they must be FileUtil instances.
     */
    @Override 
    protected final void createFolder() {
        FileEntry fFolder;
        FileEntry dir = this.currentDirectory;
        if (dir != null) {
            this.fileTable.requestFocus();
            String input = JOptionPane.showInputDialog(StringUtil.tran("New directory name") + ":");
            if (input != null && !input.trim().equals("")) {
                try {
                    if (!dir.isLinked()) {
                        fFolder = FileEntry.child(dir, input);
                    } else {
                        fFolder = FileUtil.createEntry((FileUtil) dir, input, false);
                    }
                    // On failure an error dialog is shown (message type 0 is
                    // JOptionPane.ERROR_MESSAGE), and the method returns before selection and
                    // focus are updated.
                    if (fFolder.makeDirectory(null)) {
                        this.fileTable.clearSelection();
                        this.selectedFile = fFolder;
                    } else {
                        JOptionPane.showMessageDialog(this, StringUtil.tran("Failed to create the new folder."), AppContext.title, 0);
                        return;
                    }
                } catch (Exception fe) {
                    JOptionPane.showMessageDialog(this, AppContext.title + AppContext.separator + fe.getMessage(), AppContext.title, 0);
                    return;
                }
                this.fileTable.requestFocus();
                updateSelectedFiles();
                return;
            }
            this.fileTable.requestFocus();
        }
    }

    /**
     * Skipped while a text component owns keyboard focus, so this navigation does not happen while
     * the user is typing in a text field.
     */
    @Override 
    protected final void goToParent() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if (c == null || !(c instanceof JTextComponent)) {
            if (this.currentDirectory.getParentFile() != null) {
                goUp();
            }
        }
    }

    @Override 
    protected final boolean canGoUp() {
        // Only the entry's own getParentFile decides this, not the FileSystemView parent that goUp
        // tries first.
        if (this.currentDirectory.getParentFile() != null) {
            return true;
        }
        return false;
    }

    @Override 
    public final boolean isArchiveLocked() {
        return true;
    }

    @Override 
    public final FileSystemHandle getCurrentItem() {
        return LocalSite.getInstance();
    }

    /**
     * The order matters: the table model must exist before setCurrentDirectory(null), because it
     * is already listening for the event. The path box and combo model are built afterwards, so
     * the first "directoryChanged" runs while directoryModel is still null, and
     * doDirectoryChanged's null check covers that case.
     */
    public FileChooserPanel(FileEntry defaultFolder, Comparator fec, boolean flatView) {
        setRemoteMode(false);
        setFlatView(flatView);
        this.tableModel = new FileSearchModel(this, fec);
        this.defaultDirectory = defaultFolder;
        this.propertyListener = new ChooserPropertyListener(this);
        if (this.propertyListener != null) {
            addPropertyChangeListener(this.propertyListener);
        }
        addPropertyChangeListener(this.tableModel);
        ActionMap map = new ActionMap();
        map.put("Go Up", getBackAction());
        SwingUtilities.replaceUIActionMap(this, map);
        File[] roots2 = AppContext.getInstance().getFileChooser().getFileSystemView().getRoots();
        if (roots2 != null && roots2.length == 1) {
            // The shell folder list replaces the single root only when its first element is the
            // very same File object as that root.
            File[] folders = (File[]) ShellFolder.get("fileChooserComboBoxFolders");
            if (folders != null && folders.length > 0 && roots2[0] == folders[0]) {
                roots2 = folders;
                LOG.debug("Use shell folder.");
            }
        }
        if (roots2 != null) {
            this.roots = new FileEntry[roots2.length];
            for (int i = 0; i < roots2.length; i++) {
                this.roots[i] = FileEntry.fromFile(roots2[i]);
            }
        }
        // Resolves the starting directory from the default chain, so that the combo editor created
        // below gets an already resolved folder.
        setCurrentDirectory(null);
        this.pathBox = new JComboBox<>();
        this.pathBox.putClientProperty("JComboBox.lightweightKeyboardNavigation", "Lightweight");
        this.pathBox.setEditable(true);
        this.directoryModel = new DirectoryComboBoxModel(this);
        this.pathBox.setModel(this.directoryModel);
        this.pathBox.setRenderer(new PathBoxCellRenderer(this));
        this.pathBox.setEditor(new DirectoryComboEditor(this, this.currentDirectory));
        this.pathBox.setAlignmentX(0.0f);
        this.pathBox.setAlignmentY(0.5f);
        this.pathBox.setMaximumRowCount(8);
        this.pathBox = this.pathBox;
        this.fileTable = createTable();
        buildToolbars();
    }

    @Override 
    public final Comparator getComparator() {
        return this.tableModel.getComparator();
    }

    /**
     * Builds the table over a ParentEntryModel, binds the back and Enter actions to their own
     * accelerator keys and names, and wires up sorting, rendering and editing. The selection model
     * is shared with a DelegatingList, which the mouse adapter uses and openRow clears.
     */
    private BaseTable createTable() {
        ParentEntryModel m = new ParentEntryModel(this);
        this.fileTable = new BaseTable(m);
        Action copyPath2 = getBackAction();
        this.fileTable.getInputMap(0).put((KeyStroke) copyPath2.getValue("AcceleratorKey"), copyPath2.getValue("Name"));
        this.fileTable.getActionMap().put(copyPath2.getValue("Name"), copyPath2);
        Action copyPath3 = getEnterKeyAction();
        this.fileTable.getInputMap(0).put((KeyStroke) copyPath3.getValue("AcceleratorKey"), copyPath3.getValue("Name"));
        this.fileTable.getActionMap().put(copyPath3.getValue("Name"), copyPath3);
        this.fileTable.setComponentOrientation(AppContext.getInstance().getFileChooser().getComponentOrientation());
        this.fileTable.setAutoResizeMode(0);
        this.fileTable.setShowGrid(false);
        this.fileTable.setSelectionModel(this.selectionModel);
        this.selectionModel.addListSelectionListener(new SelectionStatusListener(this, this.headerLabel, this.selectionModel));
        this.fileTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        Font f = GlobalOption.getInstance().getTableFont();
        // Height is the larger of the font size and 17, plus 2: a 12-point font gives 19 pixels,
        // and a 20-point font gives 22.
        this.fileTable.setRowHeight(Math.max(f.getSize(), 17) + 2);
        this.fileTable.setRowMargin(0);
        this.fileTable.setColumnModel(getColumnModel());
        // Assumes the table model's comparator is a FileEntryComparator, whose sort field and
        // direction seed the header's sort state.
        FileEntryComparator comparator = (FileEntryComparator) this.tableModel.getComparator();
        ColumnModelState sorter = new ColumnModelState(comparator.sortField, comparator.ascending);
        JTableHeader header = this.fileTable.getTableHeader();
        header.setReorderingAllowed(false);
        header.addMouseListener(new HeaderMouseHandler(this, header, sorter));
        FileCellRenderer r = new FileCellRenderer(this, true);
        // One renderer instance is registered for the classes of columns 0 through 7.
        for (int i = 0; i <= 7; i++) {
            this.fileTable.setDefaultRenderer(m.getColumnClass(i), r);
        }
        this.cellEditor = new FileCellEditor(this.fileTable, this.focusListener);
        getColumnModel().getColumn(0).setCellEditor(this.cellEditor);
        DelegatingList dl = new DelegatingList(this, m.listModel);
        dl.setSelectionModel(this.selectionModel);
        this.fileTable.addMouseListener(new ListMouseAdapter(this, dl));
        this.list = dl;
        return this.fileTable;
    }

    /**
     * Acts only when exactly one row is selected.
     */
    @Override 
    public final void onAction() {
        int row = this.fileTable.getSelectedRow();
        if (row >= 0 && this.fileTable.getSelectedRowCount() == 1) {
            openRow(row);
        }
    }

    /**
     * Row 0 is handled as the parent row and goes up when a parent exists. A directory row
     * navigates into that directory. For other rows, a network path that resolves to a directory
     * is navigated into, linked files are left alone, and local files follow the double-click
     * option: 3 opens, 0 copies and 1 moves to the other panel, while other values do nothing.
     */
    @Override
    public final void openRow(int row) {
        if (row == 0) {
            if (this.currentDirectory.getParentFile() != null) {
                goUp();
            }
        } else if (row > 0) {
            FileEntry fileEntry = (FileEntry) this.fileTable.getModel().getValueAt(row, 0);
            if (fileEntry.isDirectory()) {
                // Clearing the list also clears the table, because both use the same selection
                // model.
                this.list.clearSelection();
                setCurrentDirectory(fileEntry);
                return;
            }
            String path = null;
            try {
                path = fileEntry.getPath();
            } catch (IOException ie) {
                LOG.error(ie);
            }
            FileUtil fu = null;
            if (FileUtil.isNetworkPath(path)) {
                fu = FileUtil.fromNetworkPath(path);
            }
            if (fu != null && fu.isDirectory()) {
                setCurrentDirectory(fu);
            } else if (fileEntry.isLinked()) {
            } else {
                if (GlobalOption.getInstance().getDoubleClickLocal() == 3) {
                    openFile(fileEntry);
                } else if (GlobalOption.getInstance().getDoubleClickLocal() == 0) {
                    copySelectedToOther();
                } else if (GlobalOption.getInstance().getDoubleClickLocal() == 1) {
                    moveSelectedToOther();
                }
            }
        }
    }

    /**
     * First tries to commit the edit; if the editor refuses and editing is still active, the edit
     * is cancelled so that navigation never leaves an editor open.
     */
    void stopEditing() {
        if (this.fileTable != null && this.fileTable.isEditing()) {
            this.fileTable.getCellEditor().stopCellEditing();
        }
        if (this.fileTable != null && this.fileTable.isEditing()) {
            this.fileTable.getCellEditor().cancelCellEditing();
        }
    }

    public static void clearFileCache() {
        AppContext.getInstance().getFileView().clearIconCache();
    }

    @Override 
    public final void refreshListing() {
        this.tableModel.restartRefresh();
    }

    /**
     * Handles a directory change. It stops editing, clears the icon cache, makes this panel
     * active, registers the directory with its site and clears the selection. The rest runs only
     * when the combo box does not already show the new directory.
     */
    static void doDirectoryChanged(FileChooserPanel panel, PropertyChangeEvent event) {
        LOG.debug("Do directory changed");
        panel.stopEditing();
        clearFileCache();
        AppContext.getInstance().setActivePanel(panel);
        FileSystemHandle handle = panel.currentDirectory.getSite();
        handle.registerFile(panel.currentDirectory);
        panel.selectionModel.clearSelection();
        if (panel.directoryModel != null && panel.currentDirectory != null
                && !panel.currentDirectory.equals(panel.directoryModel.getSelectedItem())) {
            panel.directoryModel.insertDirectory(panel.currentDirectory);
            // The New Folder action follows whether the new directory is writable.
            panel.getNewFolderAction().setEnabled(panel.currentDirectory.canWrite());
            GoUpAction upAction;
            boolean enabled;
            // For linked directories the up action is always enabled; for local ones it is
            // disabled only at a FileSystemView root.
            if (panel.currentDirectory.isLinked()) {
                upAction = panel.getBackAction();
                enabled = true;
            } else {
                upAction = panel.getBackAction();
                enabled = !AppContext.getInstance().getFileChooser().getFileSystemView().isRoot(panel.currentDirectory.getLocalFile());
            }
            upAction.setEnabled(enabled);
            // The counts are read from the table model at the time of the event, so they reflect
            // whatever the model holds when this handler runs.
            panel.folderCount = panel.tableModel.getDirectoryCount();
            panel.fileCount = panel.tableModel.getRegularFileCount();
            panel.setCurrentItem(LocalSite.getInstance());
            AppContext.getInstance().getMainWindow().updateTabTitles(panel);
            return;
        }
        if (panel.currentDirectory == null) {
            LOG.debug("#3 Error: Current Directory is null");
        }
    }
}
