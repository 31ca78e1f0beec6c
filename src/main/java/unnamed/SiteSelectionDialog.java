/*
 * Modal dialog for picking one site, or in category mode one category, from a SiteTreePanel. The
 * tree panel and the result field are public, so a caller can read them after the dialog closes.
 * OK, handled by SelectionOkListener, sets result to 0 only when an item of the mode's kind is
 * selected. The cancel button disposes the dialog and leaves result at 1.
 */
package unnamed;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;

public final class SiteSelectionDialog extends JDialog
{
    /**
     * The tree is built with no settings panel, unlike the tree in the site manager, which drives
     * a SiteSettingsPanel.
     */
    public SiteTreePanel bookmarkTreePanel = new SiteTreePanel(BookmarkManager.getInstance(), null, true);
    /**
     * The result stays 1 unless OK accepts a selection, which sets it to 0.
     */
    public int result = 1;

    private SiteSelectionCancelAction escapeAction = new SiteSelectionCancelAction(this);

    private FtpSite initialSite;
    boolean categoryMode;

    private JButton cancelButton;
    private JButton actionButton;
    private JButton okButton;
    private JPanel buttonPanel;
    private JPanel contentPanel;

    public SiteSelectionDialog(JFrame frame, FtpSite siteToSelect1, boolean categoryModeEnabled)
    {
        super(frame, categoryModeEnabled ? StringUtil.tran("Category Selection") : StringUtil.tran("Site Selection"), true);
        initialSite = siteToSelect1;
        categoryMode = categoryModeEnabled;
        // This location is temporary: centerDialog at the end of the constructor moves the dialog.
        setLocation(frame.getLocation());
        contentPanel = new JPanel();
        buttonPanel = new JPanel();
        actionButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        contentPanel.setLayout(new BorderLayout());
        getContentPane().add(contentPanel, "Center");
        buttonPanel.add(actionButton);
        okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        okButton.addActionListener(new SelectionOkListener(this));
        buttonPanel.add(okButton);
        cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        cancelButton.addActionListener(new SelectionCancelListener(this));
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, "South");
        pack();
        NamedAction.bind(bookmarkTreePanel, escapeAction, 1);
        // Only category mode uses the extra button, wiring it to the tree's new-category action;
        // otherwise the button is added to the panel but hidden.
        if(categoryMode)
            actionButton.setAction(bookmarkTreePanel.getNewCategoryAction());
        else
            actionButton.setVisible(false);
        // The caller's site is preselected before the tree panel is added to the content panel.
        bookmarkTreePanel.selectSite(initialSite);
        contentPanel.add(bookmarkTreePanel, "Center");
        setSize(250, 350);
        DialogUtil.centerDialog(this);
    }
}
