/*
 * Shows a modal dialog for browsing logs, with a tree of report nodes on the left, a list on the
 * right, a toolbar with delete, refresh, history and search controls, and a status line at the
 * bottom. The constructor builds the widgets, seeds the tree with a "Transfer Logs" node that
 * holds the current queue's report file, and then calls reloadLogs. reloadLogs rebuilds that
 * node's children and starts a LogTransferThread with the node, the reports directory and a
 * LogCallback. Several fields are package-private, and the listeners are constructed with this
 * dialog. The static helpers deleteSelectedLog and historyChanged act on a dialog passed in. The
 * history spinner starts from the saved GlobalOption value and writes changes back to it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

public final class LogDialog extends JDialog {

    /**
     * Null until the constructor takes the tree's own model from logTree.
     */
    DefaultTreeModel treeModel = null;
    private DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Report Files");
    List logFiles = new ArrayList();
    LogListModel logListModel = new LogListModel();
    /**
     * The file shown first under Transfer Logs. The constructor sets it to the current queue's
     * ".tran" report, and reloadLogs reinserts it on every reload.
     */
    File selectedFile = null;

    String searchText = "";

    /**
     * Built in the constructor before initComponents, because initComponents installs it on
     * historySpinner.
     */
    private SpinnerNumberModel historyModel = null;
    /**
     * This node stays in the tree for the dialog's whole life. Only its children are removed and
     * rebuilt by reloadLogs.
     */
    DefaultMutableTreeNode transferLogsNode = new DefaultMutableTreeNode(StringUtil.tran("Transfer Logs"));

    Comparator fileComparator = new LogFileComparator(this);

    private JButton deleteButton;
    private JButton refreshButton;
    private JLabel historyLabel;
    private JLabel searchLabel;
    JLabel statusLabel;
    private JList logList;
    private JPanel statusPanel;
    private JPanel historyPanel;
    private JPanel searchPanel;
    private JScrollPane listScrollPane;
    private JScrollPane treeScrollPane;
    JSpinner historySpinner;
    private JSplitPane splitPane;
    JTextField searchField;
    private JToolBar toolBar;
    JTree logTree;

    public LogDialog(Frame owner) {
        super(owner, StringUtil.tran("Logs"), true);
        // The allowed range is 1 to 100 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException if the saved history number lies outside that range, so a bad
        // saved value stops the dialog from being built.
        historyModel = new SpinnerNumberModel(
            GlobalOption.getInstance().getHistoryNumber(), 1, 100, 1);
        initComponents();
        // The icon replaces the bundle's "Search" text set in initComponents. The delete and
        // refresh buttons keep their bundle text and also get an icon and a tooltip.
        searchLabel.setIcon(AppContext.SEARCH_ICON);
        searchLabel.setText("");
        deleteButton.setIcon(AppContext.DELETE_ICON);
        deleteButton.setToolTipText(StringUtil.tran("Delete"));
        DialogUtil.flattenButton(deleteButton);
        refreshButton.setIcon(AppContext.REFRESH_ICON);
        refreshButton.setToolTipText(StringUtil.tran("Refresh"));
        DialogUtil.flattenButton(refreshButton);
        logList.setCellRenderer(new ErrorHighlightRenderer());
        searchField.addKeyListener(new SearchKeyListener(this));

        logTree.setCellRenderer(new LogTreeCellRenderer(this));
        logTree.addTreeSelectionListener(new TreeSelectionHandler(this));

        //-- create the log tree root
        treeModel = (DefaultTreeModel)logTree.getModel();
        // A JTree built with no arguments comes with sample content, and setRoot replaces it with
        // rootNode. The root is hidden by initComponents, so Transfer Logs shows as a top-level
        // entry.
        treeModel.setRoot(rootNode);
        treeModel.insertNodeInto(transferLogsNode, rootNode, 0);
        // Scrolling to the node also expands its ancestors, so Transfer Logs is visible when the
        // dialog opens.
        logTree.scrollPathToVisible(new TreePath(transferLogsNode.getPath()));

        //-- setup the default selected item
        long tid = AppContext.getInstance().getQueuePanel().getQueueModel().getQueueId();
        // For example, queue id 42 gives "42.tran" in the reports directory. The file's existence
        // is not checked here.
        String fname = String.valueOf(tid) + ".tran";
        selectedFile = new File(AppPaths.getReportsDir(), fname);

        //-- reload the logs
        reloadLogs();

        statusLabel.setText(StringUtil.tran("No logs selected"));

        // Runs after the pack() in initComponents, so this fixed 700 by 500 size replaces the
        // packed size.
        setSize(700, 500);
    }

    /**
     * Creates every widget and lays out the dialog: toolbar at the top, split pane in the centre
     * with the tree on the left and the list on the right, status panel at the bottom. Labels come
     * from the "resources/bundle/strings" bundle, and a missing key throws
     * MissingResourceException.
     */
    private void initComponents() {
        toolBar = new JToolBar();
        deleteButton = new JButton();
        refreshButton = new JButton();
        historyPanel = new JPanel();
        historyLabel = new JLabel();
        historySpinner = new JSpinner();
        searchPanel = new JPanel();
        searchLabel = new JLabel();
        searchField = new JTextField();
        splitPane = new JSplitPane();
        listScrollPane = new JScrollPane();
        logList = new JList();
        treeScrollPane = new JScrollPane();
        logTree = new JTree();
        statusPanel = new JPanel();
        statusLabel = new JLabel();

        // Closing the window disposes the dialog rather than only hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        toolBar.setFloatable(false);

        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        deleteButton.setText(bundle.getString("Delete"));
        // Non-focusable toolbar buttons leave keyboard focus on the search field or the tree when
        // clicked.
        deleteButton.setFocusable(false);
        deleteButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteButton.addActionListener(new DeleteButtonListener(this));
        toolBar.add(deleteButton);

        refreshButton.setText(bundle.getString("Refresh"));
        refreshButton.setFocusable(false);
        refreshButton.setHorizontalTextPosition(SwingConstants.CENTER);
        refreshButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        refreshButton.addActionListener(new RefreshButtonListener(this));
        toolBar.add(refreshButton);

        historyLabel.setText(bundle.getString("History"));
        historyPanel.add(historyLabel);

        historySpinner.setModel(historyModel);
        historySpinner.setPreferredSize(new Dimension(50, 28));
        historySpinner.addChangeListener(new HistoryChangeListener(this));
        historyPanel.add(historySpinner);

        toolBar.add(historyPanel);

        searchPanel.setLayout(new GridBagLayout());

        searchLabel.setText(bundle.getString("Search"));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.EAST;
        searchPanel.add(searchLabel, constraints);

        searchField.setPreferredSize(new Dimension(150, 28));
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        searchPanel.add(searchField, constraints);

        toolBar.add(searchPanel);

        getContentPane().add(toolBar, BorderLayout.NORTH);

        splitPane.setDividerLocation(200);
        // A zero-width divider leaves nothing to drag, so the tree keeps the 200-pixel width set
        // above.
        splitPane.setDividerSize(0);

        logList.setModel(logListModel);
        logList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listScrollPane.setViewportView(logList);

        splitPane.setRightComponent(listScrollPane);

        // With the root hidden, root handles give top-level nodes such as Transfer Logs their own
        // expand handles.
        logTree.setRootVisible(false);
        logTree.setShowsRootHandles(true);
        treeScrollPane.setViewportView(logTree);

        splitPane.setLeftComponent(treeScrollPane);

        getContentPane().add(splitPane, BorderLayout.CENTER);

        statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.LINE_AXIS));

        statusLabel.setText("status");
        statusLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        statusPanel.add(statusLabel);

        getContentPane().add(statusPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Rebuilds the Transfer Logs children: it removes them all, puts back a node for selectedFile
     * at the top, and starts the log thread. It returns without waiting for that thread.
     */
    final void reloadLogs() {
        // The children are copied out first because removing them by index while walking the node
        // would shift later children down and skip every other one.
        List tempRoots = new ArrayList();

        for (int i = 0; i < transferLogsNode.getChildCount(); i++) {
            tempRoots.add(transferLogsNode.getChildAt(i));
        }

        for (int i = 0; i < tempRoots.size(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tempRoots.get(i);
            treeModel.removeNodeFromParent(node);
        }
        // selectedFile is reinserted as the first child on every call, whether or not the file
        // still exists on disk.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode();
        node.setUserObject(selectedFile);
        treeModel.insertNodeInto(node, transferLogsNode, 0);
        logTree.scrollPathToVisible(new TreePath(node.getPath()));

        // A new thread object is created on each reload and given this dialog, the node, the
        // reports directory and a callback.
        new LogTransferThread(this, transferLogsNode, AppPaths.getReportsDir(), new LogCallback(this)).start();
    }

    //-- delete the selected log file and reload the logs
    static void deleteSelectedLog(LogDialog dialog, ActionEvent event) {
        TreePath path = dialog.logTree.getSelectionPath();
        if (path != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Only leaves holding a File can be deleted. The root and Transfer Logs nodes hold
            // strings, so selecting them does nothing.
            if (node.isLeaf() && node.getUserObject() instanceof File) {
                File file = (File)node.getUserObject();
                // The boolean result of delete is ignored. The list is cleared and the tree
                // reloaded even if the file could not be removed.
                file.delete();
                dialog.logListModel.clear();
                dialog.reloadLogs();
            }
        }
    }

    //-- store the new history number and reload the logs
    static void historyChanged(LogDialog dialog, ChangeEvent event) {
        // The spinner's model is a SpinnerNumberModel built from ints, so its value is an Integer
        // between 1 and 100. The value is saved to the settings before the logs are reloaded.
        Integer value = (Integer)dialog.historySpinner.getValue();
        if (value != null) {
            GlobalOption.getInstance().setHistoryNumber(value.intValue());
            GlobalOption.getInstance().saveSettings();
            dialog.reloadLogs();
        }
    }
}
