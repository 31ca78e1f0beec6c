package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action to view the file of the selected row on the left or the right side.
 */
public final class ViewPaneAction extends NamedAction {
    
    /** Flag to indicate if this action views the source (left) or the destination (right) panel */
    private boolean left = false;
    
    /** The owning SyncDirectoriesDialog */
    private SyncDirectoriesDialog owner;
    
    /**
     * Create a new instance of ViewPaneAction
     */
    protected ViewPaneAction(SyncDirectoriesDialog owner, boolean left) {
        // The label reads "View" plus Left or Right, and each side gets its own action key.
        super(StringUtil.tran("View")+" "+(left?StringUtil.tran("Left"):StringUtil.tran("Right")), null, null, null,
            left ? "view_left" : "view_right");
        this.owner = owner;
        this.left = left;
    }
    
    public final void actionPerformed(ActionEvent evt) {
        Object source = null;
        int row = -1;
        // Does nothing when no row is selected (-1). The selected row must hold a SyncItemDiff in
        // column 0, because a String there fails the cast.
        if ((row = this.owner.table.getSelectedRow()) >= 0) {
            SyncItemDiff diffItem = (SyncItemDiff)this.owner.table.getValueAt(row, 0);
            // true opens the left (source) side and false opens the right (destination).
            if (this.left) {
                this.owner.openRowFile(diffItem, true);
            }
            else {
                this.owner.openRowFile(diffItem, false);
            }
        }
    }
    
}
