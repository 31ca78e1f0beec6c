package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the site tree: a category with its name and a folder icon, a site
 * with its name, its icon and its highlight colour.
 */
public final class SiteTreeCellRenderer extends DefaultTreeCellRenderer {
    private SiteTreePanel panel;

    public SiteTreeCellRenderer(SiteTreePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
        String text = "";
        if (userObject instanceof Category)
            text = ((Category) userObject).getName();
        else if (userObject instanceof SiteSettings)
            text = ((SiteSettings) userObject).getName();
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
        if (userObject instanceof Category) {
            setIcon(expanded ? getOpenIcon() : getClosedIcon());
        } else if (userObject instanceof SiteSettings) {
            FtpSite site = AppContext.getInstance().getSite(((SiteSettings) userObject).getSiteId());
            if (site != null) {
                setIcon(site.getIcon());
                if (site.getHighlightColor() != null && !selected)
                    setForeground(site.getHighlightColor());
            }
        }
        return this;
    }
}
