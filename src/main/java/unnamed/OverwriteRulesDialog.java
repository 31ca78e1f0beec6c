/*
 * Builds a modal dialog with two tabs for the rules applied when a transfer target already exists:
 * a Global tab backed by GlobalOption and a Site tab backed by the FtpSite passed in. Each tab
 * holds a 3×5 table, with size-comparison rows and transfer-direction columns after the label
 * column, edited through ComboBoxCellEditor, plus a metadata combo. The constructor creates and
 * lays out every component, then setupComponents binds cancel keys, styles the scroll panes, fills
 * the metadata combos and loads the site state. Fields are package-visible so the OK, use-global
 * and resize listeners can read them; with no site the Site tab is removed and only global rules
 * are saved.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class OverwriteRulesDialog extends JDialog {
    private static final Log logger = LogFactory.getLog(OverwriteRulesDialog.class);

    /**
     * Column 0 holds the row labels; columns 1 to 4 map to direction indices 0 to 3 in the option
     * arrays, so Local to Local is direction 2.
     */
    public static final String[] columnNames = {StringUtil.tran("Destination"),
                                                StringUtil.tran("Downloading"),
                                                StringUtil.tran("Uploading"),
                                                StringUtil.tran("Local to Local"),
                                                StringUtil.tran("Fxp Site to Site")
                                            };

    /**
     * Row order matches the first index of the option arrays: 0 smaller, 1 same, 2 larger.
     */
    public static final String[] rowLabels = {StringUtil.tran("Smaller"),
                                              StringUtil.tran("Same"),
                                              StringUtil.tran("Larger")
                                             };

    /**
     * Set only by OverwriteRulesOkListener when site settings change, so isModified can report it
     * after the modal dialog closes.
     */
    boolean modified = false;
    /**
     * Null when only global rules are edited; setupComponents, the site table model and the OK
     * listener all branch on it.
     */
    FtpSite site = null;

    /**
     * Built by the field initialiser so it exists before the constructor sets it on the cancel
     * button and setupComponents binds it.
     */
    private OverwriteRulesCancelAction cancelAction = new OverwriteRulesCancelAction(this);

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;

    private JPanel globalPanel;
    /**
     * Always disabled; it only mirrors the site check box, whose state setupComponents and
     * UseGlobalSettingListener copy into it.
     */
    JCheckBox globalUseCheckBox;
    private JScrollPane globalScrollPane;
    JTable globalTable;
    private JPanel globalMetadataPanel;
    private JLabel globalMetadataLabel;
    JComboBox globalMetadataCombo;

    private JPanel sitePanel;
    JCheckBox siteUseCheckBox;
    private JScrollPane siteScrollPane;
    JTable siteTable;
    private JPanel siteMetadataPanel;
    private JLabel siteMetadataLabel;
    JComboBox siteMetadataCombo;

    private JTabbedPane tabbedPane;

    /**
     * Runs at the end of the constructor because it styles and fills components created there, and
     * removing tab 1 needs both tabs already added.
     */
    private void setupComponents() {
        /*
         * 맨 밑에 있는 취소 버튼의 액션을 두 테이블에 바인딩한다.
         */
        NamedAction.bind(globalTable, cancelAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        NamedAction.bind(siteTable, cancelAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // One border instance is shared by both scroll panes and replaces the empty borders set in
        // the constructor.
        Border etchedBorder = new BevelBorder(BevelBorder.LOWERED,
                                              UIManager.getColor("ToolBar.highlight"),
                                              UIManager.getColor("ToolBar.background"),
                                              UIManager.getColor("ToolBar.darkShadow"),
                                              UIManager.getColor("ToolBar.shadow"));

        /*
         * Global 테이블을 배치한다.
         */
        globalScrollPane.setComponentOrientation(
            AppContext.getInstance().getFrame().getComponentOrientation());

        globalScrollPane.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        globalScrollPane.setBorder(etchedBorder);
        // The resize listener removes itself after its first call, so the column widening happens
        // once per dialog.
        globalScrollPane.addComponentListener(new GlobalTableResizeListener(this));

        globalTable.setFont(GlobalOption.getInstance().getTableFont());

        /*
         * Site 테이블을 배치한다.
         */
        siteTable.setFont(GlobalOption.getInstance().getTableFont());
        siteScrollPane.setComponentOrientation(
            AppContext.getInstance().getFrame().getComponentOrientation());
        siteScrollPane.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        siteScrollPane.setBorder(etchedBorder);
        siteScrollPane.addComponentListener(new SiteTableResizeListener(this));

        // Both metadata combos are offered the same filtered subset of optionNames, in index
        // order.
        for(int i=0; i < 5; i++) {
            if(AppContext.isAllowedOption(0, 8, 0, i)) {
                String optionName = AppContext.optionNames[i];
                globalMetadataCombo.addItem(optionName);
                siteMetadataCombo.addItem(optionName);
            }
        }

        /*
         * read parameters
         */
        if(site != null) {
            // Both check boxes start from the site's flag; while it is set, the site table and
            // combo are disabled and the Global tab is shown.
            siteUseCheckBox.setSelected(site.isUseGlobalFileExists());
            globalUseCheckBox.setSelected(site.isUseGlobalFileExists());

            siteTable.setEnabled(!site.isUseGlobalFileExists());
            siteMetadataCombo.setEnabled(!site.isUseGlobalFileExists());

            if(site.isUseGlobalFileExists()) {
                tabbedPane.setSelectedIndex(0);
            } else {
                tabbedPane.setSelectedIndex(1);
            }

            // Each combo selects the name at the stored option index; e.g. a stored 2 selects
            // optionNames[2].
            globalMetadataCombo.setSelectedItem(
                AppContext.optionNames[GlobalOption.getInstance().getStateQ()]);
            siteMetadataCombo.setSelectedItem(
                AppContext.optionNames[site.getFileExistsOverride()]);

        } else {
            // Without a site, the Site tab at index 1 is dropped, leaving only the global rules to
            // edit.
            tabbedPane.remove(1);
        }
    } // end of setupComponents


    /*
     *========================================================================================
     * Constructors
     *========================================================================================
     */
    public OverwriteRulesDialog(Frame frame, boolean modal, FtpSite site) {
        // The dialog is always created modal, whatever the modal argument.
        super(frame, StringUtil.tran("Site Overwrite Rules"), true);
        this.site = site;

        tabbedPane = new JTabbedPane();
        globalPanel = new JPanel();
        globalUseCheckBox = new JCheckBox();
        globalScrollPane = new JScrollPane();
        globalTable = new JTable();
        globalMetadataPanel = new JPanel();
        globalMetadataLabel = new JLabel();
        globalMetadataCombo = new JComboBox();

        sitePanel = new JPanel();
        siteUseCheckBox = new JCheckBox();
        siteScrollPane = new JScrollPane();
        siteTable = new JTable();
        siteMetadataPanel = new JPanel();
        siteMetadataLabel = new JLabel();
        siteMetadataCombo = new JComboBox();

        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        globalPanel.setLayout(new BorderLayout());
        // Starts checked and disabled; setupComponents overwrites the checked state from the site
        // when one is given.
        globalUseCheckBox.setSelected(true);
        globalUseCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Use_Global_Setting")
                                 );
        globalUseCheckBox.setEnabled(false);
        globalUseCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        globalPanel.add(globalUseCheckBox, BorderLayout.NORTH);

        globalScrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        globalScrollPane.setPreferredSize(new java.awt.Dimension(350, 150));
        globalTable.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        // Built in non-site mode, so all four direction columns are editable and read from the
        // model's own values.
        globalTable.setModel(new OverwriteTableModel(this, GlobalOption.getInstance().getFileExistsOptions(), false));
        // Registered for String because the model reports String for every column, so every
        // editable cell uses this combo editor.
        globalTable.setDefaultEditor(String.class, new ComboBoxCellEditor(this, true));
        globalTable.getTableHeader().setReorderingAllowed(false);

        globalScrollPane.setViewportView(globalTable);
        globalPanel.add(globalScrollPane, BorderLayout.CENTER);

        globalMetadataPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        globalMetadataLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Metadata"));

        globalMetadataPanel.add(globalMetadataLabel);
        globalMetadataPanel.add(globalMetadataCombo);
        globalPanel.add(globalMetadataPanel, BorderLayout.SOUTH);
        tabbedPane.addTab(ResourceBundle.getBundle("resources/bundle/strings"). getString("Global"), globalPanel);
        sitePanel.setLayout(new BorderLayout());

        siteUseCheckBox.setSelected(true);
        siteUseCheckBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Use_Global_Setting")
                               );
        siteUseCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        siteUseCheckBox.addActionListener(new UseGlobalSettingListener(this));
        sitePanel.add(siteUseCheckBox, BorderLayout.NORTH);
        siteScrollPane.setBorder(javax.swing.BorderFactory.createEmptyBorder(3, 3, 3, 3));
        siteTable.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        // Without a site the table is seeded from the global options, although setupComponents
        // removes its tab.
        siteTable.setModel(new OverwriteTableModel(this, site != null ?
                                                   site.getFileExistsOptions() :
                                                   GlobalOption.getInstance().getFileExistsOptions(), true));
        // In site mode the model makes the Local to Local column read-only and shows the global
        // value there.
        siteTable.setDefaultEditor(String.class, new ComboBoxCellEditor(this, false));
        siteTable.getTableHeader().setReorderingAllowed(false);

        siteScrollPane.setViewportView(siteTable);
        sitePanel.add(siteScrollPane, BorderLayout.CENTER);
        siteMetadataPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        siteMetadataLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Metadata"));

        siteMetadataPanel.add(siteMetadataLabel);
        siteMetadataPanel.add(siteMetadataCombo);
        sitePanel.add(siteMetadataPanel, BorderLayout.PAGE_END);
        String tabTitle = ResourceBundle.getBundle("resources/bundle/strings").getString("Site");

        // E.g. a site named backup gives the localized Site text followed by :backup; with no site
        // the title ends in a bare colon.
        tabTitle += ":" + (site != null ? site.getName() : "");
        tabbedPane.addTab(tabTitle, sitePanel);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        okButton.addActionListener(new OverwriteRulesOkListener(this));
        buttonPanel.add(okButton);

        // setAction supplies the button's label and cancel behaviour, and CancelActionListener
        // also disposes the dialog on the same click.
        cancelButton.setAction(cancelAction);
        cancelButton.addActionListener(new CancelActionListener(this));
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
        // The fixed size replaces the packed one, and setupComponents, which may remove the Site
        // tab, runs afterwards without re-packing.
        setSize(450, 290);
        setupComponents();
    }

    /**
     * True only after OK stored changed site settings; changes to the global rules do not set it.
     */
    public final boolean isModified() {
        return modified;
    }

    public final void setModified(boolean modified) {
        this.modified = modified;
    }
}
