package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The purpose of this class is to provide a grouping for menu items relating to
 * actions that can be performed on a selected item.
 *
 */
public final class ActionsMenuItem
        extends NamedAction
{

        // --------------------------------------------------------- Constructors


        protected ActionsMenuItem(FilePanel view)
        {
                // The view argument is not stored. This item only groups the action entries under
                // it, so its own action does nothing.
                super(StringUtil.tran("Actions"), AppContext.actionsIcon, StringUtil.tran("Perform actions with the selected item"), null, "actions");
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
        }

}
