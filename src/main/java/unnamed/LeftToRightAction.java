/*
 * Action with the translated label "Left to Right" and the shared left-to-right icon; firing it
 * passes direction code 2 to the owner dialog's applyToSelectedRows.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class LeftToRightAction extends NamedAction
{
    private SyncDirectoriesDialog owner;

    protected LeftToRightAction(SyncDirectoriesDialog owner)
    {
        super(StringUtil.tran("Left to Right"), AppContext.leftToRightIcon, null, null, "left_to_right");
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        this.owner.applyToSelectedRows((byte) 2);
    }
}
