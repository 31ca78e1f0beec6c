/*
 * Builds and runs a Swing dialog that compares two directories and turns their differences into
 * transfer queue items. The two directories are either the current folders of the left and right
 * file panels or the source and target of a queued ParamsItem being edited. The constructor lays
 * out the path, filter, option and button panels and loads stored settings when a queue item is
 * given. Static methods near the end take the dialog as their first argument and act on its fields
 * for each button and field action. Preview copies the controls into a fresh SyncTask, keeps it in
 * settings and starts one scan thread per side, with results held in the shared SyncPairModel
 * behind the table. Stop, Close and window closing all cancel that task through setCancelled.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SyncDirectoriesDialog extends JDialog {
   private static Log LOG = LogFactory.getLog(SyncDirectoriesDialog.class);
   /**
    * Column headers in mirror order: name, size and date for the left side, the "<=>" direction
    * column at index 3, then date, size and name for the right side. Its length sets how many
    * columns createTable sizes, so COLUMN_WIDTHS must have at least as many entries.
    */
   public static final String[] COMPARE_SYMBOLS = new String[]{AppContext.NAME_LABEL, AppContext.SIZE_LABEL, AppContext.DATE_LABEL, "<=>", AppContext.DATE_LABEL, AppContext.SIZE_LABEL, AppContext.NAME_LABEL};
   /**
    * Order matters: onFilterChanged maps index 0, 1 and 2 to days, hours and minutes, and
    * saveSettings stores the selected index as the task's age time unit.
    */
   private static String[] TIME_UNITS = new String[]{StringUtil.tran("Days"), StringUtil.tran("Hours"), StringUtil.tran("Minutes")};
   /**
    * Preferred pixel widths, matched by index to COMPARE_SYMBOLS; they add up to 755, which
    * fitFirstColumn compares against the viewport width.
    */
   private static int[] COLUMN_WIDTHS = new int[]{175, 75, 130, 20, 130, 75, 150};
   BevelBorder viewBorder = new BevelBorder(0);
   /**
    * File panels taken from AppContext after pack. They supply default paths, act as resolution
    * bases when no queue item is edited, open row files and are handed to the scan threads.
    */
   FilePanel leftDirectory = null;
   FilePanel rightDirectory = null;
   /**
    * SyncTask of the latest successful preview; null until Preview finds both a source and a
    * target. preview cancels the old task before replacing it, and updateButtonStates reads its
    * idle and completed state.
    */
   SyncTask settings = null;
   /**
    * Comparison results shown by the table through ListBackedTableModel; onFilterChanged pushes
    * the comparison and age filters into it.
    */
   SyncPairModel syncList = new SyncPairModel();
   JTable table = null;
   JPopupMenu popupMenu = null;
   private JScrollPane scrollPane = null;
   /**
    * Row of the last findNext match; the next search starts one row below it, and the initial -1
    * makes the first search start at row 0.
    */
   int searchRow = -1;
   /**
    * Queued task being edited, or null when the dialog was opened from the file panels. It decides
    * where paths come from, how saveSettings resolves them, the queue button label, and whether
    * closing unlocks the item.
    */
   ParamsItem queueItem = null;
   private ButtonGroup modeGroup;
   private JButton closeButton;
   JButton helpButton;
   private JButton previewButton;
   private JButton queueSettingsButton;
   private JButton goButton;
   JButton leftBrowseButton;
   private JButton stopButton;
   private JButton syncButton;
   JButton rightBrowseButton;
   private JCheckBox caseSensitiveBox;
   private JCheckBox compareContentBox;
   JCheckBox deleteUnnecessaryBox;
   private JCheckBox followSymlinkBox;
   JCheckBox ignoreDateBox;
   private JCheckBox lastModifiedBox;
   private JCheckBox includeSubdirsBox;
   JComboBox directoryCombo;
   private JComboBox excludeCombo;
   private JComboBox includeCombo;
   JComboBox searchCombo;
   JComboBox leftPathCombo;
   JComboBox rightPathCombo;
   private JComboBox timeUnitCombo;
   private JLabel directoryLabel;
   private JLabel excludeLabel;
   private JLabel includeLabel;
   private JLabel statusLabel;
   private JPanel tablePanel;
   private JPanel pathPanel;
   private JPanel ageFilterPanel;
   private JPanel compareOpPanel;
   private JPanel howToSyncPanel;
   private JPanel directionPanel;
   private JPanel centerPanel;
   private JPanel filterPanel;
   private JPanel optionsPanel;
   private JPanel buttonPanel;
   private JPanel helpPanel;
   private JPanel searchPanel;
   private JPanel leftRowPanel;
   private JPanel leftPathPanel;

   private JPanel statusPanel;
   private JPanel rightPathPanel;
   private JPanel topPanel;
   private JPanel whatToSyncPanel;
   JSpinner ageSpinner;
   private JToggleButton equalToggle;
   private JToggleButton lessToggle;
   private JToggleButton bothWaysToggle;
   JToggleButton leftwardToggle;
   JToggleButton rightwardToggle;
   private JToggleButton greaterToggle;
   private JToggleButton notEqualToggle;

   /**
    * Creates every component first, then wires layout and listeners, packs, and only after that
    * reads the file panels and any queue item. This order is required because populateCombo and
    * the queue-item block write into combos and toggles that must already exist.
    */
   public SyncDirectoriesDialog(JFrame frame, ParamsItem task,
                                boolean modal) {
      // The modality argument passed to JDialog is false, so the dialog never blocks its owner
      // frame.
      super(frame, StringUtil.tran("Synchronize Directories"), false);
      this.queueItem = task;

      modeGroup = new ButtonGroup();
      topPanel = new JPanel();
      leftRowPanel = new JPanel();
      directoryCombo = new JComboBox();
      directoryLabel = new JLabel();
      searchPanel = new JPanel();
      goButton = new JButton();
      searchCombo = new JComboBox();
      centerPanel = new JPanel();
      filterPanel = new JPanel();
      ageFilterPanel = new JPanel();
      lastModifiedBox = new JCheckBox();
      ageSpinner = new JSpinner();
      timeUnitCombo = new JComboBox();
      compareOpPanel = new JPanel();
      greaterToggle = new JToggleButton();
      lessToggle = new JToggleButton();
      equalToggle = new JToggleButton();
      notEqualToggle = new JToggleButton();
      buttonPanel = new JPanel();
      syncButton = new JButton();
      closeButton = new JButton();
      queueSettingsButton = new JButton();
      optionsPanel = new JPanel();
      helpPanel = new JPanel();
      helpButton = new JButton();
      previewButton = new JButton();
      stopButton = new JButton();
      whatToSyncPanel = new JPanel();
      includeLabel = new JLabel();
      excludeCombo = new JComboBox();
      excludeLabel = new JLabel();
      includeCombo = new JComboBox();
      includeSubdirsBox = new JCheckBox();
      followSymlinkBox = new JCheckBox();
      howToSyncPanel = new JPanel();
      ignoreDateBox = new JCheckBox();
      deleteUnnecessaryBox = new JCheckBox();
      caseSensitiveBox = new JCheckBox();
      directionPanel = new JPanel();
      bothWaysToggle = new JToggleButton();
      rightwardToggle = new JToggleButton();
      leftwardToggle = new JToggleButton();
      compareContentBox = new JCheckBox();
      leftPathPanel = new JPanel();
      leftPathCombo = new JComboBox();
      leftBrowseButton = new JButton();
      rightPathPanel = new JPanel();
      rightPathCombo = new JComboBox();
      rightBrowseButton = new JButton();
      tablePanel = new JPanel();
      statusPanel = new JPanel();
      statusLabel = new JLabel();

      pathPanel = new JPanel();

      // Closing the window disposes the dialog; the added listener receives the closing event
      // before that happens.
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.addWindowListener(new WindowCloseListener(this));
      topPanel.setLayout(new BorderLayout());

      leftRowPanel.setLayout(new BorderLayout());

      directoryCombo
            .setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 3));
      directoryCombo.addActionListener(new SyncDirectoryComboListener(this));
      leftRowPanel.add(directoryCombo, BorderLayout.CENTER);

      // Labels come from the resources/bundle/strings bundle; a missing key makes getString throw
      // MissingResourceException and aborts construction.
      ResourceBundle v = ResourceBundle
            .getBundle("resources/bundle/strings");
      directoryLabel.setText(v.getString("Directory"));
      directoryLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0,
            3));
      leftRowPanel.add(directoryLabel, BorderLayout.WEST);

      searchPanel.setLayout(new BorderLayout());

      goButton.setText("GO");
      goButton.addActionListener(new SyncFindNextListener(this));
      searchPanel.add(goButton, BorderLayout.EAST);

      searchCombo.setEditable(true);
      searchCombo.setPreferredSize(new Dimension(180, 23));
      searchPanel.add(searchCombo, BorderLayout.WEST);

      leftRowPanel.add(searchPanel, BorderLayout.EAST);

      topPanel.add(leftRowPanel, BorderLayout.SOUTH);

      centerPanel.setLayout(new BorderLayout());

      filterPanel.setBorder(BorderFactory.createTitledBorder(v
            .getString("Filters")));
      filterPanel.setLayout(new BorderLayout());

      lastModifiedBox.setText(v.getString("Last_Modified_in"));
      lastModifiedBox.setMargin(new Insets(0, 0, 0, 0));
      lastModifiedBox.addActionListener(new SyncLastModifiedListener(this));
      ageFilterPanel.add(lastModifiedBox);

      // Range 1 to Integer.MAX_VALUE with step 1, so the age is never zero or negative. The
      // spinner stays disabled until the last-modified box is checked.
      ageSpinner.setModel(new SpinnerNumberModel(1, 1, 2147483647, 1));
      ageSpinner.setEnabled(false);
      ageSpinner.setMinimumSize(new Dimension(40, 20));
      ageSpinner.setPreferredSize(new Dimension(40, 20));
      ageSpinner.setValue(new Integer(1));
      ageSpinner.addChangeListener(new SyncAgeSpinnerListener(this));
      ageFilterPanel.add(ageSpinner);

      timeUnitCombo.setModel(new DefaultComboBoxModel(TIME_UNITS));
      timeUnitCombo.setEnabled(false);
      timeUnitCombo.addActionListener(new SyncTimeUnitListener(this));
      ageFilterPanel.add(timeUnitCombo);

      filterPanel.add(ageFilterPanel, BorderLayout.CENTER);

      compareOpPanel.setLayout(new GridBagLayout());

      // All four comparison toggles start selected. onFilterChanged passes the negation of each
      // one to setFilters, so in the initial state every argument is false.
      greaterToggle.setSelected(true);
      greaterToggle.setText(">");
      greaterToggle.setIconTextGap(0);
      greaterToggle.addActionListener(new SectionActionListener(this));
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      compareOpPanel.add(greaterToggle, c);

      lessToggle.setSelected(true);
      lessToggle.setText("<");
      lessToggle.setIconTextGap(0);
      lessToggle.addActionListener(new LessToggleListener(this));
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 0;
      compareOpPanel.add(lessToggle, c);

      equalToggle.setSelected(true);
      equalToggle.setText("=");
      equalToggle.setIconTextGap(0);
      equalToggle.addActionListener(new EqualToggleListener(this));
      c = new GridBagConstraints();
      c.gridx = 2;
      c.gridy = 0;
      compareOpPanel.add(equalToggle, c);

      notEqualToggle.setSelected(true);
      notEqualToggle.setText("!=");
      notEqualToggle.setIconTextGap(0);
      notEqualToggle.addActionListener(new NotEqualToggleListener(this));
      c = new GridBagConstraints();
      c.gridx = 3;
      c.gridy = 0;
      compareOpPanel.add(notEqualToggle, c);

      filterPanel.add(compareOpPanel, BorderLayout.NORTH);

      centerPanel.add(filterPanel, BorderLayout.CENTER);

      // Synchronize, queue settings and Close sit in column 0 at rows 0, 1 and 3 and are stretched
      // to equal width.
      buttonPanel.setLayout(new GridBagLayout());

      syncButton.setIcon(AppContext.SYNC_ICON);
      syncButton.setText(v.getString("Synchronize"));
      syncButton.addActionListener(new SyncButtonListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(2, 2, 2, 2);
      buttonPanel.add(syncButton, c);

      closeButton.setText(v.getString("Close"));
      closeButton.addActionListener(new SyncCloseListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(2, 2, 2, 2);
      buttonPanel.add(closeButton, c);

      queueSettingsButton.setText(v.getString("Queue_Settings"));
      queueSettingsButton.addActionListener(new SyncQueueSettingsListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(2, 2, 2, 2);
      buttonPanel.add(queueSettingsButton, c);

      centerPanel.add(buttonPanel, BorderLayout.EAST);

      optionsPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 6));
      optionsPanel.setLayout(new BorderLayout());

      helpPanel.setLayout(new GridBagLayout());

      helpButton.setText(v.getString("help"));
      helpButton.addActionListener(new SyncHelpListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      helpPanel.add(helpButton, c);

      previewButton.setText(v.getString("Preview"));
      previewButton.addActionListener(new SyncPreviewListener(this));
      c = new GridBagConstraints();
      c.insets = new Insets(3, 3, 3, 3);
      helpPanel.add(previewButton, c);

      stopButton.setText(v.getString("Stop"));
      stopButton.addActionListener(new SyncStopListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      helpPanel.add(stopButton, c);

      optionsPanel.add(helpPanel, BorderLayout.EAST);

      whatToSyncPanel.setBorder(BorderFactory.createTitledBorder(v
            .getString("What_to_Sync")));
      whatToSyncPanel.setLayout(new GridBagLayout());

      includeLabel.setText(v.getString("Include"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(includeLabel, c);

      excludeCombo.setEditable(true);
      excludeCombo.setPreferredSize(new Dimension(90, 22));
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(excludeCombo, c);

      excludeLabel.setText(v.getString("Exclude"));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(excludeLabel, c);

      includeCombo.setEditable(true);
      includeCombo.setModel(new DefaultComboBoxModel(new String[]{"**/**"}));
      includeCombo.setPreferredSize(new Dimension(90, 22));
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = 0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(includeCombo, c);

      includeSubdirsBox.setText(v.getString("Include_Sub_Directories"));
      includeSubdirsBox.setMargin(new Insets(0, 0, 0, 0));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(includeSubdirsBox, c);

      followSymlinkBox.setText(v.getString("Follow_Symbolic_Link"));
      followSymlinkBox.setMargin(new Insets(0, 0, 0, 0));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.gridwidth = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 3, 3, 3);
      whatToSyncPanel.add(followSymlinkBox, c);

      optionsPanel.add(whatToSyncPanel, BorderLayout.WEST);

      howToSyncPanel.setBorder(BorderFactory.createTitledBorder(v
            .getString("How_to_Sync")));
      howToSyncPanel.setLayout(new GridBagLayout());

      // Ignore date starts checked; unchecking it only shows an information message from
      // onIgnoreDateToggled.
      ignoreDateBox.setSelected(true);
      ignoreDateBox.setText(v.getString("Ignore_Date"));
      ignoreDateBox.setMargin(new Insets(0, 0, 0, 0));
      ignoreDateBox.addActionListener(new IgnoreDateListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 2;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 9, 3, 3);
      howToSyncPanel.add(ignoreDateBox, c);

      deleteUnnecessaryBox.setText(v.getString("Delete_Unnecessary_Files"));
      // Starts disabled because both-ways is the default direction; onDirectionChanged enables it
      // only for the one-way toggles.
      deleteUnnecessaryBox.setEnabled(false);
      deleteUnnecessaryBox.setMargin(new Insets(0, 0, 0, 0));
      deleteUnnecessaryBox.addActionListener(new DeleteUnnecessaryListener(this));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 3;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 9, 3, 3);
      howToSyncPanel.add(deleteUnnecessaryBox, c);

      caseSensitiveBox.setSelected(true);
      caseSensitiveBox.setText(v.getString("Case_Sensitive"));
      caseSensitiveBox.setMargin(new Insets(0, 0, 0, 0));
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 4;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 9, 3, 3);
      howToSyncPanel.add(caseSensitiveBox, c);

      directionPanel.setLayout(new GridBagLayout());

      // The three direction toggles share modeGroup, so exactly one is selected at a time.
      // saveSettings maps leftward, rightward and both ways to mirror codes 1, 2 and 0.
      modeGroup.add(bothWaysToggle);
      bothWaysToggle.setSelected(true);
      bothWaysToggle.setText("<->");
      directionPanel.add(bothWaysToggle, new GridBagConstraints());

      modeGroup.add(rightwardToggle);
      rightwardToggle.setText("->");
      rightwardToggle.addActionListener(new SyncRightwardListener(this));
      directionPanel.add(rightwardToggle, new GridBagConstraints());

      modeGroup.add(leftwardToggle);
      leftwardToggle.setText("<-");
      leftwardToggle.addActionListener(new SyncLeftwardListener(this));
      directionPanel.add(leftwardToggle, new GridBagConstraints());

      c = new GridBagConstraints();
      c.insets = new Insets(3, 9, 3, 3);
      howToSyncPanel.add(directionPanel, c);

      compareContentBox.setText(v.getString("Compare_content"));

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(3, 9, 3, 3);
      howToSyncPanel.add(compareContentBox, c);

      optionsPanel.add(howToSyncPanel, BorderLayout.CENTER);

      centerPanel.add(optionsPanel, BorderLayout.WEST);

      topPanel.add(centerPanel, BorderLayout.CENTER);

      pathPanel.setLayout(new BorderLayout());

      leftPathPanel
            .setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      leftPathPanel.setLayout(new BorderLayout());

      leftPathCombo.setEditable(true);
      leftPathCombo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      leftPathCombo.setPreferredSize(new Dimension(380, 24));
      leftPathPanel.add(leftPathCombo, BorderLayout.CENTER);

      leftBrowseButton.setText("...");
      leftBrowseButton.addActionListener(new SyncLeftBrowseListener(this));
      leftPathPanel.add(leftBrowseButton, BorderLayout.EAST);

      pathPanel.add(leftPathPanel, BorderLayout.WEST);

      rightPathPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
      rightPathPanel.setLayout(new BorderLayout());

      rightPathCombo.setEditable(true);
      rightPathCombo.setPreferredSize(new Dimension(350, 24));
      rightPathPanel.add(rightPathCombo, BorderLayout.CENTER);

      rightBrowseButton.setText("...");
      rightBrowseButton.addActionListener(new SyncRightBrowseListener(this));
      rightPathPanel.add(rightBrowseButton, BorderLayout.EAST);

      pathPanel.add(rightPathPanel, BorderLayout.CENTER);

      topPanel.add(pathPanel, BorderLayout.NORTH);

      getContentPane().add(topPanel, BorderLayout.NORTH);

      tablePanel.setLayout(new BorderLayout());
      getContentPane().add(tablePanel, BorderLayout.CENTER);

      statusPanel.setLayout(new BorderLayout());

      statusLabel.setText("Status");
      statusPanel.add(statusLabel, BorderLayout.CENTER);
      getContentPane().add(statusPanel, BorderLayout.SOUTH);

      // pack runs before the panels are read; the later setSize(960, 600) replaces the packed
      // size.
      pack();
      leftDirectory = (FilePanel) AppContext.getInstance().getLeftPanel();
      rightDirectory = (FilePanel) AppContext.getInstance().getRightPanel();
      // In a fresh dialog the path combos are filled from the panels' current folders. When a
      // queue item is edited this is done further down from the task's source and target instead.
      if (this.queueItem == null) {
         populateCombo(leftDirectory.getCurrentFile(), leftPathCombo,
               leftBrowseButton);

         populateCombo(rightDirectory.getCurrentFile(), rightPathCombo,
               rightBrowseButton);
      }
      // Once the layout is packed, the comparison toggles drop their text and show icons only.
      lessToggle.setIcon(AppContext.LESS_ICON);
      lessToggle.setText("");
      greaterToggle.setIcon(AppContext.GREATER_ICON);
      greaterToggle.setText("");
      equalToggle.setIcon(AppContext.EQUAL_ICON);
      equalToggle.setText("");
      notEqualToggle.setIcon(AppContext.NOT_EQUAL_ICON);
      notEqualToggle.setText("");

      // createTable assigns the table field, so the listeners below can only be attached after
      // this call.
      createTable();
      table.addMouseListener(new RowClickListener(this));
      table.getSelectionModel().addListSelectionListener(
            new SelectedRowTracker(this));
      table.setBackground(GlobalOption.getInstance()
            .getTableBackgroundColor());

      scrollPane = new JScrollPane(table);
      scrollPane.setComponentOrientation(AppContext.getInstance().getFrame()
            .getComponentOrientation());
      scrollPane.getViewport().setBackground(
            GlobalOption.getInstance().getTableBackgroundColor());
      BevelBorder border = new BevelBorder(BevelBorder.LOWERED, UIManager.getColor("ToolBar.highlight"),
            UIManager.getColor("ToolBar.background"), UIManager.getColor("ToolBar.darkShadow"),
            UIManager.getColor("ToolBar.shadow"));
      scrollPane.setBorder(border);
      scrollPane.addComponentListener(new ScrollResizeListener(this));
      // Context menu for the result table: direction actions, two pane views (left and right) and
      // the report view. One listener instance is attached to both the table and the scroll pane.
      popupMenu = new JPopupMenu();
      popupMenu.add(new DefaultDirectionAction(this));
      popupMenu.add(new RightToLeftAction(this));
      popupMenu.add(new LeftToRightAction(this));
      popupMenu.add(new ReverseDirectionAction(this));
      popupMenu.add(new NoDirectionAction(this));
      popupMenu.addSeparator();
      popupMenu.add(new ViewPaneAction(this, true));
      popupMenu.add(new ViewPaneAction(this, false));
      popupMenu.addSeparator();
      popupMenu.add(new ViewReportAction(this));
      SyncTablePopupMouseListener popupListener = new SyncTablePopupMouseListener(this);
      table.addMouseListener(popupListener);
      scrollPane.addMouseListener(popupListener);
      tablePanel.add(scrollPane, BorderLayout.CENTER);

      goButton.setIcon(AppContext.GO_ICON);
      DialogUtil.flattenButton(goButton);

      searchCombo.getEditor().getEditorComponent().addKeyListener(
            new SyncSearchEnterKeyListener(this));
      // Each editable combo gets a mouse listener on its text editor. The cast relies on the
      // default combo editor component being a JTextField, which is a JTextComponent.
      leftPathCombo.getEditor().getEditorComponent()
            .addMouseListener(
                  new TextFieldMouseListener((javax.swing.text.JTextComponent) leftPathCombo.getEditor()
                        .getEditorComponent()));
      rightPathCombo.getEditor().getEditorComponent().addMouseListener(
            new TextFieldMouseListener((javax.swing.text.JTextComponent) rightPathCombo.getEditor()
                  .getEditorComponent()));

      includeCombo.getEditor().getEditorComponent().addMouseListener(
            new TextFieldMouseListener((javax.swing.text.JTextComponent) includeCombo.getEditor()
                  .getEditorComponent()));
      excludeCombo.getEditor().getEditorComponent().addMouseListener(
            new TextFieldMouseListener((javax.swing.text.JTextComponent) excludeCombo.getEditor()
                  .getEditorComponent()));
      searchCombo.getEditor().getEditorComponent()
            .addMouseListener(
                  new TextFieldMouseListener((javax.swing.text.JTextComponent) searchCombo.getEditor()
                        .getEditorComponent()));

      previewButton.requestFocus();

      if (this.queueItem != null) {
         SyncTask sp = this.queueItem.params;
         // A queue item without parameters gets an empty SyncTask stored back into it, so
         // saveSettings later finds a task to resolve paths against.
         if (sp == null) {
            sp = new SyncTask();
            queueItem.params = sp;
         }
         // The item's source and target sites overwrite the files inside the task before they are
         // used to fill the path combos.
         sp.setSourceFile(queueItem.getSourceSite());
         sp.setTargetFile(queueItem.getTargetSite());
         populateCombo(sp.getSourceFile(), leftPathCombo, leftBrowseButton);
         populateCombo(sp.getTargetFile(), rightPathCombo, rightBrowseButton);
         // Subdirectory inclusion is stored inverted as "ignore subdirectories", matching the
         // inversion in saveSettings.
         includeSubdirsBox.setSelected(!sp.isIgnoreSubDirectories());
         followSymlinkBox.setSelected(sp.isFollowSymlinks());
         includeCombo.getEditor().setItem(sp.getIncludePatterns());
         excludeCombo.getEditor().setItem(sp.getExcludePatterns());
         // mirror direction: 1 leftward, 2 rightward, anything else both ways
         switch (sp.getMirrorDirection()) {
            case 1:
               leftwardToggle.setSelected(true);
               deleteUnnecessaryBox.setEnabled(true);
               break;
            case 2:
               rightwardToggle.setSelected(true);
               deleteUnnecessaryBox.setEnabled(true);
               break;
            default:
               bothWaysToggle.setSelected(true);
               deleteUnnecessaryBox.setEnabled(false);
         }
         compareContentBox.setSelected(sp.isCompareContents());
         // This checkbox is written from and saved back to the task's ignore-case flag, the same
         // flag saveSettings uses, so a reload shows what was stored.
         caseSensitiveBox.setSelected(sp.isIgnoreCase());
         ignoreDateBox.setSelected(sp.isIgnoreSameDate());
         deleteUnnecessaryBox.setSelected(sp.isDeleteUnmatched());

         lessToggle.setSelected(sp.isLessSelected());
         greaterToggle.setSelected(sp.isGreaterSelected());
         equalToggle.setSelected(sp.isEqualSelected());
         notEqualToggle.setSelected(sp.isNotEqualSelected());
         lastModifiedBox.setSelected(sp.isLastModifiedFilter());
         ageSpinner.setValue(new Integer(sp.getAgeLimit()));
         // An unknown unit can't be stored, because saveSettings clamps the index to at least 0.
         // An index at or beyond the list size makes JComboBox throw IllegalArgumentException.
         timeUnitCombo.setSelectedIndex(sp.getAgeTimeUnit());
         // Called with a null event, so only the spinner and unit combo are enabled or disabled;
         // onFilterChanged returns at once and no filter reaches syncList while loading.
         updateAgeControls((ActionEvent) null);

      }
      // When a queue item is edited, this button saves back into that item, so it is labelled with
      // the translated "ok".
      if (queueItem != null) {
         queueSettingsButton.setText(StringUtil.tran("ok"));
      }
      // The title is built from the sites of both directories, for example "Synchronize
      // Directories (siteA <==> siteB)", with "?" standing for a side that has no directory.
      FileEntry sourceDirectory = null;
      FileEntry targetDirectory = null;
      if (queueItem == null) {
         if (leftDirectory != null) {
            sourceDirectory = leftDirectory.getCurrentFile();
         }
         if (rightDirectory != null) {
            targetDirectory = rightDirectory.getCurrentFile();
         }
      } else {
         sourceDirectory = queueItem.getSourceSite();
         targetDirectory = queueItem.getTargetSite();
      }
      String title = StringUtil.tran("Synchronize Directories");
      title += " (";
      title += (sourceDirectory == null) ? "?" : sourceDirectory
            .getSite().getDisplayName();
      title += " <==> ";
      title += (targetDirectory == null) ? "?" : targetDirectory
            .getSite().getDisplayName();
      title += ")";
      setTitle(title);
      // settings is still null here, so this disables Synchronize, the directory combo and GO and
      // enables Preview.
      updateButtonStates();
      // The size is set before centering, because centerDialogOn works from the dialog's current
      // size.
      setSize(960, 600);
      DialogUtil.centerDialogOn(frame, this);
   }

   public final SyncPairModel getSyncList() {
      return syncList;
   }

   /**
    * Synchronize is enabled only when a preview task exists, is idle and has completed. When the
    * task is idle but not completed, Synchronize keeps whatever state it had, while the directory
    * combo and GO are enabled. Preview is available with no task or an idle one. The direction
    * toggles are then reset from the task's mirror code (1 leftward, 2 rightward, otherwise both
    * ways), overriding any change made since the preview.
    */
   protected final void updateButtonStates() {
      if (settings != null && settings.isIdle()) {
         if (settings.isCompleted()) {
            syncButton.setEnabled(true);
         }
         directoryCombo.setEnabled(true);
         goButton.setEnabled(true);
      } else {
         syncButton.setEnabled(false);
         directoryCombo.setEnabled(false);
         goButton.setEnabled(false);
      }

      if (settings == null || settings.isIdle()) {
         previewButton.setEnabled(true);
      } else {
         previewButton.setEnabled(false);
      }
      if (settings != null) {
         switch (settings.getMirrorDirection()) {
            case 1:
               leftwardToggle.setSelected(true);
               break;
            case 2:
               rightwardToggle.setSelected(true);
               break;
            default:
               bothWaysToggle.setSelected(true);
         }
      }
   }

   /**
    * Steps the row's direction to the next one.
    * Direction codes: -1 does nothing, 1 copies right to left,
    * 2 copies left to right, 4 deletes the unmatched file.
    */
   protected final void cycleRowDirection(int row) {
      // Only rows whose column 0 holds a SyncItemDiff react; directory rows carry a String there.
      // With both files present the cycle is 1 to 2 to 3 to 1, 0 stays 0, and any other code
      // returns to baseDirection. With only the right file present the cycle is -1 to 1 to -1. If
      // the task's mirror code is 2 and deleting unmatched files is on, step 4 is inserted, giving
      // -1, 1, 4, -1. A row with only the left file behaves the same way, using 2 and mirror code
      // 1. A row with neither file ends at -1.
      Object item = null;
      if ((item = table.getValueAt(row, 0)) instanceof SyncItemDiff) {
         SyncItemDiff diff = (SyncItemDiff) item;
         SyncItemDiff diff2 = diff;
         SyncTask task = settings;
         byte current = diff2.direction;
         byte next = -1;
         if (diff2.leftFile != null && diff2.rightFile != null) {
            switch (current) {
               case 0:
                  next = 0;
                  break;
               case 1:
                  next = 2;
                  break;
               case 2:
                  next = 3;
                  break;
               case 3:
                  next = 1;
                  break;
               default:
                  next = diff2.baseDirection;
                  break;
            }
         } else if (diff2.leftFile == null && diff2.rightFile != null) {
            switch (current) {
               case -1:
                  next = 1;
                  break;
               case 1:
                  // Reads settings, which is non-null only after a preview, to decide whether
                  // deletion joins the cycle.
                  if (task.getMirrorDirection() == 2
                        && task.isDeleteUnmatched()) {
                     next = 4;
                  } else {
                     next = -1;
                  }
                  break;
               case 4:
                  next = -1;
                  break;
               default:
                  next = diff2.baseDirection;
                  break;
            }
         } else if (diff2.leftFile != null && diff2.rightFile == null) {
            switch (current) {
               case -1:
                  next = 2;
                  break;
               case 2:
                  if (task.getMirrorDirection() == 1
                        && task.isDeleteUnmatched()) {
                     next = 4;
                  } else {
                     next = -1;
                  }
                  break;
               case 4:
                  next = -1;
                  break;
               default:
                  next = diff2.baseDirection;
                  break;
            }
         }
         // Only the direction column, index 3, is repainted; the file cells are unchanged.
         diff.direction = next;
         ((ListBackedTableModel) table.getModel())
               .fireTableCellUpdated(row, 3);
      }
   }

   /**
    * Does nothing when buildSummary returns null. Otherwise the summary is written to a file named
    * after the list's creation time with a .sync suffix in the reports folder, using the view
    * encoding. The file is then opened in a viewer chosen from ViewerRegistry.
    */
   protected final void saveAndStart() {
      String summary = null;
      if ((summary = syncList.buildSummary(settings)) == null) {
         return;
      }
      File folder = AppPaths.getReportsDir();
      File file = new File(folder, syncList.getCreatedTime() + ".sync");
      FileEntry _file = FileEntry.fromFile(file);
      BufferedOutputStream output = null;

      try {
         // The file is created first when it doesn't exist, and then opened for writing.
         if (!_file.exists2()) {
            _file.createNewFile();
         }
         output = new BufferedOutputStream(_file.openOutputStream());
         // An unknown encoding name makes getBytes throw UnsupportedEncodingException, an
         // IOException, which is logged like a write failure; the viewer is still opened
         // afterwards.
         output.write(summary.getBytes(GlobalOption.getInstance().getViewEncoding()));
         output.flush();
      } catch (IOException ex) {
         LOG.error(ex);
      } finally {
         // The stream is closed even after a failed write, and an error while closing is ignored
         // so that it can't stop the viewer step.
         try {
            if (output != null) {
               output.close();
            }
         } catch (IOException ex1) {
         }
      }
      List adj = ViewerRegistry.getInstance().getViewers();
      // searched from the end; falls back to the first entry when none accepts the file
      ViewerEntry opener = null;
      // The scan goes from the last registered viewer to the first and stops at the first one
      // whose confirmLoad accepts the file. With an empty list, opener stays null.
      int n = adj.size();
      for (int i = n - 1; i >= 0; i--) {
         opener = (ViewerEntry) adj.get(i);
         if (opener.viewer.confirmLoad(_file)) {
            break;
         }
      }

      OpenViewerThread t = new OpenViewerThread(opener, _file,
            new Vector());
      // run is called directly, so the viewer opens on the calling thread before saveAndStart
      // returns.
      t.run();
   }

   /**
    * 选中所有行都设置为某操作
    *
    */
   protected final void applyToSelectedRows(byte b) {
      // Applies one code to every selected row that holds a SyncItemDiff. Code -1 is set
      // unconditionally, 1 only where a right file exists, 2 only where a left file exists, 5
      // calls clearDirection and 6 swaps 1 and 2. Any other code changes nothing but still
      // repaints. For example, with code 1 a right-only row becomes 1 while a left-only row keeps
      // its direction.
      if (table.getSelectedRowCount() > 0) {
         int[] rows = table.getSelectedRows();
         for (int i = 0; i < rows.length; i++) {
            Object item = null;
            if ((item = table.getValueAt(rows[i], 0)) instanceof SyncItemDiff) {
               SyncItemDiff diff = (SyncItemDiff) item;
               switch (b) {
                  case -1: {
                     diff.direction = b;
                  }
                  break;
                  case 1: {
                     if (diff.rightFile != null)
                        diff.direction = (byte) 1;
                  }
                  break;
                  case 2: {
                     if (diff.leftFile != null)
                        diff.direction = (byte) 2;
                  }
                  break;
                  case 5: {
                     diff.clearDirection();
                  }
                  break;
                  case 6: {
                     // swap the copy direction where the source side exists
                     if (diff.direction == 1) {
                        if (diff.leftFile != null)
                           diff.direction = (byte) 2;
                     } else if (diff.direction == 2) {
                        if (diff.rightFile != null)
                           diff.direction = (byte) 1;
                     }
                  }
                  break;
                  default:
                     break;
               }
               ((ListBackedTableModel) table.getModel())
                     .fireTableCellUpdated(rows[i], 3);
            }
         }
      }
   }

   /**
    * Wraps syncList in ListBackedTableModel and shows it in a SpanTable driven by
    * TableRowSpanModel. Automatic column resizing is off, so column widths come from COLUMN_WIDTHS
    * and fitFirstColumn. The model must have at least as many columns as COMPARE_SYMBOLS, because
    * getColumn throws for a missing index.
    */
   private JTable createTable() {
      ListBackedTableModel tableModel = new ListBackedTableModel(this,
            syncList);
      TableRowSpanModel spanModel = new TableRowSpanModel(this);
      table = new SpanTable(spanModel, tableModel);
      table.setFont(GlobalOption.getInstance().getTableFont());
      table.setComponentOrientation(AppContext.getInstance().getFrame()
            .getComponentOrientation());
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setShowHorizontalLines(true);
      table.setShowVerticalLines(false);
      table.setSelectionModel(new DefaultListSelectionModel());
      // Keeps key presses from starting a cell edit in the result table.
      table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
      Font f = table.getFont();
      // Row height is the font size, raised to at least 17, plus 2: a 12-point font gives 19 and a
      // 20-point font gives 22.
      int h = Math.max(f.getSize(), 17) + 2;
      table.setRowHeight(h);
      table.setRowMargin(0);
      TableColumnModel columnModel = table.getColumnModel();
      columnModel.setColumnMargin(0);
      TableColumn[] sourceTable = new TableColumn[COMPARE_SYMBOLS.length];
      for (int i = 0; i < sourceTable.length; i++) {
         sourceTable[i] = columnModel.getColumn(i);
         sourceTable[i].setPreferredWidth(COLUMN_WIDTHS[i]);
      }
      SyncFileTableCellRenderer renderer = new SyncFileTableCellRenderer(this);
      // Override renderer
      for (int i = 0; i <= 6; i++) {
         table.setDefaultRenderer(tableModel.getColumnClass(i), renderer);
      }
      return table;
   }

   /**
    * These read the comparison toggles at call time, so callers see the current on-screen state.
    */
   public final boolean isLessSelected() {
      return lessToggle.isSelected();
   }

   public final boolean isGreaterSelected() {
      return greaterToggle.isSelected();
   }

   public final boolean isEqualSelected() {
      return equalToggle.isSelected();
   }

   public final boolean isNotEqualSelected() {
      return notEqualToggle.isSelected();
   }

   /**
    * For an existing directory, every history entry of its site whose site id matches is added to
    * the combo, and the editor then shows the directory's own absolute path. Items are appended
    * without clearing, so the method is meant to run once per combo. A remote directory disables
    * the browse button, because browseDirectory uses a local JFileChooser. With a null directory
    * the combo, its button, Preview and Synchronize are all disabled.
    */
   private void populateCombo(FileEntry file, JComboBox combo, JButton button) {
      Object item = null;
      if (file != null) {
         if (file.isRemote()) {
            button.setEnabled(false);
         }
         FileSystemHandle site = file.getSite();
         List files = site.getHistory();
         String siteId = site.getSiteId();
         for (FileEntry entry : (List<FileEntry>) files) {
            if (siteId.equals(entry.getSite().getSiteId())) {
               combo.addItem(entry.getAbsolutePath());
            }
         }
         combo.getEditor().setItem(file.getAbsolutePath());
      } else {
         combo.setEditable(false);
         combo.setEnabled(false);
         button.setEnabled(false);
         previewButton.setEnabled(false);
         syncButton.setEnabled(false);
      }
   }

   /**
    * The spinner and the unit combo are enabled together, and only while the last-modified box is
    * checked. The same event is then passed on to onFilterChanged.
    */
   private void updateAgeControls(ActionEvent e) {
      if (lastModifiedBox.isSelected()) {
         ageSpinner.setEnabled(true);
         timeUnitCombo.setEnabled(true);
      } else {
         ageSpinner.setEnabled(false);
         timeUnitCombo.setEnabled(false);
      }
      onFilterChanged(e);
   }

   /**
    * Returns at once for a null event and ignores events from components other than the four
    * comparison toggles, the last-modified box, the unit combo and the spinner. When the age
    * filter is on, the cutoff is the current time minus the spinner value in the chosen unit, for
    * example 3 with Hours gives the time three hours ago. Otherwise the cutoff passed is 0.
    */
   final void onFilterChanged(ActionEvent e) {
      if (e == null) {
         return;
      }
      Object item = null;
      if ((item = e.getSource()) == equalToggle
            || item == lessToggle || item == greaterToggle
            || item == notEqualToggle || item == lastModifiedBox
            || item == timeUnitCombo || item == ageSpinner
            ) {
         Calendar oldestDate = null;
         if (lastModifiedBox.isSelected()) {
            oldestDate = new GregorianCalendar();
            oldestDate.setTimeInMillis(System.currentTimeMillis());
            int timeunit = Calendar.DATE;
            switch (timeUnitCombo.getSelectedIndex()) {
               case 0:
                  timeunit = Calendar.DATE;
                  break;
               case 1:
                  timeunit = Calendar.HOUR;
                  break;
               case 2:
                  timeunit = Calendar.MINUTE;
                  break;
               default:
                  timeunit = Calendar.DATE;
            }
            // Calendar.add with HOUR moves the time by whole hours, so for this subtraction it
            // behaves the same as HOUR_OF_DAY.
            oldestDate.add(timeunit,
                  -1 * ((Integer) ageSpinner.getValue()).intValue());
         }
         syncList.setFilters(!lessToggle.isSelected(),
               !greaterToggle.isSelected(),
               !equalToggle.isSelected(),
               !notEqualToggle.isSelected(),
               oldestDate == null ? 0 : oldestDate.getTimeInMillis()
         );
      }
   }

   /**
    * Cancels the current comparison but keeps the reference in settings, so updateButtonStates
    * still sees the task and its idle state afterwards.
    */
   final void onSettingsChanged() {
      if (settings != null) {
         settings.setCancelled(true);
      }
      updateButtonStates();
   }

   /**
    * Resolves the path text against a base entry and returns null when there is no base. A remote
    * base is cast to FtpFile and resolved with trimmed text, and the result gets type 2. A linked
    * base is cast to FileUtil and resolved with the raw text. Any other base gets a plain child
    * entry.
    */
   private static FileEntry resolveDirectory(FileEntry f, String text) {
      FileEntry useEntry = null;
      if (f == null) {
         return useEntry;
      }
      if (f.isRemote()) {
         useEntry = FtpFile.resolve((FtpFile) f, text.trim());
         ((FtpFile) useEntry).setType((short) 2);
      } else if (f.isLinked()) {
         useEntry = FileUtil.resolve((FileUtil) f, text, true);
      } else {
         useEntry = FileEntry.child(f, text);
      }
      return useEntry;
   }

   public final void setStatus(String message) {
      statusLabel.setText(message);
   }

   /**
    * Builds a new SyncTask from the current controls on each call and stores it in the given item,
    * together with transfer type 1 and the item's source and target sites. Paths are resolved
    * against the panels' folders, or against the edited item's task files. When that task is null,
    * both files stay null. The method returns true on every path through it.
    */
   private boolean saveSettings(ParamsItem task) {
      SyncTask st = new SyncTask();
      // Reads the editor text rather than the selected item, so a path typed but not yet committed
      // is used.
      String editorItem = (String) leftPathCombo
            .getEditor().getItem();
      String sourceFile = editorItem;
      String editorItem2 = (String) rightPathCombo
            .getEditor().getItem();
      String targetFile = editorItem2;
      FileEntry sourceTable = null;
      FileEntry targetTable = null;
      if (queueItem == null) {
         sourceTable = resolveDirectory(leftDirectory.getCurrentFile(),
               sourceFile);
         targetTable = resolveDirectory(rightDirectory.getCurrentFile(),
               targetFile);
      } else {
         SyncTask currentTask = null;
         currentTask = queueItem.params;
         if (currentTask != null) {
            sourceTable = resolveDirectory(currentTask.getSourceFile(),
                  sourceFile);
            targetTable = resolveDirectory(currentTask.getTargetFile(),
                  targetFile);
         }
      }
      st.setSourceFile(sourceTable);
      st.setTargetFile(targetTable);
      String itemCopy = (String) includeCombo.getEditor().getItem();
      st.setIncludePatterns(itemCopy.trim());

      String itemCopy2 = (String) excludeCombo.getEditor().getItem();
      st.setExcludePatterns(itemCopy2.trim());
      st.setIgnoreSubDirectories(!includeSubdirsBox.isSelected());
      st.setFollowSymlinks(followSymlinkBox.isSelected());
      // Mirror codes written here (1 leftward, 2 rightward, 0 both ways) are the ones
      // cycleRowDirection and updateButtonStates read back.
      if (leftwardToggle.isSelected()) {
         st.setMirrorDirection(1);
      } else if (rightwardToggle.isSelected()) {
         st.setMirrorDirection(2);
      } else {
         st.setMirrorDirection(0);
      }
      st.setCompareContents(compareContentBox.isSelected());
      st.setIgnoreSameDate(ignoreDateBox.isSelected());
      st.setDeleteUnmatched(deleteUnnecessaryBox.isSelected());
      st.setIgnoreCase(caseSensitiveBox.isSelected());
      st.setLessSelected(lessToggle.isSelected());
      st.setGreaterSelected(greaterToggle.isSelected());
      st.setEqualSelected(equalToggle.isSelected());
      st.setNotEqualSelected(notEqualToggle.isSelected());
      st.setLastModifiedFilter(lastModifiedBox.isSelected());
      st.setAgeLimit(((Integer) ageSpinner.getValue()).intValue());
      // getSelectedIndex returns -1 when nothing is selected; that case is stored as 0, which
      // means days.
      int ui = timeUnitCombo.getSelectedIndex();
      if (ui < 0) {
         ui = 0;
      }
      st.setAgeTimeUnit(ui);
      // The dialog registers itself as the task's listener.
      st.setListener(this);
      task.setTransferType((short) 1);
      task.params = st;
      // The item's sites are the resolved files, which the constructor reads back when the item is
      // edited again.
      task.setSourceSite(st.getSourceFile());
      task.setTargetSite(st.getTargetFile());
      return true;
   }

   /**
    * @param row 行数
    * @param left 是否为左文件
    */
   protected final void openRowFile(SyncItemDiff row, boolean left) {
      // Does nothing before a preview exists or for a null row. Otherwise it takes the panel and
      // the file of the chosen side. That file is null when the row lacks it on that side, and it
      // is passed to the panel as it is.
      if (settings == null) {
         return;
      }
      if (row == null) {
         return;
      }
      FilePanel view = null;
      FileEntry file = null;
      if (left) {
         view = leftDirectory;
         file = row.leftFile;
      } else {
         view = rightDirectory;
         file = row.rightFile;
      }
      if (view != null) {
         view.openFileEntry(file);
      }
   }

   /**
    * The comparison is cancelled before the dialog is disposed. An edited queue item is unlocked
    * and the queue view refreshed, so the item can be used again.
    */
   final void closeDialog(ActionEvent e) {
      onSettingsChanged();

      if (queueItem != null) {
         queueItem.unlock();
         AppContext.getInstance().getQueuePanel().getQueueModel().refresh();
      }
      dispose();
   }

   /**
    * 刷新路径列表
    *
    */
   protected final void refreshDirectoryCombo() {
      // Rebuilds the list only when the model returns result paths. If there is at least one path
      // and a preview task, the source root comes first, which jumpToDirectory maps to row 0. The
      // result paths follow in model order.
      List resultPaths;
      if ((resultPaths = syncList.getResultPaths()) != null) {
         directoryCombo.removeAllItems();
         if (resultPaths.size() > 0 && settings != null) {
            directoryCombo.addItem(settings.getSourceFile()
                  .getAbsolutePath());
         }
         for (int i = 0; i < resultPaths.size(); i++) {
            directoryCombo.addItem(resultPaths.get(i));
         }
      }

   }

   /**
    * Widens the first column so that the table fills the given width.
    */
   static void fitFirstColumn(SyncDirectoriesDialog dialog, int width) {
      // Only widens column 0 and never narrows it. With the default widths the table is 755 pixels
      // wide, so a 900-pixel viewport makes column 0 175 + 145 = 320 pixels, while a 700-pixel
      // viewport changes nothing.
      TableColumn column = dialog.table.getColumnModel().getColumn(0);
      int tableWidth;
      if ((tableWidth = dialog.table.getPreferredSize().width) < width) {
         column.setPreferredWidth(column.getPreferredWidth() + width - tableWidth);
      }
   }

   /**
    * Selects the next row whose file name starts with the search text.
    */
   static void findNext(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Text that is empty or only blanks does nothing; otherwise the untrimmed text, upper-cased,
      // is matched as a prefix from the row after searchRow to the end. For a file row the left
      // file's name is used, or the right file's name when the left is missing. For a directory
      // row the part after the source file's last separator is used. Searching "rep" matches
      // "Report.txt". When nothing matches, neither the selection nor searchRow changes.
      String text;
      if ((text = dialog.searchCombo.getEditor().getItem().toString()) != null
            && !text.trim().equals("")) {
         String prefix = text.toUpperCase();
         for (int i = dialog.searchRow + 1; i < dialog.table.getRowCount(); i++) {
            Object value;
            if ((value = dialog.table.getValueAt(i, 0)) != null) {
               if (value instanceof SyncItemDiff) {
                  SyncItemDiff diff = (SyncItemDiff) value;
                  FileEntry file;
                  if ((file = diff.leftFile) == null) {
                     file = diff.rightFile;
                  }
                  if (file != null && file.getName2().toUpperCase().startsWith(prefix)) {
                     DialogUtil.scrollToRow(dialog.table, i);
                     dialog.searchRow = i;
                     return;
                  }
               } else if (value instanceof String && dialog.settings != null) {
                  String path = (String) value;
                  int lastIndexOf;
                  String name;
                  if ((lastIndexOf = path.lastIndexOf(dialog.settings.getSourceFile().getSeparator())) >= 0
                        && (name = path.substring(lastIndexOf + 1)) != null
                        && name.toUpperCase().startsWith(prefix)) {
                     DialogUtil.scrollToRow(dialog.table, i);
                     dialog.searchRow = i;
                     return;
                  }
               }
            }
         }
         return;
      }
   }

   /**
    * Does the same cancelling and unlocking as closeDialog but doesn't dispose, because the close
    * operation already disposes the window.
    */
   static void onWindowClosing(SyncDirectoriesDialog dialog, WindowEvent e) {
      dialog.onSettingsChanged();
      if (dialog.queueItem != null) {
         dialog.queueItem.unlock();
         AppContext.getInstance().getQueuePanel().getQueueModel().refresh();
      }
   }

   /**
    * Selects the table row of the directory chosen in the directory combo.
    */
   static void jumpToDirectory(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Nothing happens when the combo has no selection. A path equal, after trimming, to the
      // source root scrolls to row 0. Other paths go to the first directory row whose String value
      // equals the path exactly.
      int selectedIndex;
      String path;
      if ((selectedIndex = dialog.directoryCombo.getSelectedIndex()) >= 0
            && (path = (String) dialog.directoryCombo.getItemAt(selectedIndex)) != null) {
         if (dialog.settings != null
               && path.trim().equals(dialog.settings.getSourceFile().getAbsolutePath())) {
            DialogUtil.scrollToRow(dialog.table, 0);
            return;
         }
         for (int i = 0; i < dialog.table.getRowCount(); i++) {
            Object value;
            if ((value = dialog.table.getValueAt(i, 0)) instanceof String && path.equals(value)) {
               DialogUtil.scrollToRow(dialog.table, i);
               return;
            }
         }
      }
   }

   /**
    * Enables the age controls and reapplies the filters with the checkbox as event source.
    */
   static void onLastModifiedToggled(SyncDirectoriesDialog dialog, ActionEvent e) {
      dialog.updateAgeControls(e);
   }

   /**
    * The spinner's change event is turned into an ActionEvent whose source is the spinner, so the
    * source check in onFilterChanged accepts it.
    */
   static void onAgeChanged(SyncDirectoriesDialog dialog, ChangeEvent e) {
      dialog.onFilterChanged(new ActionEvent(dialog.ageSpinner, 1, "time_number_change"));
   }

   /**
    * Adds the compared items to the transfer queue and closes the dialog.
    */
   static void synchronize(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Without registration only a notice is shown and nothing is queued.
      if (!AppContext.getInstance().registered) {
         AppContext.getInstance().showRegistrationRequired();
         return;
      }
      // Operations are built from the current preview task. For an edited queue item they are
      // added as its children, otherwise as top-level queue items. The dialog then closes, which
      // cancels the task and unlocks the item.
      TransferItem[] items = dialog.syncList.buildOperations(dialog.settings);
      if (dialog.queueItem != null) {
         AppContext.getInstance().getQueuePanel().getQueueModel().addChildItems(dialog.queueItem, items);
      } else {
         AppContext.getInstance().getQueuePanel().getQueueModel().addItems(items);
      }
      JOptionPane.showMessageDialog(dialog, StringUtil.tran("Synchronizaton items have been added"));
      dialog.closeDialog(e);
   }

   /**
    * Stores the settings in the edited task, or queues a new task.
    */
   static void queueSettings(SyncDirectoriesDialog dialog, ActionEvent e) {
      // An edited item gets its settings overwritten in place. Otherwise a new ParamsItem is
      // filled and added to the queue, and in both cases the dialog closes afterwards.
      if (dialog.queueItem != null) {
         dialog.saveSettings(dialog.queueItem);
      } else {
         ParamsItem item = new ParamsItem();
         dialog.saveSettings(item);
         AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[]{item});
      }
      dialog.closeDialog(e);
   }

   static void showHelp(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Opens the help page at the fixed section anchor added to the application's help URL.
      DialogUtil.openUrl(AppContext.helpUrl + "#2_9");
   }

   /**
    * Starts comparing both directories with the current settings.
    */
   static void preview(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Settings are saved into a throwaway item, and nothing happens unless both source and
      // target resolved. The old task is cancelled before the new one replaces it, and the buttons
      // are updated before the two scan threads start, one per side panel.
      ParamsItem item = new ParamsItem();
      dialog.saveSettings(item);
      if (item.params.hasSourceAndTarget()) {
         if (dialog.settings != null) {
            dialog.settings.setCancelled(true);
         }
         dialog.settings = item.params;
         dialog.settings.setCancelled(false);
         dialog.updateButtonStates();
         new SyncScanThread(dialog, dialog.leftDirectory).start();
         new SyncScanThread(dialog, dialog.rightDirectory).start();
      }
   }

   static void stop(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Only cancels; the task stays in settings, so its results and the buttons stay tied to it.
      dialog.onSettingsChanged();
   }

   static void onIgnoreDateToggled(SyncDirectoriesDialog dialog, ActionEvent e) {
      // The message appears only when the box is unchecked; checking it again says nothing.
      if (!dialog.ignoreDateBox.isSelected()) {
         JOptionPane.showMessageDialog(dialog,
               StringUtil.tran("Please toggle keep date option of Actions panel in Site Manager to allow date sync.")
                     + "\n"
                     + StringUtil.tran("For S3 sites, this option performs extra retrieve operation for unequal files."),
               StringUtil.tran("Info"), JOptionPane.INFORMATION_MESSAGE);
      }
   }

   static void onDeleteUnnecessaryToggled(SyncDirectoriesDialog dialog, ActionEvent e) {
      // The warning appears only when the box is checked, not when it is cleared.
      if (dialog.deleteUnnecessaryBox.isSelected()) {
         JOptionPane.showMessageDialog(dialog, "The unnecessary files will be Permanently deleted! Please double check!",
               "Delete Warning", JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * Deleting unmatched files is only offered for one-way synchronization.
    */
   static void onDirectionChanged(SyncDirectoriesDialog dialog, ActionEvent e) {
      // Deleting unmatched files is possible only while a one-way toggle is selected; with both
      // ways selected the box is disabled.
      if (!dialog.leftwardToggle.isSelected() && !dialog.rightwardToggle.isSelected()) {
         dialog.deleteUnnecessaryBox.setEnabled(false);
         return;
      }
      dialog.deleteUnnecessaryBox.setEnabled(true);
   }

   /**
    * Lets the user pick a local directory for the side of the pressed button.
    */
   static void browseDirectory(SyncDirectoriesDialog dialog, ActionEvent e) {
      // The chooser shows hidden files and accepts a single directory. It starts in the path typed
      // for the pressed side when that path isn't blank. On approval the previous path is appended
      // to that combo and the editor shows the chosen absolute path. Cancelling the chooser
      // changes nothing.
      JFileChooser chooser = new JFileChooser();
      chooser.setFileHidingEnabled(false);
      chooser.setMultiSelectionEnabled(false);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      String path;
      if (e.getSource() == dialog.leftBrowseButton) {
         path = (String) dialog.leftPathCombo.getEditor().getItem();
      } else {
         path = (String) dialog.rightPathCombo.getEditor().getItem();
      }
      if (path != null && !path.trim().equals("")) {
         chooser.setCurrentDirectory(new File(path));
      }
      if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
         if (e.getSource() == dialog.leftBrowseButton) {
            if (path != null && !path.trim().equals("")) {
               dialog.leftPathCombo.addItem(path);
            }
            dialog.leftPathCombo.getEditor().setItem(chooser.getSelectedFile().getAbsolutePath());
            return;
         }
         if (e.getSource() == dialog.rightBrowseButton) {
            if (path != null && !path.trim().equals("")) {
               dialog.rightPathCombo.addItem(path);
            }
            dialog.rightPathCombo.getEditor().setItem(chooser.getSelectedFile().getAbsolutePath());
         }
      }
   }

}
