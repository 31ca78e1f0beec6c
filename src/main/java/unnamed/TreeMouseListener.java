/*
 * Mouse listener on the site tree. A press copies the edit and delete actions' enabled state onto
 * their buttons, and a double-click opens the selected site in the panel's file browser. The
 * remaining mouse callbacks do nothing.
 */
package unnamed;

final class TreeMouseListener implements java.awt.event.MouseListener
{
    private TreeButtonPanel treeBtn;

    TreeMouseListener(TreeButtonPanel treeBtn)
    {
        this.treeBtn = treeBtn;
    }

    public final void mouseClicked(java.awt.event.MouseEvent e)
    {
        // Only a click count of exactly 2 opens a site; a triple click reports 3 and is ignored.
        if (e.getClickCount() == 2)
        {
            SiteSettings settings = null;
            final TreeButtonPanel parent = this.treeBtn;

            if (parent.workspace != null)
            {
                settings = parent.treePanel.getSelectedSite();

                if (settings != null)
                {
                    // A new FtpSite is filled from the stored settings, and its own path becomes
                    // the directory that is opened.
                    FtpSite ftpSite = FtpSite.createNew();
                    ftpSite.readFrom(settings);
                    FtpFile dir = FtpFile.forSite(ftpSite, ftpSite.getPath());
                    parent.workspace.openDirectory(dir, false);
                }
            }
        }
    }

    public final void mousePressed(java.awt.event.MouseEvent e)
    {
        final TreeButtonPanel parent = this.treeBtn;
        parent.editButton.setEnabled(parent.editAction.isEnabled());
        parent.deleteButton.setEnabled(parent.deleteAction.isEnabled());
    }

    public final void mouseReleased(java.awt.event.MouseEvent e)
    {
    }

    public final void mouseEntered(java.awt.event.MouseEvent e)
    {
    }

    public final void mouseExited(java.awt.event.MouseEvent e)
    {
    }
}
