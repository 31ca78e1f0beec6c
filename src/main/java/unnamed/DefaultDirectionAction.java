/*
 * Action labelled with the translated text "Default Direction" and no icon; when fired, it passes
 * direction code 5 to the owning sync dialog's applyToSelectedRows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DefaultDirectionAction extends NamedAction
{
    private SyncDirectoriesDialog owner;

    protected DefaultDirectionAction(SyncDirectoriesDialog owner)
    {
        super(StringUtil.tran("Default Direction"), null, null, null, "default_direction");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // A byte code chooses the direction; the left-to-right action passes 2 to the same method.
        this.owner.applyToSelectedRows((byte) 5);
    }
}
