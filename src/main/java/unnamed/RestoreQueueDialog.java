/*
 * Non-modal dialog that lists saved queue files on the left and shows the transfers of the
 * selected file in a table on the right. Small listener classes forward UI events to the static
 * handlers here, each of which takes the dialog as its first argument. FileScanThread is started
 * when the dialog is built and again when the show-crashed option changes, and FileLoadThread
 * loads the chosen file into queueModel. Restore passes the selected file to the owning QueuePanel
 * and closes the dialog; Delete removes the entry after confirmation and loads the next one.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class RestoreQueueDialog extends JDialog {

    /**
     * Shared by all dialogs; the handlers report caught errors through it.
     */
    static Log LOG = LogFactory.getLog(RestoreQueueDialog.class);
    /**
     * Created on first use by getSortOrder and then reused for every later call.
     */
    private static Comparator sortOrder = null;
    /**
     * Receives the file chosen with Restore through loadQueue.
     */
    QueuePanel owner = null;
    /**
     * Model of the queue table
     */
    TransferQueue queueModel;
    /**
     * Bound to the root pane after packing, so it can act on the dialog as a whole.
     */
    private RestoreQueueCloseAction closeListener = new RestoreQueueCloseAction(this);
    /**
     * List model for the queue list
     */
    QueueFileListModel listModel = null;
    private JButton closeButton;
    private JButton deleteButton;
    private JButton helpButton;
    JButton restoreButton;
    JCheckBox showCrashedBox;
    JCheckBox showOnStartupBox;
    JList queueList;
    private JPanel southPanel;
    private JPanel westPanel;
    private JPanel eastPanel;
    private JPanel leftPanel;
    private JPanel centerPanel;
    private JPanel optionsPanel;
    private JScrollPane listScroll;
    private JScrollPane tableScroll;
    private JSplitPane splitPane;
    /**
     * Table used to display the files in the queue
     */
    JTable queueTable;

    /**
     * Returns the order in which the queues are sorted.
     */
    public static Comparator getSortOrder() {
        // The first call creates a ModifiedDateComparator, and every later call returns that same
        // instance.
        if (sortOrder == null)
            sortOrder = new ModifiedDateComparator();

        return sortOrder;
    }

    /**
     * Constructor
     *
     * @param owner Owner queue panel
     */
    public RestoreQueueDialog(QueuePanel owner) {
        // The final false makes the dialog modeless, so the main frame stays usable while it is
        // open.
        super(AppContext.getInstance().getFrame(), StringUtil.tran("Restore Queue"),
                false);
        listModel = new QueueFileListModel(new Vector());

        this.owner = owner;

        RestoreQueueDialog dialog = this;

        dialog.splitPane = new JSplitPane();
        dialog.leftPanel = new JPanel();
        dialog.optionsPanel = new JPanel();
        dialog.showOnStartupBox = new JCheckBox();
        dialog.showCrashedBox = new JCheckBox();
        dialog.centerPanel = new JPanel();
        dialog.listScroll = new JScrollPane();
        dialog.queueList = new JList(dialog.listModel);
        dialog.tableScroll = new JScrollPane();
        // createTable also assigns queueModel and queueTable itself before returning the table.
        dialog.queueTable = dialog.createTable();
        dialog.southPanel = new JPanel();
        dialog.eastPanel = new JPanel();
        dialog.closeButton = new JButton();
        dialog.restoreButton = new JButton();
        dialog.westPanel = new JPanel();
        dialog.helpButton = new JButton();
        dialog.deleteButton = new JButton();

        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        dialog.splitPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The list side starts 180 pixels wide.
        dialog.splitPane.setDividerLocation(180);
        dialog.splitPane.setDividerSize(2);
        dialog.leftPanel.setLayout(new BorderLayout());

        ResourceBundle resourcesBundle = ResourceBundle.getBundle("resources/bundle/strings");
        dialog.optionsPanel.setBorder(BorderFactory.createTitledBorder(resourcesBundle.getString("Options")));
        dialog.optionsPanel.setLayout(new BorderLayout());

        dialog.showOnStartupBox.setText(resourcesBundle.getString("Show_on_startup"));
        dialog.showOnStartupBox.addActionListener(new StartupOptionListener(dialog));

        dialog.optionsPanel.add(dialog.showOnStartupBox, BorderLayout.PAGE_END);

        // This default is replaced by the saved option further down, once the scan thread has
        // started.
        dialog.showCrashedBox.setSelected(true);
        dialog.showCrashedBox.setText(resourcesBundle.getString("Show_crashed"));
        dialog.showCrashedBox.addActionListener(new RestoreQueueShowCrashedListener(dialog));

        dialog.optionsPanel.add(dialog.showCrashedBox, BorderLayout.PAGE_START);

        dialog.leftPanel.add(dialog.optionsPanel, BorderLayout.SOUTH);

        dialog.centerPanel.setLayout(new BorderLayout());

        // Preferred sizes of 250x200 for the list and 350x200 for the table set the initial size
        // that pack computes.
        dialog.listScroll.setPreferredSize(new Dimension(250, 200));

        dialog.queueList.addMouseListener(new RestoreQueueListMouseListener(dialog));

        dialog.listScroll.setViewportView(dialog.queueList);

        dialog.centerPanel.add(dialog.listScroll, BorderLayout.CENTER);

        dialog.leftPanel.add(dialog.centerPanel, BorderLayout.CENTER);

        dialog.splitPane.setLeftComponent(dialog.leftPanel);

        dialog.tableScroll.setPreferredSize(new Dimension(350, 200));
        dialog.queueTable.setModel(dialog.queueTable.getModel());

        dialog.tableScroll.setViewportView(dialog.queueTable);

        dialog.splitPane.setRightComponent(dialog.tableScroll);

        dialog.getContentPane().add(dialog.splitPane, BorderLayout.CENTER);

        dialog.southPanel.setLayout(new BorderLayout());

        dialog.closeButton.setText(resourcesBundle.getString("Close"));
        dialog.closeButton.addActionListener(new RestoreDialogCloseListener(dialog));

        dialog.eastPanel.add(dialog.closeButton);

        dialog.restoreButton.setText(resourcesBundle.getString("Restore"));
        dialog.restoreButton.addActionListener(new RestoreDialogRestoreListener(dialog));

        dialog.eastPanel.add(dialog.restoreButton);

        dialog.southPanel.add(dialog.eastPanel, BorderLayout.EAST);

        dialog.helpButton.setText(resourcesBundle.getString("help"));
        dialog.helpButton.addActionListener(new RestoreQueueHelpListener(dialog));

        dialog.westPanel.add(dialog.helpButton);

        dialog.deleteButton.setText(resourcesBundle.getString("Delete"));
        dialog.deleteButton.addActionListener(new RestoreQueueDeleteListener(dialog));

        dialog.westPanel.add(dialog.deleteButton);

        dialog.southPanel.add(dialog.westPanel, BorderLayout.WEST);

        dialog.getContentPane().add(dialog.southPanel, BorderLayout.SOUTH);
        // Packing comes before centering so the dialog's size is known when it is positioned.
        dialog.pack();

        RestoreQueueDialog dialog2 = this;
        JRootPane rootPane = getRootPane();
        RestoreQueueDialog dialog3 = dialog2;
        NamedAction.bind(rootPane, dialog2.closeListener, 1);

        // The scan thread starts only after every component exists.
        FileScanThread scanThread = new FileScanThread(dialog2);
        scanThread.start();

        // setSelected does not fire ActionEvents, so loading the saved options here neither saves
        // them again nor starts a second scan.
        dialog2.showCrashedBox.setSelected(GlobalOption
                .getInstance().isShowCrashed());

        dialog2.showOnStartupBox.setSelected(GlobalOption
                .getInstance().isRestoreQueueDialog());

        dialog2.tableScroll.getViewport().setBackground(GlobalOption
                .getInstance().getTableBackgroundColor());

        dialog2.queueList.setBackground(GlobalOption.getInstance()
                .getTableBackgroundColor());

        DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
    }

    /**
     * Loads the given file into the queue table
     *
     * @param file File to load
     */
    protected final void loadFile(FileEntry file) {
        // The table is cleared first, so passing null simply leaves it empty. A real file is
        // loaded on its own thread.
        queueModel.clear();

        if (file != null) {
            FileLoadThread t = new FileLoadThread(this, file);

            t.start();

        }
    }

    /**
     * Create queue table
     *
     * @return Reference to queue table
     */
    private JTable createTable() {
        // create table model
        queueModel = new TransferQueue(null);

        // create table
        queueTable = new BaseTable(queueModel);

        // Column headers follow the main frame's orientation, for example right to left.
        queueTable.setComponentOrientation(AppContext.getInstance().getFrame()
                .getComponentOrientation());
        // With auto-resize off, the widths from AppContext.columnWidths are kept and the scroll
        // pane shows a horizontal bar when the columns are wider than the view.
        queueTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        queueTable.setShowGrid(false);

        // default selection model for the table
        DefaultListSelectionModel selModel = new DefaultListSelectionModel();

        queueTable.setSelectionModel(selModel);
        queueTable.setRowMargin(0);
        queueTable.setBackground(GlobalOption
                .getInstance().getTableBackgroundColor());
        queueTable.setFont(GlobalOption
                .getInstance().getTableFont());

        TableColumnModel tableColumnModel = queueTable.getColumnModel();

        tableColumnModel.setColumnMargin(0);

        // prepare header
        TableColumn[] tm = new TableColumn[AppContext.columnNames.length];
        int[] columnOrder = {};

        ColumnModelState po1 = new ColumnModelState(columnOrder);

        // The model must have at least as many columns as AppContext.columnNames, or getColumn
        // fails.
        for (int i = 0; i < AppContext.columnNames.length; i++) {
            tm[i] = tableColumnModel.getColumn(i);

            tm[i].setPreferredWidth(AppContext.columnWidths[i]);

            // The custom header renderer is installed only when BaseTable cannot draw its own sort
            // indicator; the header mouse listener gets po1 in both cases.
            if (!BaseTable.supportsSortIndicator()) {
                tm[i].setHeaderRenderer(po1);
            }
        }

        JTableHeader header = queueTable.getTableHeader();

        // add mouse listener for sorting
        header.addMouseListener(new HeaderMouseListener(header, po1));

        // set our cell renderer
        ProgressCellRenderer renderer = new ProgressCellRenderer(null);

        // One renderer instance serves as the default for each column's class.
        for (int i = 0; i < AppContext.columnNames.length; i++) {
            queueTable.setDefaultRenderer(queueTable.getModel().getColumnClass(i),
                    renderer);
        }

        // Repaints the table when it loses focus.
        queueTable.addFocusListener(new RestoreQueueFocusListener(this));

        return queueTable;
    }

    /**
     * Stores the "show on startup" option when it changed
     */
    static void showOnStartupChanged(RestoreQueueDialog dialog, ActionEvent event) {
        // Settings are written only when the checkbox differs from the stored value, which avoids
        // a save on clicks that change nothing.
        if (GlobalOption.getInstance().isRestoreQueueDialog()
                != dialog.showOnStartupBox.isSelected()) {
            GlobalOption.getInstance().setRestoreQueueDialog(
                    dialog.showOnStartupBox.isSelected());

            GlobalOption.getInstance().saveSettings();
        }
    }

    /**
     * Stores the "show crashed" option and rescans the queue files
     */
    static void showCrashedChanged(RestoreQueueDialog dialog, ActionEvent event) {
        // Unlike the startup option, this one is always saved, and the queue files are scanned
        // again on a new thread.
        GlobalOption.getInstance().setShowCrashed(dialog.showCrashedBox.isSelected());
        GlobalOption.getInstance().saveSettings();
        FileScanThread scanThread = new FileScanThread(dialog);
        scanThread.start();
    }

    /**
     * Loads the queue file selected in the list
     */
    static void queueListClicked(RestoreQueueDialog dialog, MouseEvent event) {
        // getSelectedIndex returns -1 when nothing is selected, so the range check skips loading
        // in that case.
        int selectedIndex = dialog.queueList.getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < dialog.queueList.getModel().getSize()) {
            dialog.loadFile(((QueueFileListModel) dialog.queueList.getModel()).getItem(selectedIndex));
        }
    }

    static void closePressed(RestoreQueueDialog dialog, ActionEvent event) {
        dialog.dispose();
    }

    /**
     * Restores the selected queue file and removes it from the list
     */
    static void restorePressed(RestoreQueueDialog dialog, ActionEvent event) {
        // Any exception goes to both the application logger and the class log, and the dialog is
        // disposed whether or not the restore succeeded.
        try {
            int selectedIndex = dialog.queueList.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < dialog.queueList.getModel().getSize()) {
                dialog.owner.loadQueue(((QueueFileListModel) dialog.queueList.getModel()).getItem(selectedIndex));
            }
            QueueFileListModel model = (QueueFileListModel) dialog.queueList.getModel();
            model.removeItem(selectedIndex);
        } catch (Exception e) {
            AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
            LOG.error(e);
        }
        dialog.dispose();
    }

    static void helpPressed(RestoreQueueDialog dialog, ActionEvent event) {
        // Opens the help page at the anchor for this dialog.
        DialogUtil.openUrl(AppContext.helpUrl + "#2_11");
    }

    /**
     * Deletes the selected queue file after confirmation
     */
    static void deletePressed(RestoreQueueDialog dialog, ActionEvent event) {
        int selectedIndex;
        // Only the Yes answer proceeds. Because the test short-circuits, the selection is read
        // only after the user confirms, and nothing happens when no entry is selected.
        if (JOptionPane.showConfirmDialog(dialog,
                StringUtil.tran("Do you really want to delete the queue file?"), StringUtil.tran("Confirm"),
                JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION
                && (selectedIndex = dialog.queueList.getSelectedIndex()) >= 0) {
            QueueFileListModel model = (QueueFileListModel) dialog.queueList.getModel();
            model.removeItem(selectedIndex);
            // Tells the list that its contents changed over the whole range, so it redraws after
            // the removal.
            model.fireContentsChanged(dialog, 0, model.getSize());
            // When entries remain, the first one is selected and shown; otherwise loadFile(null)
            // clears the table.
            if (model.getSize() > 0) {
                dialog.queueList.setSelectedIndex(0);
                dialog.loadFile(model.getItem(0));
                return;
            }
            dialog.loadFile(null);
        }
    }

}
