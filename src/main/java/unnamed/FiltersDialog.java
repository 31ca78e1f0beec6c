/*
 * Builds a modal dialog whose tabs each wrap a list from Customizations in an ExtensionPanel, with
 * OK, Cancel and Help buttons along the bottom. The mode passed in picks the tabs: mode 0 shows
 * five lists of extensions and file or directory patterns, mode 1 shows a single list of extra
 * allowed hostnames, and any other value leaves the tab pane empty. The panels and the mode are
 * package-visible because FiltersOkListener copies them back into Customizations and saves, while
 * FiltersHelpListener uses the mode and the selected tab to choose a help anchor.
 */
package unnamed;

import java.awt.Dimension;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class FiltersDialog extends JDialog {
    private static final Log logger = LogFactory.getLog(FiltersDialog.class);

    /**
     * Only the panels for the current mode are created and the rest stay null; FiltersOkListener
     * reads just the set that matches the mode.
     */
    ExtensionPanel autoModeList = null;
    ExtensionPanel priorityExtensionList = null;
    ExtensionPanel skipExtensionList = null;
    ExtensionPanel skipDirectoryList = null;
    ExtensionPanel skipFileList = null;
    ExtensionPanel allowedHostnameList = null;
    /**
     * 0 selects the transfer filter tabs and 1 the allowed hostname tab; both listeners branch on
     * these same two values.
     */
    int mode = 0;

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;

    /**
     * Package-visible so the help listener can turn the selected tab index into a help section.
     */
    JTabbedPane tabbedPane;

    /**
     * Bound to the root pane at the end of the constructor, so it is reachable while any component
     * inside the dialog has focus.
     */
    private FiltersCancelAction escapeAction = new FiltersCancelAction(this);

    public FiltersDialog(JFrame frame, int mode) {
        super(frame, StringUtil.tran("Filters"), true);
        this.mode = mode;
        tabbedPane = new JTabbedPane();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        helpButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // pack() runs before any tab is added, so this fixed preferred size is what the packed
        // dialog size is based on.
        tabbedPane.setPreferredSize(new Dimension(450, 300));
        getContentPane().add(tabbedPane, java.awt.BorderLayout.CENTER);

        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));

        okButton.addActionListener(new FiltersOkListener(this));

        buttonPanel.add(okButton);
        cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        cancelButton.addActionListener(new FiltersCancelListener(this));
        buttonPanel.add(cancelButton);
        helpButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("help"));
        helpButton.addActionListener(new FiltersHelpListener(this));
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.SOUTH);
        pack();

        if(this.mode == 0) {
            // Loaded before the getters below so that the panels are filled from the stored
            // customizations.
            Customizations.load();

            autoModeList = new ExtensionPanel(Customizations.getInstance().getAsciiList(), null,
                                              StringUtil.tran("In auto mode all files"));
            priorityExtensionList =
                new ExtensionPanel(Customizations.getInstance().getPriorityList(), null,
                                   StringUtil.tran("Transfer the files with higher priority"));
            skipExtensionList =
                new ExtensionPanel(Customizations.getInstance().getSkipList(), null,
                                   StringUtil.tran("Skip the files in transfer when"));
            // The two pattern panels pass a label marking their entries as regular expressions,
            // while the extension panels pass null for it.
            skipFileList =
                new ExtensionPanel(Customizations.getInstance().getSfpPatterns(), StringUtil.tran(
                                       "Pattern in RegEx"),
                                   StringUtil.tran("Skip the files with pattern"));
            skipDirectoryList =
                new ExtensionPanel(Customizations.getInstance().getSdpPatterns(), StringUtil.tran(
                                       "Pattern in RegEx"),
                                   StringUtil.tran("Skip the directories with pattern"));

            // Tab order fixes the help anchors: the help listener adds one to the selected index,
            // so ASCII maps to 2_7_1 and Skip by Directories to 2_7_5.
            tabbedPane.add("ASCII", autoModeList);
            tabbedPane.add(StringUtil.tran("Priority by Extension"), priorityExtensionList);
            tabbedPane.add(StringUtil.tran("Skip by Extension"), skipExtensionList);
            tabbedPane.add(StringUtil.tran("Skip by Files"), skipFileList);
            tabbedPane.add(StringUtil.tran("Skip by Directories"), skipDirectoryList);
        } else if(mode == 1) {
            Customizations.load();

            List serverList = Customizations.getInstance().getAllowedHosts();

            allowedHostnameList =
                new ExtensionPanel(serverList, StringUtil.tran("Hostname"),
                                   StringUtil.tran(
                                       "You can specify which hostnames are allowed to access when they do not match their server certification's CN")
                               );
            tabbedPane.add(StringUtil.tran("Extra Allowed Hostnames"), allowedHostnameList);
        }

        NamedAction.bind(getRootPane(), escapeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        DialogUtil.centerDialogOn(frame, this);
    }
}
