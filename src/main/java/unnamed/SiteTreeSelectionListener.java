package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Offers to save the site left behind and shows the settings of the selected
 * site (or the placeholder for a category).
 */
final class SiteTreeSelectionListener implements TreeSelectionListener {
    private SiteTreePanel panel;

    SiteTreeSelectionListener(SiteTreePanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        if (e.getOldLeadSelectionPath() != null)
            panel.confirmSaveNode((DefaultMutableTreeNode) e.getOldLeadSelectionPath().getLastPathComponent());
        Object node = e.getNewLeadSelectionPath() == null ? null
                : ((DefaultMutableTreeNode) e.getNewLeadSelectionPath().getLastPathComponent()).getUserObject();
        if (node instanceof SiteSettings && panel.host != null) {
            panel.host.loadSite(AppContext.getInstance().getSite(((SiteSettings) node).getSiteId()));
            panel.host.setPlaceholderShown(true);
        } else if (panel.host != null) {
            panel.host.setPlaceholderShown(false);
        }
    }
}
