/*
 * Modal Swing dialog that shows one or more queued transfer items and lets the user edit their
 * source and target directory, name, site, archive flag and overwrite mode, then writes the edits
 * back to every selected item. The constructor builds the widgets and fills the overwrite combo,
 * then populateFields compares all items with the first one, records in the ...Varies flags which
 * values differ, and shows a Multiple Values placeholder for those. On OK, okButtonActionPerformed
 * checks the names, and applyChanges works out which fields differ from the first item, then locks
 * each item in turn, rebuilds its source and target entries and unlocks it. splitPath turns an
 * entry into a directory and name pair and is used both to fill the fields and to compare them
 * later. The site browse handlers leave their picks in localSite and remoteSite, where
 * applyChanges reads them.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The super call makes the dialog modal, so a caller that shows it blocks until it is disposed;
 * the constructor only builds and fills it and does not show it.
 */
public class EditQueueItemDialog extends JDialog {
    static Log LOG = LogFactory.getLog(EditQueueItemDialog.class);
    /**
     * Items being edited, with items[0] as the reference that display, validation and change
     * detection compare against; the constructor and the OK and browse handlers read items[0]
     * without a length check, so callers pass at least one item.
     */
    TransferItem items[] = null;
    /**
     * Site picked for the target side by targetSiteBrowseButtonActionPerformed; it stays null
     * until the user picks one, and applyChanges moves targets only when it is non-null and its id
     * differs from the first item's target site.
     */
    FtpSite remoteSite = null;
    /**
     * Site picked for the source side by sourceSiteBrowseButtonActionPerformed; applyChanges moves
     * sources to it only when it is non-null and its id differs from the first item's source site.
     */
    FtpSite localSite = null;
    /**
     * Only its queue model is used: applyChanges refreshes it at the end so the table reflects the
     * rewritten entries.
     */
    private QueuePanel queue = null;
    /**
     * Parent window for the site selection dialogs opened by the site browse buttons.
     */
    JFrame owner = null;
    /**
     * Starts true and becomes false only when populateFields finds items of mixed type and
     * disposes the dialog.
     */
    private boolean accepted = true;
    
    /**
     * Filled by populateFields while it scans the items: each ...Varies flag turns true once any
     * item differs from items[0] in that value (actionVaries tracks the overwrite mode), and
     * canReset once any item is in state 4. applyChanges reads the name, path and action flags to
     * tell whether a field held a placeholder, while the two site flags are only consulted inside
     * that scan.
     */
    private boolean sourceNameVaries = false,
                    targetNameVaries = false,
                    actionVaries = false,
                    sourcePathVaries = false,
                    targetPathVaries = false,
                    sourceSiteVaries = false,
                    targetSiteVaries = false,
                    canReset = false;

    /**
     * Handler bound to the dialog's root pane in initComponents; it is given this dialog when
     * created.
     */
    private EditQueueItemCloseAction keyHandler = new EditQueueItemCloseAction(this);

    private JButton cancelButton;
    private JButton okButton;
    private JButton resetButton;
    private JButton sourceFileBrowseButton;
    private JButton sourceDirBrowseButton;
    private JButton sourceSiteBrowseButton;
    private JButton targetFileBrowseButton;
    private JButton targetDirBrowseButton;
    private JButton targetSiteBrowseButton;
    private JCheckBox sourceArchiveBox;
    private JCheckBox targetArchiveBox;
    private JComboBox<Object> overwriteCombo;
    private JLabel nameLabel;
    private JLabel overwriteLabel;
    private JLabel remarksLabel;
    private JLabel remarksValue;
    private JLabel statusLabel;
    private JLabel sourceNameLabel;
    private JLabel sourcePathLabel;
    private JLabel sourceSiteLabel;
    private JLabel statusValue;
    private JLabel targetNameLabel;
    private JLabel targetPathLabel;
    private JLabel targetSiteLabel;
    private JPanel buttonPanel;
    private JPanel generalPanel;
    private JPanel sourcePanel;
    private JPanel targetPanel;
    private JPanel infoPanel;
    private JScrollPane errorScroll;
    private JTabbedPane tabbedPane;
    private JTextField nameField;
    JTextField sourceNameField;
    JTextField sourcePathField;
    JTextField sourceSiteField;
    JTextField targetNameField;
    JTextField targetPathField;
    JTextField targetSiteField;
    private JTextPane errorText;

    /**
     * Reports false only after populateFields rejected a mix of item types; OK and Cancel leave
     * the value at its initial true.
     */
    public final boolean isAccepted() {
        return accepted;
    }

    /**
     * Order matters: buildComponents must create the widgets before initComponents fills the
     * overwrite combo, and populateFields relies on the combo already holding its entries when it
     * picks the index for the overwrite mode.
     */
    public EditQueueItemDialog(JFrame owner, QueuePanel queue, TransferItem[] items) {
        super(owner, StringUtil.tran("Edit selected queue item"), true);
        this.owner = owner;
        this.items = items;
        this.queue = queue;
        buildComponents();
        initComponents();
        populateFields(items);
        TransferItem item = items[0];
        // Height starts at 300 and grows by 50 when the first item has a non-empty source error
        // message, giving a 350 by 350 dialog for such an item and 350 by 300 otherwise; setSize
        // replaces the size that pack chose in buildComponents.
        int height = 300;
        if(item.getSourceErrorMessage() != null && !item.getSourceErrorMessage().equals("")) {
            height += 50;
        }
        this.setSize(350, height);
      }

      /**
       * Creates every widget, wires each button to its handler method and lays out three tabs
       * (General at index 0, Source at 1, Target at 2) above an OK and Cancel strip;
       * populateFields disables the Target tab by its index, so the tab order must stay as it is.
       * Labels come from the strings resource bundle.
       */
      private void buildComponents() {
        GridBagConstraints gridBagConstraints;
        tabbedPane = new JTabbedPane();
        generalPanel = new JPanel();
        errorScroll = new JScrollPane();
        errorText = new JTextPane();
        infoPanel = new JPanel();
        resetButton = new JButton();
        remarksValue = new JLabel();
        statusValue = new JLabel();
        remarksLabel = new JLabel();
        statusLabel = new JLabel();
        overwriteLabel = new JLabel();
        overwriteCombo = new JComboBox<>();
        nameLabel = new JLabel();
        nameField = new JTextField();
        sourcePanel = new JPanel();
        sourceNameLabel = new JLabel();
        sourceNameField = new JTextField();
        sourcePathLabel = new JLabel();
        sourceSiteLabel = new JLabel();
        sourcePathField = new JTextField();
        sourceSiteField = new JTextField();
        sourceSiteBrowseButton = new JButton();
        sourceFileBrowseButton = new JButton();
        sourceDirBrowseButton = new JButton();
        sourceArchiveBox = new JCheckBox();
        targetPanel = new JPanel();
        targetNameLabel = new JLabel();
        targetPathLabel = new JLabel();
        targetSiteLabel = new JLabel();
        targetNameField = new JTextField();
        targetPathField = new JTextField();
        targetSiteField = new JTextField();
        targetSiteBrowseButton = new JButton();
        targetFileBrowseButton = new JButton();
        targetDirBrowseButton = new JButton();
        targetArchiveBox = new JCheckBox();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing the window disposes the dialog without passing through applyChanges, the same
        // outcome as Cancel.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        generalPanel.setLayout(new BorderLayout());

        // The error pane fills the centre of the General tab with both scroll bars forced on so
        // long commands and messages can be scrolled; populateFields hides it when there is
        // nothing to show.
        errorScroll.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        errorScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        errorScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        errorScroll.setPreferredSize(new Dimension(220, 100));
        errorText.setEditable(false);
        errorText.setPreferredSize(new Dimension(200, 80));
        errorScroll.setViewportView(errorText);
        generalPanel.add(errorScroll, BorderLayout.CENTER);

        // Info panel rows by gridy are 0 name, 1 status, 2 remarks, 3 overwrite mode and 5 reset
        // button; labels sit in column 0 anchored east and values in column 1 anchored west.
        infoPanel.setBorder(BorderFactory.createEmptyBorder(8, 3, 3, 3));
        infoPanel.setLayout(new GridBagLayout());

        resetButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The bundle fetched here is reused for the rest of the labels, tab titles and button
        // texts in this method.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        resetButton.setText(bundle.getString("Reset_Fail_Status"));
        // Like every button listener in this method, it only forwards the event to the matching
        // ...ActionPerformed method below.
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(resetButton, gridBagConstraints);

        remarksValue.setFont(new Font("Dialog", Font.PLAIN, 12));
        // This text and the one on statusValue are placeholders that populateFields replaces with
        // the first item's action label and status, or with Multiple Values.
        remarksValue.setText("Remarks content");
        remarksValue.setPreferredSize(new Dimension(200, 14));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(remarksValue, gridBagConstraints);

        statusValue.setFont(new Font("Dialog", Font.PLAIN, 12));
        statusValue.setText("Status Info");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(statusValue, gridBagConstraints);

        remarksLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Remarks") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(remarksLabel, gridBagConstraints);

        statusLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Status") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(statusLabel, gridBagConstraints);

        overwriteLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Overwrite") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(overwriteLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(overwriteCombo, gridBagConstraints);

        nameLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Name") + ":");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(nameLabel, gridBagConstraints);

        // nameField gets no gridx or gridy, so GridBagLayout's RELATIVE defaults place it right
        // after nameLabel in row 0; it is read-only and borderless so it reads like a value label.
        nameField.setEditable(false);
        nameField.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        infoPanel.add(nameField, gridBagConstraints);

        generalPanel.add(infoPanel, BorderLayout.NORTH);
        // General becomes tab index 0.
        tabbedPane.addTab(bundle.getString("General"), generalPanel);

        // Source tab rows by gridy are 0 name, 1 path, 2 site and 3 archive checkbox, with text
        // fields in column 1 and the path and site browse buttons in column 2.
        sourcePanel.setLayout(new GridBagLayout());

        sourceNameLabel.setText(bundle.getString("Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceNameLabel, gridBagConstraints);

        sourceNameField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceNameField, gridBagConstraints);

        sourcePathLabel.setText(bundle.getString("Path"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourcePathLabel, gridBagConstraints);

        sourceSiteLabel.setText(bundle.getString("Site"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceSiteLabel, gridBagConstraints);

        sourcePathField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourcePathField, gridBagConstraints);

        sourceSiteField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceSiteField, gridBagConstraints);

        // Each browse button only shows "..."; the field it fills is set by its handler, not by
        // its text.
        sourceSiteBrowseButton.setText("...");
        sourceSiteBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sourceSiteBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceSiteBrowseButton, gridBagConstraints);

        sourceFileBrowseButton.setText("...");
        sourceFileBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sourceFileBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceFileBrowseButton, gridBagConstraints);

        sourceDirBrowseButton.setText("...");
        sourceDirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                sourceDirBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceDirBrowseButton, gridBagConstraints);

        // The archive checkbox mirrors the entry's isLinked flag: populateFields sets it from the
        // first item and applyChanges compares its state with that flag.
        sourceArchiveBox.setText(bundle.getString("Archive_File"));
        sourceArchiveBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sourceArchiveBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        sourcePanel.add(sourceArchiveBox, gridBagConstraints);

        // Source becomes tab index 1.
        tabbedPane.addTab(bundle.getString("Source"), sourcePanel);

        // The Target tab mirrors the Source tab row for row, with its own fields, buttons and
        // archive checkbox.
        targetPanel.setLayout(new GridBagLayout());

        targetNameLabel.setText(bundle.getString("Name"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetNameLabel, gridBagConstraints);

        targetPathLabel.setText(bundle.getString("Path"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetPathLabel, gridBagConstraints);

        targetSiteLabel.setText(bundle.getString("Site"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetSiteLabel, gridBagConstraints);

        targetNameField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetNameField, gridBagConstraints);

        targetPathField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetPathField, gridBagConstraints);

        targetSiteField.setPreferredSize(new Dimension(150, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetSiteField, gridBagConstraints);

        targetSiteBrowseButton.setText("...");
        targetSiteBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                targetSiteBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetSiteBrowseButton, gridBagConstraints);

        targetFileBrowseButton.setText("...");
        targetFileBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                targetFileBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetFileBrowseButton, gridBagConstraints);

        targetDirBrowseButton.setText("...");
        targetDirBrowseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                targetDirBrowseButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetDirBrowseButton, gridBagConstraints);

        targetArchiveBox.setText(bundle.getString("Archive_File"));
        targetArchiveBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        targetArchiveBox.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        targetPanel.add(targetArchiveBox, gridBagConstraints);

        // Target becomes tab index 2, the index populateFields disables for local-only transfer
        // types.
        tabbedPane.addTab(bundle.getString("Target"), targetPanel);

        // Tabs fill the centre of the content pane and the OK and Cancel buttons go in a strip
        // along the bottom.
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);

        cancelButton.setText(bundle.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(cancelButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // pack computes a preferred size, which the constructor then overrides with a fixed
        // setSize.
        pack();
      }

      /**
       * Fills the overwrite combo with four entries: index 0 is the default label, indexes 1 and 2
       * are optionNames[1] and [2], and index 3 is optionNames[5]. Indexes 0 to 2 therefore equal
       * overwrite modes 0 to 2 and mode 5 sits at index 3; populateFields may append a Multiple
       * Values entry at index 4, and both populateFields and applyChanges depend on this order.
       */
      private void initComponents() {
        overwriteCombo.addItem(AppContext.defaultOverwriteLabel);
        for(int i=1;i<=2;i++) {
            overwriteCombo.addItem(AppContext.optionNames[i]);
        }
        overwriteCombo.addItem(AppContext.optionNames[5]);
        //Use global font
        nameField.setFont(GlobalOption.getInstance().getTableFont());
        // All editable path and name fields use the table font from GlobalOption, as nameField
        // above does.
        sourceNameField.setFont(GlobalOption.getInstance().getTableFont());
        sourcePathField.setFont(GlobalOption.getInstance().getTableFont());
        sourceSiteField.setFont(GlobalOption.getInstance().getTableFont());
        targetNameField.setFont(GlobalOption.getInstance().getTableFont());
        targetPathField.setFont(GlobalOption.getInstance().getTableFont());
        targetSiteField.setFont(GlobalOption.getInstance().getTableFont());
        // Each text component gets its own TextFieldMouseListener instance that holds that
        // component.
        nameField.addMouseListener(new TextFieldMouseListener(nameField));
        sourceNameField.addMouseListener(new TextFieldMouseListener(sourceNameField));
        sourcePathField.addMouseListener(new TextFieldMouseListener(sourcePathField));

        targetNameField.addMouseListener(new TextFieldMouseListener(targetNameField));
        targetPathField.addMouseListener(new TextFieldMouseListener(targetPathField));
        errorText.addMouseListener(new TextFieldMouseListener(errorText));
        //Bind the close action to the root pane
        JRootPane rootPane = getRootPane();
        // Binds keyHandler to the dialog's root pane through NamedAction.
        NamedAction.bind(rootPane, keyHandler, 1);
      }

    /**
     * Compares the edited fields with the first item to set one changed flag per field, then, if
     * anything changed, rewrites every item under its lock. Because only items[0] is compared, a
     * field without a placeholder is applied to all items when it differs from the first item's
     * value; a placeholder field is applied once its text no longer equals the Multiple_Values
     * bundle string. A null or empty array returns at once without refreshing the queue.
     */
    private void applyChanges(TransferItem[] items) {
      if(items == null || items.length == 0)
        return;
      boolean overwriteChanged = false,
              targetFieldsEditable = true;
      // Items of a local-only transfer type have no target to edit, so every target comparison and
      // rewrite below is skipped for them.
      if(isLocalOnlyType(items[0])) {
        targetFieldsEditable = false;
      }
      // With varying modes the appended Multiple Values entry is last, so any other selection
      // counts as a change. Example: with 5 entries, selecting index 2 counts as changed, while
      // leaving index 4 selected does not.
      int omcIndex = overwriteCombo.getSelectedIndex();
      if(actionVaries && omcIndex != overwriteCombo.getItemCount()-1) {
          overwriteChanged = true;
      }
      // With a shared mode, modes 0 to 2 compare directly with the selected index, and mode 5
      // counts as changed unless the last entry (index 3) is still selected. Example: mode 5 and
      // the user picks index 1, so the mode changes. A mode outside 0 to 2 and 5 trips neither
      // test.
      if(!actionVaries) {
        if(items[0].getOverwriteMode() <=2 && items[0].getOverwriteMode() !=
                overwriteCombo.getSelectedIndex()) {
          overwriteChanged = true;
        }
        if(items[0].getOverwriteMode() ==5 && overwriteCombo.getSelectedIndex() !=
                overwriteCombo.getItemCount() - 1) {
          overwriteChanged = true;
        }
      }
      Object header = null;
      // Set when an item cannot be locked; the warning is shown once, after all items have been
      // handled.
      boolean showError = false;
      if(items.length > 0) {
        TransferItem item = null;
        String[] fullPath = null;
        boolean changedSourcePath = false,
            changedSourceName = false,
            changedTargetPath = false,
            changedTargetName = false,
            changedSourceArchive = false,
            changedTargetArchive = false,
            changedSourceSite = false,
            changedTargetSite = false;
        String[] targetPath;
        // A field that showed a placeholder counts as changed once its text is anything other than
        // the bundle's Multiple_Values string.
        if(sourcePathVaries) {
            if(!sourcePathField.getText().equals(
                    ResourceBundle.getBundle("resources/bundle/strings").
                    getString("Multiple_Values")) )
                changedSourcePath = true;
          }else {
            // Otherwise the trimmed field is compared with the directory part splitPath gives for
            // the first item, which keeps its trailing separator; typing "/data" where "/data/"
            // was shown therefore counts as a path change.
            String[] sp =splitPath(items[0].getSourceSite());
            if(!sp[0].equals(sourcePathField.getText().trim()))
              changedSourcePath = true;
          }
        if(sourceNameVaries) {
            if(!sourceNameField.getText().equals(
                    ResourceBundle.getBundle("resources/bundle/strings").
                    getString("Multiple_Values")) )
                changedSourceName = true;
        }else {
            // The name is compared the same way, with the file name part of the first item's
            // source entry.
            String[] sourcePath = splitPath(items[0].getSourceSite());
            if(!sourcePath[1].equals(sourceNameField.getText().trim()))
              changedSourceName  = true;
        }
        // Target path and name follow the same two rules, but only for items that have a target.
        if(targetFieldsEditable) {
          if(targetPathVaries) {
            if(!targetPathField.getText().equals(
                    ResourceBundle.getBundle("resources/bundle/strings").
                    getString("Multiple_Values")) )
                changedTargetPath = true;
          }else {
            targetPath = splitPath(items[0].getTargetSite());
            if(!targetPath[0].equals(targetPathField.getText().trim()))
              changedTargetPath = true;
          }
        }
        if(targetFieldsEditable) {
          if(targetNameVaries) {
            if(!targetNameField.getText().equals(
                    ResourceBundle.getBundle("resources/bundle/strings").
                    getString("Multiple_Values")) )
                changedTargetName = true;
          }else {
            targetPath = splitPath(items[0].getTargetSite());
            if(!targetPath[1].equals(targetNameField.getText().trim()))
              changedTargetName = true;
          }
        }
        // Compares the checkbox with the first item's isLinked flag; for remote entries
        // populateFields disables the box, so it keeps the value it was given there.
        if(items[0].getSourceSite().isLinked() != sourceArchiveBox.isSelected() )
          changedSourceArchive = true;
        if(targetFieldsEditable &&
          items[0].getTargetSite().isLinked() != targetArchiveBox.isSelected() )
          changedTargetArchive = true;

        // A source site change is recognised only for a remote source and only after a site was
        // picked through the browse button (localSite non-null); it counts when the first item has
        // no site or a different site id.
        if(items[0].getSourceSite().isRemote()) {
          if(localSite != null && (items[0].getSourceSite().getSite() == null ||
             !(localSite.getSiteId().equals(items[0].getSourceSite().getSite().
             getSiteId()))) )
            changedSourceSite = true;
        }

        // Same test for the target side against remoteSite, skipped for local-only types.
        if(targetFieldsEditable && items[0].getTargetSite().isRemote()) {
          if(remoteSite != null && (items[0].getTargetSite().getSite() == null ||
             !(remoteSite.getSiteId().equals(items[0].getTargetSite().getSite().
             getSiteId()))) )
            changedTargetSite = true;
        }

        boolean hasChanged = false;
        if(changedSourceName || changedSourcePath || changedSourceArchive ||
           changedTargetPath || changedTargetName || changedTargetArchive ||
           changedSourceSite || changedTargetSite)
          hasChanged = true;
        // The overwrite flag is checked separately so a change to the mode alone still walks the
        // items.
        if(hasChanged || overwriteChanged) {
          for(int i=0;i<items.length;i++) {
            item = items[i];
            // An item whose lock(false) fails is skipped and flagged for the warning, while the
            // remaining items are still updated.
            if(!item.lock(false)) {
              showError = true;
              continue;
            }
            // A new entry stays null when nothing about that side changed, which leaves the item's
            // current entry in place.
            FileEntry sourceEntry = null,
                targetEntry = null;
            // Path changed but name did not: each item keeps its own name (getName2) under the
            // typed directory. A local entry becomes an archive entry through FileUtil.createEntry
            // when the archive box is ticked, otherwise a plain child of the typed directory; a
            // remote entry is resolved against the item's current entry.
            if(changedSourcePath && !changedSourceName) {
              if(!item.getSourceSite().isRemote()) {
                if(sourceArchiveBox.isSelected() )
                  sourceEntry = FileUtil.createEntry(FileUtil.toFile(
                          sourcePathField.getText().trim()), item.
                          getSourceSite().getName2(), false);
                else
                  sourceEntry =  FileEntry.child(FileEntry.fromUserString(
                          sourcePathField.getText().trim()),item.
                          getSourceSite().getName2() );
              }else {
                // The typed path is resolved relative to the item's own remote entry, and the new
                // entry then copies that entry's attributes.
                FtpFile srcParent = FtpFile.resolve((FtpFile)item.getSourceSite(),
                                        sourcePathField.getText().trim());
                FtpFile rSrc = FtpFile.resolve(srcParent, item.getSourceSite().
                                                      getName2());
                rSrc.copyAttributesFrom( (FtpFile)item.getSourceSite());
                sourceEntry = rSrc;
              }
            }else if(!changedSourcePath && changedSourceName) {
              // Name changed but path did not: each item keeps its own directory, taken from
              // splitPath, and takes the typed name.
              if(!item.getSourceSite().isRemote()) {
                fullPath = splitPath(item.getSourceSite());
                if(sourceArchiveBox.isSelected() )
                  sourceEntry = FileUtil.createEntry(FileUtil.toFile(fullPath[0]),
                          sourceNameField.getText().trim(), false);
                else
                  sourceEntry =  FileEntry.child(FileEntry.fromUserString(
                          fullPath[0]), sourceNameField.getText().trim() );
              }else {
                // A remote entry with no parent is resolved against its site's path instead, so
                // the new name still lands under a known directory.
                FtpFile srcParent = (FtpFile)((FtpFile)item.getSourceSite()).
                    getParentFile();
                if(srcParent == null)
                  srcParent = FtpFile.resolve( (FtpFile)item.getSourceSite(),
                          item.getSourceSite().getSite().getPath());
                FtpFile rSrc = FtpFile.resolve(srcParent,
                          sourceNameField.getText().trim() );
                rSrc.copyAttributesFrom( (FtpFile)item.getSourceSite());
                sourceEntry = rSrc;
              }
            }else if(changedSourcePath && changedSourceName) {
              // Both changed: every item gets the typed directory and the typed name, built the
              // same three ways as above.
              if(!item.getSourceSite().isRemote()) {
                if(sourceArchiveBox.isSelected() )
                  sourceEntry =  FileUtil.createEntry(FileUtil.toFile(
                            sourcePathField.getText().trim()),
                            sourceNameField.getText().trim(), false);
                else
                  sourceEntry =  FileEntry.child( FileEntry.fromUserString(
                          sourcePathField.getText().trim()),
                          sourceNameField.getText().trim());
              }else {
                FtpFile srcParent = FtpFile.resolve((FtpFile)item.getSourceSite(),
                                        sourcePathField.getText().trim());
                FtpFile rSrc = FtpFile.resolve(srcParent,
                          sourceNameField.getText().trim() );
                rSrc.copyAttributesFrom( (FtpFile)item.getSourceSite());
                sourceEntry = rSrc;
              }
            }else if(changedSourceArchive) {
              // Only the archive flag changed: a local entry is rebuilt from its own directory and
              // name in the requested form, while a remote entry is left as it is and an error is
              // reported.
              if(!item.getSourceSite().isRemote()) {
                fullPath = splitPath(item.getSourceSite());
                if(sourceArchiveBox.isSelected() )
                  sourceEntry = FileUtil.createEntry(
                          FileUtil.toFile(fullPath[0]), fullPath[1], false);
                else
                  sourceEntry = FileEntry.child(FileEntry.fromUserString(fullPath[0]), fullPath[1]);
              }else
                ErrorLog.report("The item is not on the local site");
            }
            // Runs after the entry is chosen, so a site change applies both to a freshly built
            // entry and, when none was built, to the item's current entry, which is then moved to
            // localSite.
            if(changedSourceSite) {
              if(sourceEntry == null)
                sourceEntry = item.getSourceSite();
              sourceEntry.setSite(localSite);
            }
            if(sourceEntry != null)
              item.setSourceSite(sourceEntry);
            // The target side repeats the same four cases using the target fields,
            // targetArchiveBox and remoteSite.
            if(targetFieldsEditable) {
              if(changedTargetPath && !changedTargetName) {
                if(!item.getTargetSite().isRemote()) {
                  if(targetArchiveBox.isSelected() )
                    targetEntry = FileUtil.createEntry(FileUtil.toFile(
                            targetPathField.getText().trim()), item.
                            getTargetSite().getName2(), false);
                  else
                    targetEntry =  FileEntry.child(FileEntry.fromUserString(
                            targetPathField.getText().trim()),
                            item.getTargetSite().getName2() );
                }else {
                  FtpFile tarParent = FtpFile.resolve((FtpFile)item.getTargetSite(),
                                          targetPathField.getText().trim());
                  FtpFile rTar = FtpFile.resolve(tarParent, item.getTargetSite()
                          .getName2());
                  rTar.copyAttributesFrom( (FtpFile)item.getTargetSite());
                  targetEntry = rTar;
                }
              }else if(!changedTargetPath && changedTargetName) {
                if(!item.getTargetSite().isRemote()) {
                  fullPath = splitPath(item.getTargetSite());
                  if(targetArchiveBox.isSelected() )
                    targetEntry = FileUtil.createEntry(FileUtil.
                            toFile(fullPath[0]), targetNameField.getText().trim(), false);
                  else
                    targetEntry = FileEntry. child(FileEntry.fromUserString(
                         fullPath[0]), targetNameField.getText().trim() );
                }else {
                  FtpFile tarParent = (FtpFile)
                                       ((FtpFile)item.getTargetSite()).getParentFile();
                  if(tarParent == null)
                    tarParent = FtpFile.resolve((FtpFile)item.getTargetSite(),
                            item.getTargetSite().getSite().getPath());
                  FtpFile rTar = FtpFile.resolve(tarParent,
                            targetNameField.getText().trim() );
                  rTar.copyAttributesFrom( (FtpFile)item.getTargetSite());
                  targetEntry = rTar;

                }
              }else if(changedTargetPath && changedTargetName) {
                if(!item.getTargetSite().isRemote()) {
                  if(targetArchiveBox.isSelected() )
                    targetEntry = FileUtil.createEntry(FileUtil.toFile(
                          targetPathField.getText().trim() ), targetNameField.
                          getText().trim(), false );
                  else
                    targetEntry = FileEntry.child(
                         FileEntry.fromUserString(targetPathField.getText().trim() ),
                         targetNameField.getText().trim() );
                }else {
                  FtpFile tarParent = FtpFile.resolve((FtpFile)item.getTargetSite(),
                                      targetPathField.getText().trim() );
                  FtpFile rTar= FtpFile.resolve(tarParent,
                        targetNameField.getText().trim() );
                  rTar.copyAttributesFrom( (FtpFile)item.getTargetSite());
                  targetEntry = rTar;
              }
              }else if(changedTargetArchive) {
                if(!item.getTargetSite().isRemote()) {
                  fullPath = splitPath(item.getTargetSite());
                  if(targetArchiveBox.isSelected() )
                    targetEntry = FileUtil.createEntry(FileUtil.toFile(fullPath[0]),
                            fullPath[1], false );
                  else
                    targetEntry = FileEntry.child(FileEntry.fromUserString(fullPath[0]),
                            fullPath[1] );
                }else
                  ErrorLog.report("The item is not on the local site");
              }
              // As on the source side, the current target entry is reused when only the site
              // changed.
              if(changedTargetSite) {
                if(targetEntry == null)
                  targetEntry = item.getTargetSite();
                targetEntry.setSite(remoteSite);
              }
              if(targetEntry != null)
                item.setTargetSite(targetEntry);
            }
            if(overwriteChanged) {
              // mode5Index is the position of the optionNames[5] entry: 4 minus 1 gives 3
              // normally, and 5 minus 2 also gives 3 when Multiple Values was appended. Indexes
              // below it map straight to modes 0 to 2, index 3 sets mode 5, and the Multiple
              // Values index matches neither branch, so the item's mode is left alone.
              int mode5Index = overwriteCombo.getItemCount() - (actionVaries ? 2 : 1);
              if(overwriteCombo.getSelectedIndex() < mode5Index
                && overwriteCombo.getSelectedIndex() >= 0)
                item.setOverwriteMode(overwriteCombo.getSelectedIndex());
              else if(overwriteCombo.getSelectedIndex() == mode5Index)
                item.setOverwriteMode(5);
            }
            // Releases the lock taken at the top of this iteration; only items whose lock
            // succeeded reach this line.
            item.unlock();
          }
        }
      }
    // The queue model is refreshed after the loop even when nothing changed.
    queue.getQueueModel().refresh();
    if(showError)
      JOptionPane.showMessageDialog(this, StringUtil.tran("We cannot change some items"),
              StringUtil.tran("Edit Warning"), JOptionPane.WARNING_MESSAGE);
  }
  /**
   * Splits an entry's canonical path at its last separator into {directory with trailing
   * separator, name}. Example: "/home/u/a.txt" with separator "/" gives index 7, so {"/home/u/",
   * "a.txt"}. A null path, the site root itself, or a path without the separator yields {"", ""}.
   */
  static private String[] splitPath(FileEntry file) {
    String path = file.getCanonicalPath();
    String[] rv = {"", ""};
    String sitePath;
    // The site root is the site's path, or its separator when that path is empty; an entry with no
    // site is measured against the local site's path.
    if(file.getSite() != null)
        sitePath = file.getSite().getPath().length() > 0 ? file.getSite().getPath() : file.getSite().getSeparator();
    else
        sitePath = LocalSite.getLocalSite().getPath();
    if(path == null  || path.equals(sitePath))
        return rv;
    // The entry's own separator is used, so remote and local paths split correctly on their own
    // conventions.
    int index = path.lastIndexOf(file.getSeparator());
    if(index < 0){
        LOG.error("Failed to find the proper pathname");
        return rv;
    }
    // The directory keeps its trailing separator; the directory browse handlers append one for the
    // same reason, so their text compares equal to this form.
    String dirName = path.substring(0, index + 1);
    String fileName = path.substring(index + 1);
    rv[0] = dirName;
    rv[1] = fileName;
    return rv;
  }
  /**
   * Fills every field from the first item, then scans all items to find which values differ and
   * shows Multiple Values for those, setting the ...Varies and canReset flags that applyChanges
   * and the reset button use. Items that differ in transfer kind or in the archive flag of either
   * side cannot be edited together, so the dialog is disposed instead.
   */
  private void populateFields(TransferItem[] items) {
    if(items.length == 0)
      return;
    TransferItem item = items[0];
    String statusValStr = "";
    String actionStr = "";

    short transferType = item.getTransferKind();

    // Local-only types have no target: the Target tab (index 2) is disabled and the overwrite
    // controls are hidden.
    if(isLocalOnlyType(item)) {
        tabbedPane.setEnabledAt(2, false);
        overwriteLabel.setVisible(false);
        overwriteCombo.setVisible(false);
    }
    String[] itemSplitPath = splitPath(item.getSourceSite());
    // tarSplitPath stays null for local-only types; each later use is guarded by the same
    // isLocalOnlyType check.
    String[] tarSplitPath = null;

    if(!isLocalOnlyType(item))
        tarSplitPath = splitPath(item.getTargetSite());

    statusValStr = item.getStatusText();
    actionStr = item.getActionLabel();
    // The length check always holds here because of the early return, and the loop starts at 0, so
    // the first item is compared with itself and sets nothing.
    if(items.length > 0) {
      for(int i=0;i<items.length;i++) {
        // Every item must share the first item's transfer kind and, where both entries exist, the
        // same isLinked flag on source and target; the first mismatch shows a warning, marks the
        // dialog not accepted and disposes it, leaving the remaining fields unfilled.
        if(items[i].getTransferKind() != transferType
            || ! (item.getSourceSite() == null  ||
                   items[i].getSourceSite() == null  ||
                   items[i].getSourceSite().isLinked() ==
                       item.getSourceSite().isLinked())
            || ! (item.getTargetSite() == null  ||
                  items[i].getTargetSite() == null ||
                  items[i].getTargetSite().isLinked() ==
                                      item.getTargetSite().isLinked())
          ) {
          JOptionPane.showMessageDialog(this,
                    StringUtil.tran("Queue items are not of same type"),
                                 StringUtil.tran("Edit Warning"), JOptionPane.WARNING_MESSAGE);
          accepted = false;
          dispose();
          return;
        }
          // Status and action label fall back to Multiple Values as soon as one item differs from
          // the first.
          if(items[i].getState() != item.getState() ) {
            statusValStr = StringUtil.tran("Multiple Values");
          }
          if(! items[i].getActionLabel().equals(
              item.getActionLabel()) )
            actionStr = StringUtil.tran("Multiple Values");
          // A differing overwrite mode makes the combo show an appended Multiple Values entry
          // further down.
          if( items[i].getOverwriteMode() != item.getOverwriteMode())
            actionVaries = true;
          // One item in state 4 is enough to make the reset button visible.
          if(!canReset && items[i].getState() == 4)
            canReset = true;
          // Each flag test comes first, so once a value is known to vary the remaining items skip
          // that comparison.
          if(!sourceSiteVaries && !items[i].getSourceSite().
            getSite().getSiteId().equals(item.getSourceSite().getSite().
              getSiteId()) )
            sourceSiteVaries = true;
          // The directory and name of every item's source are compared with the first item's
          // split, entry by entry.
          String[] sourceFullPath = splitPath(items[i].getSourceSite());
          String sourcePath,
                  sourceName;

            sourcePath = sourceFullPath[0];
            sourceName = sourceFullPath[1];
          if(!sourceNameVaries && !sourceName.equals(itemSplitPath[1]) )
            sourceNameVaries = true;
          if(!sourcePathVaries && !sourcePath.equals(itemSplitPath[0]) )
            sourcePathVaries = true;
          // Target site, directory and name get the same comparisons, skipped for local-only
          // types.
          if(!isLocalOnlyType(item)) {
            if(!targetSiteVaries && !items[i].getTargetSite().getSite().
              getSiteId().equals(item.getTargetSite().getSite().getSiteId()) )
              targetSiteVaries = true;
            String targetPath="",
            targetName = "";
            String[] targetFullPath = splitPath(items[i].getTargetSite());
            targetPath = targetFullPath[0];
            targetName = targetFullPath[1];
            if(!targetNameVaries && !targetName.equals(tarSplitPath[1]) )
              targetNameVaries = true;
            if(!targetPathVaries && !targetPath.equals(tarSplitPath[0]) )
              targetPathVaries = true;
          }
      }
    }
    // The General tab's name shows Multiple Values when either the source or the target names
    // vary; otherwise it shows the first item's source name.
    if(sourceNameVaries || targetNameVaries) {
        nameField.setText(StringUtil.tran("Multiple Values"));
    }else {
        nameField.setText(itemSplitPath[1]);
    }
    // A varying name is shown as a placeholder, made read-only and its file browse button
    // disabled, so one typed name cannot be applied to items whose names differ. File browsing is
    // offered only for local sources, since the chooser lists the local file system.
    if(sourceNameVaries) {
        sourceNameField.setText(StringUtil.tran("Multiple Values"));
        sourceNameField.setEditable(false);
        sourceFileBrowseButton.setEnabled(false);
    }else {
        sourceNameField.setText(itemSplitPath[1]);
        sourceFileBrowseButton.setEnabled(!item.getSourceSite().isRemote());
    }
    // Directory browsing is likewise enabled only for local sources, whether or not paths vary.
    sourceDirBrowseButton.setEnabled(!item.getSourceSite().isRemote());
    if(!isLocalOnlyType(item)) {
      if(targetNameVaries) {
        targetNameField.setText(StringUtil.tran("Multiple Values"));
        targetNameField.setEditable(false);
        targetFileBrowseButton.setEnabled(false);
      }else {
          targetNameField.setText(tarSplitPath[1]);
          targetFileBrowseButton.setEnabled(!item.getTargetSite().isRemote());
      }
      targetDirBrowseButton.setEnabled(!item.getTargetSite().isRemote());
    }
    // Path fields stay editable even when paths vary, so typing one directory moves all items into
    // it.
    if(sourcePathVaries) {
      sourcePathField.setText(StringUtil.tran("Multiple Values"));
    }else
      sourcePathField.setText(itemSplitPath[0]);
    if(!isLocalOnlyType(item)) {
      if(targetPathVaries) {
        targetPathField.setText(StringUtil.tran("Multiple Values"));
      }else
        targetPathField.setText(tarSplitPath[0]);
    }
    // Selection follows the combo layout from initComponents: varying modes select the appended
    // entry, modes 0 to 2 select the same index, mode 5 selects the last entry (index 3), and any
    // other mode falls back to index 0.
    if(actionVaries)  {
        overwriteCombo.addItem(StringUtil.tran("Multiple Values"));
        overwriteCombo.setSelectedItem(StringUtil.tran("Multiple Values"));
    }else if(item.getOverwriteMode() <= 2 &&
              item.getOverwriteMode() >= 0) {
            overwriteCombo.setSelectedIndex(item.getOverwriteMode());
    }else if(item.getOverwriteMode() == 5){
        overwriteCombo.setSelectedIndex(overwriteCombo.getItemCount() - 1);
    }else
      overwriteCombo.setSelectedIndex(0);
    // Reset is offered only when some item is in state 4.
    if(!canReset)
      resetButton.setVisible(false);
    else {
        resetButton.setVisible(true);
    }

    // The error pane is shown only for a single item carrying a source or target error message;
    // with several items or no message it is hidden.
    if(items.length > 1 || ((item.getSourceErrorMessage() == null  ||
                              item.getSourceErrorMessage().equals("")) &&
                             (item.getTargetErrorMessage() == null  ||
                              item.getTargetErrorMessage().equals("")) )) {
            errorScroll.setVisible(false);
    }else{
        // The pane is prepared first and given a heading naming the thread label derived from the
        // item's queue position.
        AppContext.getInstance().prepareTextPane(errorText, false);
        AppContext.getInstance().appendLog(errorText, StringUtil.tran("Last error from")+" "+
                TransferItem.threadLabel(item.getQueuePosition())+":",
                3, 0, "");
        // Target errors come first on the right side, then source errors on the left; within each
        // side the last command and the details are added only when non-empty, followed by the
        // message, which the enclosing test has already found non-empty.
        if(item.getTargetErrorMessage() != null && !item.getTargetErrorMessage().equals("")) {
          if(item.getTargetLastCommand() != null && !item.getTargetLastCommand().equals(""))
              AppContext.getInstance().appendLog(errorText, item.getTargetLastCommand(),
                  1, TextPaneLogger.RIGHT,
                          TextPaneLogger.buildSideTag(
                          TextPaneLogger.RIGHT, null) );
          if(item.getTargetErrorDetails() != null && !item.getTargetErrorDetails().equals(""))
              AppContext.getInstance().appendLog(errorText, item.getTargetErrorDetails(),
                  2, TextPaneLogger.RIGHT,
                          TextPaneLogger.buildSideTag(TextPaneLogger.RIGHT, null) );
          AppContext.getInstance().appendLog(errorText, item.getTargetErrorMessage(),
                  5, TextPaneLogger.RIGHT,
                          TextPaneLogger.buildSideTag(TextPaneLogger.RIGHT, null) );
        }
        if(item.getSourceErrorMessage() != null && !item.getSourceErrorMessage().equals("")) {
          if(item.getSourceLastCommand() != null && !item.getSourceLastCommand().equals(""))
              AppContext.getInstance().appendLog(errorText, item.getSourceLastCommand(),
                  1, TextPaneLogger.LEFT,
                          TextPaneLogger.buildSideTag(TextPaneLogger.LEFT, null) );
          if(item.getSourceErrorDetails() != null && !item.getSourceErrorDetails().equals(""))
              AppContext.getInstance().appendLog(errorText, item.getSourceErrorDetails(),
                  2, TextPaneLogger.LEFT,
                          TextPaneLogger.buildSideTag(TextPaneLogger.LEFT, null) );
          AppContext.getInstance().appendLog(errorText, item.getSourceErrorMessage(),
                  5, TextPaneLogger.LEFT,
                          TextPaneLogger.buildSideTag(TextPaneLogger.LEFT, null) );
        }
    }
    statusValue.setText(statusValStr);
    remarksValue.setText(actionStr);
    // Archive boxes are enabled only for local entries and show the first item's isLinked flag.
    sourceArchiveBox.setEnabled(!item.getSourceSite().isRemote());
    sourceArchiveBox.setSelected(item.getSourceSite().isLinked() );
    if(!isLocalOnlyType(item))  {
        targetArchiveBox.setEnabled(!item.getTargetSite().isRemote());
        targetArchiveBox.setSelected(item.getTargetSite().isLinked());
    }
    // Site fields show the display name of the first item's site, or stay empty when there is
    // none; they are disabled, so only the browse button, which is enabled only for remote
    // entries, can change them.
    if(item.getSourceSite().getSite() == null)
        sourceSiteField.setText("");
    else {
        sourceSiteField.setText(item.getSourceSite().getSite().getDisplayName());
    }
    sourceSiteField.setEnabled(false);
    sourceSiteBrowseButton.setEnabled(item.getSourceSite().isRemote());
    if(!isLocalOnlyType(item))  {
      if(item.getTargetSite().getSite() == null)
        targetSiteField.setText("");
      else {
        targetSiteField.setText(item.getTargetSite().getSite().getDisplayName());
      }
      targetSiteField.setEnabled(false);
      targetSiteBrowseButton.setEnabled(item.getTargetSite().isRemote());
    }
  }
  
  /**
   * Returns true for transfer types 2, 7, 9 and 10, which this dialog treats as having no editable
   * target: the Target tab, the overwrite controls, target validation and target rewrites are all
   * skipped for them.
   */
  private static boolean isLocalOnlyType(TransferItem item) {
      switch (item.getTransferType()) {
          case 2:
          case 7:
          case 9:
          case 10:
              return true;
          default:
              return false;
      }
  }

  /**
   * Moves every item in state 4 to state 2 and clears its error under the item's lock; items in
   * another state or that cannot be locked are left unchanged. Takes effect at once, independent
   * of OK or Cancel, and refreshes the queue through AppContext's queue panel rather than the
   * queue field.
   */
  void resetButtonActionPerformed(ActionEvent evt) {
    for(int i=0;i<items.length;i++) {
      TransferItem item = items[i];
      // Put failed items that can be locked back into the queue
      if(item.getState() == 4 && item.lock(false)) {
        item.setState((short) 2);
        item.clearError();
        item.unlock();
      }
    }
    AppContext.getInstance().getQueuePanel().getQueueModel().refresh();
  }

  /**
   * Opens a modal site chooser preset to the first item's source site; this is possible only when
   * that source is remote, otherwise an error is logged.
   */
  void sourceSiteBrowseButtonActionPerformed(ActionEvent evt) {
    TransferItem item = items[0];
    if(item != null && item.getSourceSite().isRemote()) {
      SiteSelectionDialog chooser = new SiteSelectionDialog(owner,
              (FtpSite) item.getSourceSite().getSite(), false);
      chooser.setVisible(true);
      // A result of 0 is taken as acceptance; the chosen bookmark is looked up by its site id
      // through AppContext.
      if(chooser.result == 0) {
        SiteSettings selected = chooser.bookmarkTreePanel.getSelectedSite();
        if(selected != null) {
          FtpSite site = AppContext.getInstance().getSite(selected.getSiteId());
          LOG.info(site.buildUrl(true, true));
          // The pick is stored in localSite, where applyChanges compares it with the first item's
          // source site.
          localSite = site;
          sourceSiteField.setText(site.getDisplayName());
        }
      }
      return;
    }
    LOG.error("No remote site was found!");
  }

  /**
   * Uses a save dialog so the user can also name a file that does not exist yet; both fields are
   * filled from splitPath, so the path keeps its trailing separator.
   */
  void sourceFileBrowseButtonActionPerformed(ActionEvent evt) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      String[] path = splitPath(FileEntry.fromFile(selectedFile));
      sourceNameField.setText(path[1]);
      sourcePathField.setText(path[0]);
    }
  }

  /**
   * Picks a local directory and puts its canonical path in the field with a trailing separator
   * added, matching the form splitPath produces. Example: "/home/u" becomes "/home/u/", so
   * choosing the current directory again does not count as a change. An IOException is logged and
   * leaves the field as it was.
   */
  void sourceDirBrowseButtonActionPerformed(ActionEvent evt) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      try {
        String canonicalPath = selectedFile.getCanonicalPath();
        if(!canonicalPath.endsWith(LocalSite.getInstance().getSeparator()))
          canonicalPath = canonicalPath + LocalSite.getInstance().getSeparator();
        sourcePathField.setText(canonicalPath);
      } catch(IOException e) {
        LOG.error(e);
      }
    }
  }

  /**
   * Target counterpart of the source site browse: preset to the first item's target site and
   * storing the pick in remoteSite.
   */
  void targetSiteBrowseButtonActionPerformed(ActionEvent evt) {
    TransferItem item = items[0];
    if(item != null && item.getTargetSite().isRemote()) {
      SiteSelectionDialog chooser = new SiteSelectionDialog(owner,
              (FtpSite) item.getTargetSite().getSite(), false);
      chooser.setVisible(true);
      if(chooser.result == 0) {
        SiteSettings selected = chooser.bookmarkTreePanel.getSelectedSite();
        if(selected != null) {
          FtpSite site = AppContext.getInstance().getSite(selected.getSiteId());
          LOG.info(site.buildUrl(true, true));
          remoteSite = site;
          targetSiteField.setText(site.getDisplayName());
        }
      }
      return;
    }
    LOG.error("No remote site was found!");
  }

  /**
   * Target counterpart of the source file browse, filling the target name and path fields.
   */
  void targetFileBrowseButtonActionPerformed(ActionEvent evt) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      String[] path = splitPath(FileEntry.fromFile(selectedFile));
      targetNameField.setText(path[1]);
      targetPathField.setText(path[0]);
    }
  }

  /**
   * Target counterpart of the source directory browse, filling the target path field with a
   * trailing separator.
   */
  void targetDirBrowseButtonActionPerformed(ActionEvent evt) {
    JFileChooser chooser = new JFileChooser();
    chooser.setMultiSelectionEnabled(false);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if(chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      try {
        String canonicalPath = selectedFile.getCanonicalPath();
        if(!canonicalPath.endsWith(LocalSite.getInstance().getSeparator()))
          canonicalPath = canonicalPath + LocalSite.getInstance().getSeparator();
        targetPathField.setText(canonicalPath);
      } catch(IOException e) {
        LOG.error(e);
      }
    }
  }

  /**
   * Checks only the name fields, each against the separator of the first item's site on that side,
   * and skips the target check for local-only types. On failure an error is shown and the dialog
   * stays open with nothing applied; otherwise applyChanges runs while the dialog is still up, so
   * its warning has this dialog as parent, and then the dialog is disposed.
   */
  void okButtonActionPerformed(ActionEvent evt) {
    boolean valid;
    // Names must not contain the path separator of their site
    if(sourceNameField.getText().indexOf(items[0].getSourceSite().getSeparator()) >= 0) {
      JOptionPane.showMessageDialog(this,
              ResourceBundle.getBundle("resources/bundle/strings")
              .getString("Source_Name_cannot_contain_path_seperatar") + " "
              + items[0].getSourceSite().getSeparator(),
              ResourceBundle.getBundle("resources/bundle/strings").getString("Edit_Warning"),
              JOptionPane.ERROR_MESSAGE);
      valid = false;
    }else if(!isLocalOnlyType(items[0]) &&
             targetNameField.getText().indexOf(items[0].getTargetSite().getSeparator()) >= 0) {
      JOptionPane.showMessageDialog(this,
              ResourceBundle.getBundle("resources/bundle/strings")
              .getString("Target_Name_cannot_contain_path_seperatar") + " "
              + items[0].getTargetSite().getSeparator(),
              ResourceBundle.getBundle("resources/bundle/strings").getString("Edit_Warning"),
              JOptionPane.ERROR_MESSAGE);
      valid = false;
    }else
      valid = true;
    if(valid) {
      applyChanges(items);
      dispose();
    }
  }

  /**
   * Discards all edits in the fields; a reset already done with the reset button stays in effect.
   */
  void cancelButtonActionPerformed(ActionEvent evt) {
    dispose();
  }
}
