/*
 * Panel showing the bookmark site tree with a row of icon-only add, edit and delete buttons
 * beneath it. Each button is bound to an action object that is built with this panel.
 * TreeMouseListener on the tree refreshes the edit and delete buttons' enabled state on each press
 * and opens a site on double-click. addSite picks how a new site is made: through the main frame's
 * new-site dialog when nothing below the root is selected, otherwise in a SiteManagerDialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

import resources.bundle.StringUtil;

public final class TreeButtonPanel extends JPanel
{
    /**
     * File browser that opened sites go to; when null, addSite does nothing and double-clicks open
     * nothing.
     */
    FileBrowserPanel workspace = null;

    public TreeButtonPanel(FileBrowserPanel workspace)
    {
        this.workspace = workspace;
        this.setLayout(new BorderLayout());
        // A left-aligned flow keeps the button bar at its preferred size instead of stretching it
        // across the panel.
        this.southPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 30, 4));
        this.buttonBar.setLayout(new BorderLayout());

        ResourceBundle self = ResourceBundle.getBundle("resources/bundle/strings");
        this.addButton.setText(self.getString("Add"));
        this.addButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.addButton, BorderLayout.WEST);
        this.editButton.setText(self.getString("Edit"));
        this.editButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.editButton, BorderLayout.CENTER);
        this.deleteButton.setText(self.getString("Delete"));
        this.deleteButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.buttonBar.add(this.deleteButton, BorderLayout.EAST);
        this.southPanel.add(this.buttonBar);
        this.add(this.southPanel, BorderLayout.SOUTH);
        this.add(this.treePanel, BorderLayout.CENTER);
        // setAction reconfigures each button's text and other properties from its action, so the
        // text and icon set after these calls are what remain.
        this.addButton.setAction(this.addAction);
        this.editButton.setAction(this.editAction);
        this.deleteButton.setAction(this.deleteAction);
        this.treePanel.getTree().addMouseListener(new TreeMouseListener(this));
        // One zero Insets object is shared as the margin of all three buttons.
        Insets self1 = new Insets(0, 0, 0, 0);
        this.addButton.setText("");
        this.addButton.setIcon(AppContext.addIcon);
        this.addButton.setMargin(self1);
        // With no focus request on click and no filled content area, each button becomes a bare
        // icon that leaves focus where it was.
        this.addButton.setRequestFocusEnabled(false);
        this.addButton.setContentAreaFilled(false);
        this.editButton.setText("");
        this.editButton.setIcon(AppContext.editIcon);
        this.editButton.setMargin(self1);
        this.editButton.setRequestFocusEnabled(false);
        this.editButton.setContentAreaFilled(false);
        this.deleteButton.setText("");
        this.deleteButton.setIcon(AppContext.deleteIcon);
        this.deleteButton.setMargin(self1);
        this.deleteButton.setRequestFocusEnabled(false);
        this.deleteButton.setContentAreaFilled(false);
    }

    /**
     * The branch depends on the selection path's element count: no selection or a count of 1 (only
     * the root) leads to the new-site dialog, while a count of 2 or more opens the site manager on
     * that path.
     */
    static void addSite(TreeButtonPanel panel, ActionEvent e)
    {
        if (panel.workspace != null)
        {
            TreePath path = panel.treePanel.getSelectionPath();

            // nothing below the root is selected
            if ((path == null) || (path.getPathCount() <= 1))
            {
                // Set before showNewSiteDialog runs, so that call sees this panel's workspace as
                // the active panel.
                AppContext.getInstance().setActivePanel(panel.workspace);
                MainFrame.showNewSiteDialog();
                return;
            }

            SiteManagerDialog dialog = new SiteManagerDialog(AppContext.getInstance().getFrame());
            // selectPath comes before createSite so that createSite runs with the user's selection
            // already applied in the new dialog.
            dialog.getBookmarkPanel().selectPath(path);
            dialog.getBookmarkPanel().createSite();
            dialog.setVisible(true);
        }
    }

    /**
     * Tree of bookmarked sites from the BookmarkManager singleton; addSite and TreeMouseListener
     * read its selection.
     */
    SiteTreePanel treePanel = new SiteTreePanel(BookmarkManager.getInstance(), null, true);
    /**
     * Field initialisers run before the constructor body, so the actions exist when the buttons
     * are bound. editAction and deleteAction are package-visible so TreeMouseListener can query
     * whether they are enabled.
     */
    EditSiteAction editAction = new EditSiteAction(this);
    private AddSiteAction addAction = new AddSiteAction(this);
    DeleteSiteAction deleteAction = new DeleteSiteAction(this);
    private JButton addButton = new javax.swing.JButton();
    JButton editButton = new javax.swing.JButton();
    JButton deleteButton = new javax.swing.JButton();
    private JPanel southPanel = new javax.swing.JPanel();
    private JPanel buttonBar = new javax.swing.JPanel();
}
