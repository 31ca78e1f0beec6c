package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Action to view the report.
 */
public final class ViewReportAction extends NamedAction {
    
    private SyncDirectoriesDialog owner;
    
    /**
     * Create a new instance of ViewReportAction
     */
    protected ViewReportAction(SyncDirectoriesDialog owner) {
        super(StringUtil.tran("View Report"), null, null, null, "view_report");
        this.owner = owner;
    }
    
    public final void actionPerformed(ActionEvent e) {
        // Delegates entirely to the owner's saveAndStart, with no step of its own before or after.
        this.owner.saveAndStart();
    }
}
