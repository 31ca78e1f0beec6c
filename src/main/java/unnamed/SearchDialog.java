/*
 * Swing dialog that collects file-search criteria for a file pane, starts the search through that
 * pane and lists what it finds. The constructor builds the widgets in initComponents and then
 * calls populate. populate fills the fields from the pane's selection and adds controls that
 * differ between remote panes (FileBrowserPanel) and local ones (FileChooserPanel). The Start
 * handler checks the input, turns it into a SearchOptions and passes it, together with this dialog
 * as EntryMonitor and the FileSink results, to the pane's search call. The shared searching flag
 * is the only stop signal: Stop, Close and cancel clear it, and the next onEntry callback then
 * throws to end the search.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SearchDialog extends JDialog implements EntryMonitor {

    /**
     * One logger for all instances; the Start handler uses it for date-parse failures and for
     * paths that do not resolve.
     */
    static Log LOG = LogFactory.getLog(SearchDialog.class);
    /**
     * Choices for the editable depth combo. The Start handler checks the selection by equality
     * against entry 0, the localized "Unlimited" text, and maps it to Integer.MAX_VALUE. Any other
     * entry, including text the user types, is parsed as an int.
     */
    String[] depthOptions = {ResourceBundle.getBundle("resources/bundle/strings").getString("Unlimited"), "2", "3", "4"};
    /**
     * True from the moment a search starts until Stop, Close or cancel clears it. onEntry reads it
     * on each reported match, and updateState uses it to switch the button label and enable or
     * disable the result buttons.
     */
    boolean searching = false;
    /**
     * Pane that opened the dialog. Its runtime type decides remote or local mode throughout, and
     * it receives opened entries, navigation and transferred results.
     */
    FilePanel source = null;
    /**
     * Always holds a FileSink created in the constructor; updateState, transferResults and the
     * Start handler cast it back to FileSink, and the result table reads it as its list model.
     */
    protected ListModel results;
    JTable resultTable = null;
    /**
     * Result-action buttons. populate creates them from the view, edit, open-folder and
     * feed-to-pane actions, and updateState enables them only while no search is running.
     */
    private JButton firstButton = null, secondButton = null,
            thirdButton = null,
            fourthButton = null;
    /**
     * Attribute checkboxes for local mode only. populate adds them to the advanced tab only when
     * the pane is not remote, so in remote mode they exist but are never shown.
     */
    JCheckBox hiddenCheck = new JCheckBox(), readOnlyCheck =
            new JCheckBox();
    /**
     * Permission pattern, compiled as a regex for remote searches. populate adds it to the
     * advanced tab only in remote mode and fills it from the selected entries' permissions.
     */
    JTextField attributePattern = new JTextField();
    /**
     * Counts each onEntry call made while searching was true; the status text shows the sink's
     * size, not this counter.
     */
    private int matchCount =
            0;
    /**
     * Kept as fields because populate binds them to the result table as well as to the first two
     * buttons.
     */
    private ViewFileAction firstAction = new ViewFileAction(this);
    private EditFileAction secondAction = new EditFileAction(this);
    private JButton browseButton;
    private JButton closeButton;
    private JButton helpButton;
    private JButton startButton;
    JCheckBox attributesCheck;
    JCheckBox caseSensitiveCheck;
    JCheckBox dateCheck;
    JCheckBox sizeCheck;
    JCheckBox regexCheck;
    JCheckBox archivesCheck;
    JCheckBox findTextCheck;
    JCheckBox findCaseSensitiveCheck;
    JCheckBox notHavingTextCheck;
    JCheckBox findRegexCheck;
    JComboBox sizeComparator;
    JComboBox sizeUnit;
    JComboBox depthCombo;
    JComboBox searchForCombo;
    JComboBox searchInCombo;
    JComboBox findTextCombo;
    private JLabel andLabel;
    private JLabel archivesLabel;
    private JLabel depthLabel;
    private JLabel searchForLabel;
    private JLabel searchInLabel;
    private JLabel separator;
    JLabel statusLabel;
    private JPanel advancedPanel;
    private JPanel statusPanel;
    private JPanel buttonsPanel;
    private JPanel actionPanel;
    private JPanel generalPanel;
    private JPanel mainPanel;
    private JPanel archivesPanel;
    private JPanel depthPanel;
    private JPanel tabsPanel;
    private JScrollPane resultScroll;
    JSpinner sizeSpinner;
    private JTabbedPane tabs;
    JTextField afterDateField;
    JTextField beforeDateField;

    /**
     * The dialog is parented to the application frame and needs a current file in the source pane.
     * Without one it disposes itself at once and skips building the widgets, so every other field
     * stays at its initial value.
     */
    public SearchDialog(FilePanel source) {
        super(AppContext.getInstance().getFrame(), ResourceBundle.getBundle("resources/bundle/strings").getString("Search_Files"));
        this.source = source;
        if (source.getCurrentFile() == null) {
            dispose();
        } else {
            // The sink has to exist before initComponents and populate, because createTable wraps
            // it in the table model.
            results = new FileSink();
            initComponents();
            populate();
            // Runs after initComponents has called pack, so this fixed 650x550 size replaces the
            // packed size; the dialog is then centered on the frame.
            setSize(650, 550);
            DialogUtil.centerDialogOn(AppContext.getInstance().getFrame(), this);
        }
    }

    /**
     * Builds every widget and lays it out. The result table sits in the center, the status line
     * and result buttons below it, and the criteria tabs with Start/Close/Help on their right at
     * the top. The result buttons, the table and the mode-specific attribute controls are not
     * created here; populate adds them.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        resultScroll = new JScrollPane();
        statusPanel = new JPanel();
        statusLabel = new JLabel();
        buttonsPanel = new JPanel();
        tabsPanel = new JPanel();
        tabs = new JTabbedPane();
        generalPanel = new JPanel();
        searchForLabel = new JLabel();
        searchForCombo = new JComboBox<>();
        searchInLabel = new JLabel();
        searchInCombo = new JComboBox<>();
        regexCheck = new JCheckBox();
        browseButton = new JButton();
        caseSensitiveCheck = new JCheckBox();
        separator = new JLabel();
        findTextCheck = new JCheckBox();
        findTextCombo = new JComboBox<>();
        findCaseSensitiveCheck = new JCheckBox();
        findRegexCheck = new JCheckBox();
        notHavingTextCheck = new JCheckBox();
        depthPanel = new JPanel();
        depthLabel = new JLabel();
        depthCombo = new JComboBox<>(depthOptions);
        archivesPanel = new JPanel();
        archivesCheck = new JCheckBox();
        archivesLabel = new JLabel();
        advancedPanel = new JPanel();
        dateCheck = new JCheckBox();
        beforeDateField = new JTextField();
        andLabel = new JLabel();
        afterDateField = new JTextField();
        sizeCheck = new JCheckBox();
        sizeComparator = new JComboBox<>();
        sizeSpinner = new JSpinner();
        sizeUnit = new JComboBox<>();
        attributesCheck = new JCheckBox();
        actionPanel = new JPanel();
        startButton = new JButton();
        closeButton = new JButton();
        helpButton = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // mainPanel takes the content pane's center, so the result list gets all spare height when
        // the dialog grows.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(resultScroll, BorderLayout.CENTER);
        statusPanel.setLayout(new BorderLayout());
        // A single space instead of empty text keeps the status label at one line's height before
        // any search runs.
        statusLabel.setText(" ");
        statusLabel.setBorder(BorderFactory.createEtchedBorder());
        statusPanel.add(statusLabel, BorderLayout.SOUTH);
        statusPanel.add(buttonsPanel, BorderLayout.CENTER);
        mainPanel.add(statusPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        tabsPanel.setLayout(new BorderLayout());
        generalPanel.setLayout(new GridBagLayout());
        // The bundle is looked up once here and reused for every label on both tabs.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");

        searchForLabel.setText(bundle.getString("Search_For"));
        // General tab grid: row 0 search-for, row 1 search-in with the browse button in column 3,
        // row 2 case and regex options, row 3 archives and depth, row 4 a separator across all
        // four columns, rows 5 to 7 the text-content options.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(searchForLabel, gridBagConstraints);

        searchForCombo.setEditable(true);
        searchForCombo.setPreferredSize(new Dimension(290, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(searchForCombo, gridBagConstraints);

        searchInLabel.setText(bundle.getString("Search_In"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(searchInLabel, gridBagConstraints);

        searchInCombo.setEditable(true);
        searchInCombo.setPreferredSize(new Dimension(290, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(searchInCombo, gridBagConstraints);

        regexCheck.setText(bundle.getString("RegEx"));
        regexCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        regexCheck.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(regexCheck, gridBagConstraints);

        // The browse button picks one local directory; populate disables it for remote panes.
        browseButton.setText("...");
        browseButton.addActionListener(new SearchBrowseButtonListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        generalPanel.add(browseButton, gridBagConstraints);

        caseSensitiveCheck.setText(bundle.getString("Case_Sensitive"));
        caseSensitiveCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        caseSensitiveCheck.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(caseSensitiveCheck, gridBagConstraints);

        // An empty label with a raised bevel border serves as the horizontal divider between the
        // name criteria and the text-content criteria.
        separator.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        generalPanel.add(separator, gridBagConstraints);

        findTextCheck.setText(bundle.getString("Find_Text"));
        findTextCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        findTextCheck.setMargin(new Insets(0, 0, 0, 0));
        findTextCheck.addActionListener(new SearchFindTextCheckListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(findTextCheck, gridBagConstraints);

        findTextCombo.setEditable(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(findTextCombo, gridBagConstraints);

        findCaseSensitiveCheck.setText(bundle.getString("Case_Sensitive"));
        findCaseSensitiveCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        findCaseSensitiveCheck.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(findCaseSensitiveCheck, gridBagConstraints);

        findRegexCheck.setText(bundle.getString("RegEx"));
        findRegexCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        findRegexCheck.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(findRegexCheck, gridBagConstraints);

        notHavingTextCheck.setText(bundle.getString("Find_files_NOT_having_the_text"));
        notHavingTextCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        notHavingTextCheck.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(notHavingTextCheck, gridBagConstraints);

        // The depth combo is editable, so users can type depths beyond the listed 2 to 4; the
        // Start handler rejects any text that is not an int.
        depthPanel.setLayout(new BorderLayout());
        depthLabel.setText(bundle.getString("Depth"));
        depthPanel.add(depthLabel, BorderLayout.WEST);
        depthCombo.setEditable(true);
        depthPanel.add(depthCombo, BorderLayout.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(depthPanel, gridBagConstraints);

        // The archive checkbox is followed by an icon label; its listener may untick it again for
        // unregistered users.
        archivesPanel.setLayout(new BorderLayout());
        archivesCheck.setText(bundle.getString("Search_Archives"));
        archivesCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        archivesCheck.setMargin(new Insets(0, 0, 0, 0));
        archivesCheck.addActionListener(new SearchArchivesCheckListener(this));
        archivesPanel.add(archivesCheck, BorderLayout.WEST);
        archivesLabel.setIcon(AppContext.archiveIcon);
        archivesPanel.add(archivesLabel, BorderLayout.CENTER);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        generalPanel.add(archivesPanel, gridBagConstraints);

        tabs.addTab(bundle.getString("General"), generalPanel);

        // Advanced tab grid: row 0 date range, row 1 size filter, row 2 attributes. Columns 1 and
        // 2 of row 2 stay free here, and populate fills them with the remote permission field or
        // the local read-only and hidden boxes.
        advancedPanel.setLayout(new GridBagLayout());
        dateCheck.setText(bundle.getString("Date_between"));
        dateCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dateCheck.setMargin(new Insets(0, 0, 0, 0));
        dateCheck.addActionListener(new SearchDateCheckListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(dateCheck, gridBagConstraints);

        // beforeDateField is the first field after the "Date between" label and becomes the start
        // date. afterDateField comes after "and", becomes the end date, and populate fills it with
        // today's date.
        beforeDateField.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(beforeDateField, gridBagConstraints);

        andLabel.setText(bundle.getString("and"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(andLabel, gridBagConstraints);

        afterDateField.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(afterDateField, gridBagConstraints);

        sizeCheck.setText(bundle.getString("File_size"));
        sizeCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sizeCheck.setMargin(new Insets(0, 0, 0, 0));
        sizeCheck.addActionListener(new SearchSizeCheckListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(sizeCheck, gridBagConstraints);

        // The Start handler stores the selected index, not the text, as the size comparison: 0 is
        // "=", 1 is ">", 2 is "<". Reordering these entries changes what is sent.
        sizeComparator.setModel(new DefaultComboBoxModel<>(new String[]{"=", ">", "<"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(sizeComparator, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(sizeSpinner, gridBagConstraints);

        // The index picks the multiplier in the Start handler: 0 bytes ×1, 1 Kbytes ×1024, 2
        // Mbytes ×1048576.
        sizeUnit.setModel(new DefaultComboBoxModel<>(new String[]{"bytes", "Kbytes", "Mbytes"}));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(sizeUnit, gridBagConstraints);

        attributesCheck.setText(bundle.getString("Attributes"));
        attributesCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        attributesCheck.setMargin(new Insets(0, 0, 0, 0));
        attributesCheck.addActionListener(new SearchAttributesCheckListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        advancedPanel.add(attributesCheck, gridBagConstraints);

        tabs.addTab(bundle.getString("Advanced"), advancedPanel);
        tabsPanel.add(tabs, BorderLayout.CENTER);

        // Start, Close and Help are stacked in one column to the right of the tabs.
        actionPanel.setLayout(new GridBagLayout());
        startButton.setText(bundle.getString("Start"));
        startButton.addActionListener(new SearchStartButtonListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        actionPanel.add(startButton, gridBagConstraints);

        closeButton.setText(bundle.getString("Close"));
        closeButton.addActionListener(new SearchCloseButtonListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        actionPanel.add(closeButton, gridBagConstraints);

        helpButton.setText(bundle.getString("help"));
        helpButton.addActionListener(new SearchHelpButtonListener(this));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        actionPanel.add(helpButton, gridBagConstraints);

        tabsPanel.add(actionPanel, BorderLayout.EAST);
        getContentPane().add(tabsPanel, BorderLayout.NORTH);
        // pack sizes the dialog to the widgets built so far; the constructor then sets a fixed
        // size after populate.
        pack();
    }

    /**
     * Seeds the criteria from the source pane, creates the result table and buttons, adds the
     * mode-specific controls, syncs the enabled state of the optional filters, and loads recent
     * entries into the three combos. The constructor calls it once, after initComponents.
     */
    private void populate() {
        // Set initial values of attributes
        String lastPermissions = "";
        // Remote mode is decided by the pane's runtime type; the Start handler and transferResults
        // make the same test.
        boolean remote = (source instanceof FileBrowserPanel);
        String searchIn;
        searchIn = "";
        // Selected rows are read through column 0 of the pane's table, which holds the FileEntry
        // for each row; a null cell is skipped below.
        int[] selectedRows = source.fileTable.getSelectedRows();
        FileEntry[] fls = new FileEntry[selectedRows.length];
        for (int i = 0;
                i < selectedRows.length; i++) {
            fls[i] =
                    (FileEntry) source.fileTable.getValueAt(selectedRows[i], 0);
        }
        // Only directories and archives go into Search In, joined with ';' and written as
        // canonical paths. For example, selecting /a, /b.zip and c.txt gives "/a;/b.zip". In
        // remote mode the first non-null permissions string among the selected entries is kept for
        // the attribute pattern.
        for (int i = 0; i < fls.length; i++) {
            if (fls[i] != null) {
                if (fls[i].isDirectory() || FileUtil.isArchive(fls[i].getAbsolutePath())) {
                    // The separator goes in only when something is already there, so the string
                    // never starts with ';'.
                    if (!searchIn.trim().equals("")) {
                        searchIn = searchIn + ";";
                    }

                    searchIn = searchIn + fls[i].getCanonicalPath();
                }
                if (remote) {
                    if ("".equals(lastPermissions)) {
                        if (fls[i].getPermissions() != null) {
                            lastPermissions = fls[i].getPermissions();
                        }
                    }
                }
            }
        }
        // If no selected directory or archive was found, the pane's current file becomes the only
        // search location. In remote mode its permissions are used if none were found earlier.
        if (searchIn.trim().equals("")) {
            searchIn = searchIn + source.getCurrentFile().getCanonicalPath();
            if (remote) {
                if ("".equals(lastPermissions)) {
                    if (source.getCurrentFile().getPermissions() != null) {
                        lastPermissions = source.getCurrentFile().getPermissions();
                    }

                }
            }
        }

        // The table has to exist before the buttons below are used and before the actions are
        // bound to it.
        createTable();
        firstButton = new JButton(firstAction);
        secondButton = new JButton(secondAction);
        thirdButton = new JButton(new OpenFolderAction(this));
        fourthButton = new JButton(new FeedToPaneAction(this));
        // In remote mode the local directory chooser, text search and archive search are disabled.
        // A permission regex field takes the attribute row instead.
        if (remote) {
            browseButton.setEnabled(false);
            attributePattern.setPreferredSize(new Dimension(100, 20));
            String permissions = lastPermissions;
            // Falls back to "-rw-rw-rw-" when no entry supplied permissions.
            if (permissions == null || permissions.equals("")) {
                permissions = "-rw-rw-rw-";
            }
            attributePattern.setText(permissions);

            Insets insets = new Insets(3, 3, 3, 3);
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = insets;
            advancedPanel.add(attributePattern, gridBagConstraints);

            JLabel lab = new JLabel();
            lab.setText(StringUtil.tran("in RegEx"));
            insets = new Insets(3, 3, 3, 3);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = insets;
            advancedPanel.add(lab, gridBagConstraints);
            // Text search and archive search are switched off for remote panes, so the Start
            // handler never sets them for a remote search unless they were already selected.
            findTextCheck.setEnabled(false);
            archivesCheck.setEnabled(false);
        } else {
            // Archive search is preselected only for registered users whose current file is
            // linked; the archive listener blocks this for unregistered users anyway.
            if (AppContext.getInstance().registered && source.getCurrentFile().isLinked()) {
                archivesCheck.setSelected(true);
            }
            // Local mode shows read-only and hidden checkboxes in the same grid cells that remote
            // mode uses for the pattern field and its label.
            readOnlyCheck.setText(StringUtil.tran("Read Only"));
            readOnlyCheck.setBorder(BorderFactory.createEmptyBorder(0,
                    0, 0, 0));
            readOnlyCheck.setMargin(new Insets(0, 0, 0, 0));
            Insets insets;

            insets = new Insets(3, 3, 3, 3);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = insets;
            advancedPanel.add(readOnlyCheck, gridBagConstraints);
            hiddenCheck.setText(StringUtil.tran("Hidden"));
            hiddenCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0,
                    0));

            hiddenCheck.setMargin(new Insets(0, 0, 0, 0));
            insets = new Insets(3, 3, 3, 3);
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.insets = insets;
            advancedPanel.add(hiddenCheck, gridBagConstraints);
        }

        buttonsPanel.add(firstButton);
        buttonsPanel.add(secondButton);
        buttonsPanel.add(thirdButton);
        buttonsPanel.add(fourthButton);
        // Each update method sets the enabled state of a filter's controls from its checkbox.
        // Calling them here makes the controls match the initial checkbox states before the dialog
        // is shown.
        updateContent();
        updateDate();
        updateSize();
        updateAttributes();

        NamedAction.bind(resultTable, firstAction, 0);
        NamedAction.bind(resultTable, secondAction, 0);
        // Each recent list is added from its last element to its first, so the list's last element
        // becomes the combo's first item.
        List l = AppSettings.getInstance().getRecentLocalPaths();
        for (int i = l.size() - 1; i >= 0; i--) {
            String cmd = (String) l.get(i);
            searchInCombo.addItem(cmd);
        }
        // The find-text combo is filled from the recent remote paths list, and the Start handler
        // writes the search text back through addRecentRemotePath, so the two stay paired.
        List list = AppSettings.getInstance().getRecentRemotePaths();
        for (int i = list.size() - 1; i >= 0; i--) {
            String cmd = (String) list.get(i);
            findTextCombo.addItem(cmd);
        }
        List list1 = AppSettings.getInstance().getRecentSearches();
        for (int i = list1.size() - 1; i >= 0; i--) {
            String cmd = (String) list1.get(i);
            searchForCombo.addItem(cmd);
        }
        searchForCombo.getEditor().getEditorComponent().addKeyListener(new SearchEnterKeyListener(this));
        // Set after the recent entries are loaded, so the editor shows the computed locations
        // rather than a recent item.
        searchInCombo.getEditor().setItem(searchIn);
        // The end date defaults to today in the app's configured date format. The Start handler
        // parses it with the same format.
        afterDateField.setText(GlobalOption.getInstance().getDateFormat().format(new Date(System.currentTimeMillis())));
        attributePattern.addMouseListener(new TextFieldMouseListener(attributePattern));
        // The cast to JTextComponent assumes the editable combo editors use text components.
        searchForCombo.getEditor().getEditorComponent().addMouseListener(new TextFieldMouseListener((javax.swing.text.JTextComponent) searchForCombo.getEditor().getEditorComponent()));
        searchInCombo.getEditor().getEditorComponent().addMouseListener(new TextFieldMouseListener((javax.swing.text.JTextComponent) searchInCombo.getEditor().getEditorComponent()));
        findTextCombo.getEditor().getEditorComponent().addMouseListener(new TextFieldMouseListener((javax.swing.text.JTextComponent) findTextCombo.getEditor().getEditorComponent()));
        searchForCombo.requestFocus();

    }

    /**
     * Clears the flag so the next onEntry call aborts the search. The status refresh is queued on
     * the event thread instead of running here.
     */
    public final void cancel() {
        searching = false;
        // after the rows the search queued (FileSink.add), so that the count includes them
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateState();
            }
        });
    }

    /**
     * Builds the result table over the sink using the source pane's column model, font, renderer
     * and background, so results look like the pane's own listing. Selection is limited to one row
     * because openSelected and the row listener act on a single entry.
     */
    private void createTable() {
        resultTable = new JTable(new EntryTableModel(results, source));

        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        resultTable.setColumnModel(source.createColumnModel());
        TableColumnModel
                columnModel =
                resultTable.getColumnModel();
        columnModel.setColumnMargin(0);
        resultTable.setFont(GlobalOption.getInstance().getTableFont());
        Font f = resultTable.getFont();
        // The row height is the font size, but at least 17, plus 2: a 12pt font gives 19, a 20pt
        // font gives 22.
        int rowHeight =
                Math.max(f.getSize(), 17) + 2;
        resultTable.setRowHeight(rowHeight);
        resultTable.setRowMargin(0);
        columnModel.setColumnMargin(0);
        resultTable.setComponentOrientation(AppContext.getInstance().getFrame().getComponentOrientation());
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        resultTable.setShowGrid(false);
        JTableHeader header = resultTable.getTableHeader();
        header.setReorderingAllowed(false);
        FileCellRenderer cr = new FileCellRenderer(source, false);
        // One shared renderer is registered for each column's class, for as many columns as the
        // settings report for this pane's mode; columns with the same class simply overwrite the
        // same entry.
        for (int i = 0; i < AppSettings.getInstance().getColumnCount(!source.isRemoteMode()); i++) {
            resultTable.setDefaultRenderer(resultTable.getModel().getColumnClass(i),
                    cr);
        }
        resultScroll.getViewport().add(resultTable);
        resultScroll.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        DefaultListSelectionModel selectionModel =
                new DefaultListSelectionModel();
        // Single selection means openSelected and the row status listener always deal with at most
        // one result.
        selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultTable.setSelectionModel(selectionModel);
        selectionModel.addListSelectionListener(new RowStatusListener(this));
    }

    /**
     * Attribute controls follow the attributes checkbox. The pattern field uses setEditable, so it
     * stays visible and readable while the filter is off.
     */
    final void updateAttributes() {
        readOnlyCheck.setEnabled(attributesCheck.isSelected());
        hiddenCheck.setEnabled(attributesCheck.isSelected());
        attributePattern.setEditable(attributesCheck.isSelected());
    }

    /**
     * Comparator, value and unit are usable only while the size filter is ticked.
     */
    final void updateSize() {
        sizeComparator.setEnabled(sizeCheck.isSelected());
        sizeUnit.setEnabled(sizeCheck.isSelected());
        sizeSpinner.setEnabled(sizeCheck.isSelected());
    }

    /**
     * The date fields are made read-only rather than disabled, so they stay visible and selectable
     * when the date filter is off.
     */
    final void updateDate() {
        beforeDateField.setEditable(dateCheck.isSelected());
        afterDateField.setEditable(dateCheck.isSelected());
    }

    /**
     * All four text-content controls follow the find-text checkbox.
     */
    final void updateContent() {
        findTextCombo.setEnabled(findTextCheck.isSelected());
        findRegexCheck.setEnabled(findTextCheck.isSelected());
        findCaseSensitiveCheck.setEnabled(findTextCheck.isSelected());
        notHavingTextCheck.setEnabled(findTextCheck.isSelected());

    }

    /**
     * Clearing the flag before disposing makes a search that is still running abort at its next
     * onEntry call.
     */
    final void closeDialog() {
        searching = false;
        dispose();
    }

    /**
     * Syncs the controls with the searching flag. When a search starts, the sink is reset so old
     * results go away and the button reads Stop. When a search stops, the results stay and the
     * button reads Start. The status line always shows the sink's current size.
     */
    final void updateState() {
        if (searching) {
            startButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Stop"));
            ((FileSink) results).reset();
        } else {
            startButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Start"));
        }
        // Result actions are disabled during a search, so the list cannot be acted on while rows
        // are still being added.
        firstButton.setEnabled(!searching);
        secondButton.setEnabled(!searching);
        fourthButton.setEnabled(!searching);
        thirdButton.setEnabled(!searching);
        statusLabel.setText("[" + results.getSize() + " " + ResourceBundle.getBundle("resources/bundle/strings").getString("files_found") + "]");
    }

    /**
     * Called by the search for each match. If searching has been cleared, it throws
     * UserCanceledException, which ends the search from inside this callback. Otherwise it updates
     * the status line with the running count and the matched path.
     */
    public final void onEntry(FileEntry file) {
        try {
            if (!searching) {
                throw new UserCanceledException("File Search Aborted");
            }

            matchCount++;
            statusLabel.setText(results.getSize() + " " + StringUtil.tran(
                    "files found") + "." + " " + StringUtil.tran("Searching")
                    + " "
                    + file.getCanonicalPath());
        } catch (Throwable thrown) {
            // Any throwable, including the cancel exception, leaves unchanged through rethrow, so
            // checked exceptions pass through without a throws clause.
            throw rethrow(thrown);
        }

    }

    public final void onSkipped(FileEntry file) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Hands the entry to the source pane to open; the view action on the result list leads here.
     */
    protected final void openEntry(FileEntry file) {
        source.openFileEntry(file);

    }

    /**
     * Hands the entry to the source pane's edit call.
     */
    protected final void activateEntry(FileEntry file) {
        source.editFile(file);

    }

    /**
     * Replaces the source pane's listing with the found entries and closes the dialog. It does
     * nothing while a search runs or when nothing was found. Remote panes take the entries through
     * changeDirectory against their current directory; local panes are marked validated and have
     * their table model refilled.
     */
    protected final void transferResults() {
        if (searching) {
            return;
        }
        FileSink rm = (FileSink) results;
        FileEntry[] files = new FileEntry[rm.files.size()];
        rm.files.toArray(files);
        if (files.length == 0) {
            return;
        }
        if (source instanceof FileBrowserPanel) {
            FileBrowserPanel browser = (FileBrowserPanel) source;
            browser.getFilterDialogAction().changeDirectory(files,
                    (FtpFile) source.getCurrentFile(),
                    false,
                    false);
        } else {
            FileChooserPanel chooser = (FileChooserPanel) source;
            chooser.validated = true;
            source.getCurrentFile();
            chooser.tableModel.updateFiles(files,
                    false,
                    false);
        }
        closeDialog();
    }

    /**
     * Moves the source pane to the directory that holds the selected result. An entry with no
     * parent, such as a root, is used as the directory itself. Nothing happens when no row is
     * selected.
     */
    protected final void openSelected() {
        int selectedRow = resultTable.getSelectedRow();
        if (selectedRow >= 0) {
            FileEntry selectedFile = (FileEntry) results.getElementAt(selectedRow);
            FileEntry selectedParent = selectedFile.getParentFile();
            if (selectedParent == null) {
                selectedParent = selectedFile;
            }
            if (selectedParent == null) {
                return;
            }
            if (source instanceof FileBrowserPanel) {
                ((FileBrowserPanel) source).setCurrentDirectory((FtpFile) selectedParent);
                return;
            }
            ((FileChooserPanel) source).setCurrentDirectory(selectedParent);
        }
    }

    /**
     * Start/Stop toggle. While a search runs, a click only clears the flag. Otherwise the criteria
     * are checked one by one and copied into SearchOptions; each failed check returns before
     * searching is set, so the dialog stays idle. Only then is the search started on the remote or
     * local pane.
     */
    static void startButtonActionPerformed(SearchDialog dialog, ActionEvent event) {
        if (dialog.searching) {
            dialog.searching = false;
            dialog.updateState();
            return;
        }
        // An all-blank location list or an empty name pattern ends the click silently. The name
        // pattern is not trimmed, so a single space counts as a pattern.
        String searchIn = (String) dialog.searchInCombo.getEditor().getItem();
        if (searchIn.trim().equals("")) {
            return;
        }
        String searchFor = (String) dialog.searchForCombo.getEditor().getItem();
        if (searchFor.equals("")) {
            return;
        }
        Vector<String> paths = new Vector<>();
        // Locations are split on ';' and blank tokens are dropped, but the others are not trimmed.
        // For example, "C:\a; ;D:\b" gives "C:\a" and "D:\b", while "a; b" gives "a" and " b".
        StringTokenizer tokenizer = new StringTokenizer(searchIn, ";");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (!token.trim().equals("")) {
                paths.add(token);
            }
        }
        SearchOptions options = new SearchOptions();
        if (dialog.source instanceof FileBrowserPanel) {
            options.setRemote(true);
        } else {
            options.setRemote(false);
        }
        options.setCaseSensitive(dialog.caseSensitiveCheck.isSelected());
        int depth = Integer.MAX_VALUE;
        Object selectedDepth = dialog.depthCombo.getSelectedItem();
        // "Unlimited" maps to Integer.MAX_VALUE. Typed text such as "abc" fails parseInt, which
        // shows an error and returns focus to the combo.
        if (!selectedDepth.equals(dialog.depthOptions[0])) {
            try {
                depth = Integer.parseInt(selectedDepth.toString());
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(dialog, e.getMessage(), "Search Depth Error", JOptionPane.ERROR_MESSAGE);
                dialog.depthCombo.requestFocus();
                return;
            }
        }
        options.setDepth(depth);
        options.setFileNamePattern(searchFor);
        options.setRegex(dialog.regexCheck.isSelected());
        if (options.isRegex()) {
            try {
                // The regex is compiled only to check its syntax; the compiled pattern is
                // discarded and only the string goes into the options.
                Pattern.compile(searchFor);
            } catch (PatternSyntaxException e) {
                JOptionPane.showMessageDialog(dialog, e.getMessage(), "Regular Expression Pattern Error", JOptionPane.ERROR_MESSAGE);
                dialog.searchForCombo.requestFocus();
                return;
            }
        } else if (options.getFileNamePattern().equals("*.*")) {
            options.setFileNamePattern("*");
        }
        options.setSearchArchives(dialog.archivesCheck.isSelected());
        options.setFindText(dialog.findTextCheck.isSelected());
        if (options.isFindText()) {
            String text = (String) dialog.findTextCombo.getEditor().getItem();
            // An empty search text only moves focus to its combo, with no message.
            if (text.equals("")) {
                dialog.findTextCombo.requestFocus();
                return;
            }
            options.setSearchText(text);
            options.setTextCaseSensitive(dialog.findCaseSensitiveCheck.isSelected());
            options.setTextRegex(dialog.findRegexCheck.isSelected());
            if (options.isTextRegex()) {
                try {
                    Pattern.compile(text);
                } catch (PatternSyntaxException e) {
                    JOptionPane.showMessageDialog(dialog, e.getMessage(), "Regular Expression Pattern Error", JOptionPane.ERROR_MESSAGE);
                    dialog.findTextCombo.requestFocus();
                    return;
                }
            }
            options.setNotContaining(dialog.notHavingTextCheck.isSelected());
        }
        options.setDateFilter(dialog.dateCheck.isSelected());
        // An empty date field leaves that bound null, so one side can be open. The first field
        // becomes the start date and the second the end date; a parse failure is logged, reported
        // and ends the click.
        if (options.isDateFilter()) {
            Date startDate = null;
            Date endDate = null;
            if (!dialog.afterDateField.getText().equals("")) {
                try {
                    endDate = GlobalOption.getInstance().getDateFormat().parse(dialog.afterDateField.getText());
                } catch (ParseException e) {
                    LOG.error(e);
                    AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
                    return;
                }
            }
            if (!dialog.beforeDateField.getText().equals("")) {
                try {
                    startDate = GlobalOption.getInstance().getDateFormat().parse(dialog.beforeDateField.getText());
                } catch (ParseException e) {
                    LOG.error(e);
                    AppContext.getInstance().getLogger((BrowserTab) null).reportError(e.getMessage());
                    return;
                }
            }
            options.setStartDate(startDate);
            options.setEndDate(endDate);
        }
        options.setSizeFilter(dialog.sizeCheck.isSelected());
        if (options.isSizeFilter()) {
            // The product is computed in long, after longValue, so large values do not overflow
            // int: 5 Kbytes gives 5 × 1024 = 5120, 2 Mbytes gives 2 × 1048576 = 2097152.
            Integer value = (Integer) dialog.sizeSpinner.getValue();
            long multiplier = 1L;
            switch (dialog.sizeUnit.getSelectedIndex()) {
                case 0:
                    multiplier = 1L;
                    break;
                case 1:
                    multiplier = 1024L;
                    break;
                case 2:
                    multiplier = 1048576L;
                    break;
                default:
                    break;
            }
            options.setSize(value.longValue() * multiplier);
            // Stores the comparator's index (0 "=", 1 ">", 2 "<") as the comparison code.
            options.setSizeComparison(dialog.sizeComparator.getSelectedIndex());
        }
        options.setAttributeFilter(dialog.attributesCheck.isSelected());
        if (options.isAttributeFilter()) {
            // Remote attribute filtering uses the permission text as a regex, checked the same way
            // as the name regex. Local filtering uses the read-only and hidden checkboxes instead.
            if (options.isRemote()) {
                options.setPermissionPattern(dialog.attributePattern.getText());
                try {
                    Pattern.compile(dialog.attributePattern.getText());
                } catch (PatternSyntaxException e) {
                    JOptionPane.showMessageDialog(dialog, e.getMessage(),
                            ResourceBundle.getBundle("resources/bundle/strings")
                                    .getString("Regular_Expression_Pattern_Error"), JOptionPane.ERROR_MESSAGE);
                    dialog.attributePattern.requestFocus();
                    return;
                }
            } else {
                options.setReadOnly(dialog.readOnlyCheck.isSelected());
                options.setHidden(dialog.hiddenCheck.isSelected());
            }
        }
        // From here on the search counts as started. updateState resets the sink and switches the
        // button to Stop before anything is added to the sink.
        dialog.searching = true;
        dialog.updateState();
        // The location string, the final name pattern and the search text are saved to their
        // combos and to the settings lists that populate reads on the next open.
        DialogUtil.addRecentEntry(dialog.searchInCombo, searchIn);
        AppSettings.getInstance().addRecentLocalPath(searchIn);
        DialogUtil.addRecentEntry(dialog.searchForCombo, options.getFileNamePattern());
        AppSettings.getInstance().addRecentSearch(options.getFileNamePattern());
        DialogUtil.addRecentEntry(dialog.findTextCombo, options.getSearchText());
        AppSettings.getInstance().addRecentRemotePath(options.getSearchText());
        // Remote: each location is resolved against the browser's current directory, and the
        // browser runs the search with this dialog as the monitor that onEntry serves.
        if (options.isRemote()) {
            FileBrowserPanel browser = (FileBrowserPanel) dialog.source;
            FtpFile baseDirectory = (FtpFile) browser.getCurrentFile();
            FileEntry[] files = new FileEntry[paths.size()];
            for (int i = 0; i < files.length; i++) {
                files[i] = FtpFile.resolve(baseDirectory, paths.get(i));
            }
            browser.getFilterDialogAction().startTransfer(dialog, files, (FileSink) dialog.results, options);
            return;
        }
        // Local: each location is resolved against the chooser's current directory. Because
        // searching is already true, each abort path below has to clear it and call updateState,
        // or the button would stay on Stop.
        FileChooserPanel chooser = (FileChooserPanel) dialog.source;
        FileEntry currentDirectory = chooser.currentDirectory;
        FileEntry[] files = new FileEntry[paths.size()];
        for (int i = 0; i < files.length; i++) {
            files[i] = FileEntry.resolve(currentDirectory, paths.get(i));
            // One location that does not resolve cancels the whole search, including locations
            // that resolved earlier.
            if (files[i] == null) {
                LOG.error(paths.get(i) + " not found");
                dialog.searching = false;
                dialog.updateState();
                return;
            }
            // Each resolved entry is rebuilt from its local file before the linked check and the
            // search.
            files[i] = FileEntry.fromFile(files[i].getLocalFile());
            // Linked locations need registration; an unregistered user gets the prompt and no
            // search starts.
            if (files[i].isLinked() && !AppContext.getInstance().registered) {
                AppContext.getInstance().showRegistrationRequired();
                dialog.searching = false;
                dialog.updateState();
                return;
            }
        }
        chooser.tableModel.transferFiles(dialog, files, (FileSink) dialog.results, options);
    }

    /**
     * Lets the user pick one local directory, with hidden files shown. The choice replaces the
     * whole Search In text rather than adding a location.
     */
    static void browseButtonActionPerformed(SearchDialog dialog, ActionEvent event) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileHidingEnabled(false);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
            dialog.searchInCombo.getEditor().setItem(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    static void findTextCheckActionPerformed(SearchDialog dialog, ActionEvent event) {
        dialog.updateContent();
    }

    /**
     * Unregistered users are shown the registration prompt, and the tick is undone, whenever they
     * select archive search.
     */
    static void archivesCheckActionPerformed(SearchDialog dialog, ActionEvent event) {
        if (!AppContext.getInstance().registered && dialog.archivesCheck.isSelected()) {
            AppContext.getInstance().showRegistrationRequired();
            dialog.archivesCheck.setSelected(false);
        }
    }

    static void dateCheckActionPerformed(SearchDialog dialog, ActionEvent event) {
        dialog.updateDate();
    }

    static void sizeCheckActionPerformed(SearchDialog dialog, ActionEvent event) {
        dialog.updateSize();
    }

    static void attributesCheckActionPerformed(SearchDialog dialog, ActionEvent event) {
        dialog.updateAttributes();
    }

    static void closeButtonActionPerformed(SearchDialog dialog, ActionEvent event) {
        dialog.closeDialog();
    }

    static void helpButtonActionPerformed(SearchDialog dialog, ActionEvent event) {
        // Opens the app's help page at a fixed section anchor.
        DialogUtil.openUrl(AppContext.helpUrl + "#2_8");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates at runtime. At
        // each call site T is inferred as RuntimeException, which lets callers write "throw
        // rethrow(t)" without declaring checked exceptions.
        throw (T) thrown;
    }
}
