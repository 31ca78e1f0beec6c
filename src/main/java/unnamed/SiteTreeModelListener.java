package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Marks the site tree dirty on any change of the bookmark model.
 */
final class SiteTreeModelListener implements TreeModelListener {
    private SiteTreePanel panel;

    SiteTreeModelListener(SiteTreePanel panel) {
        this.panel = panel;
    }

    public void treeNodesChanged(TreeModelEvent e) {
        panel.markDirty(true);
    }

    public void treeNodesInserted(TreeModelEvent e) {
        panel.markDirty(true);
    }

    public void treeNodesRemoved(TreeModelEvent e) {
        panel.markDirty(true);
    }

    public void treeStructureChanged(TreeModelEvent e) {
        panel.markDirty(true);
    }
}
