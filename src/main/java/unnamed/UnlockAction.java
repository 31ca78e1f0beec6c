package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This represents the Unlock menu item.
  */
public final class UnlockAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        protected UnlockAction(FilePanel owner)
        {
                // Outside remote mode this does nothing. In remote mode the owner is cast to
                // FileBrowserPanel, so it must be one.
                super(StringUtil.tran("Unlock"), null, null, null, "resource_unlock");
                this.owner = owner;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {

                // Unlock the filter settings when the panel is in remote mode.
                if (owner.isRemoteMode())
                {
                        ((FileBrowserPanel)owner).getFilterDialogAction().changePermissions();
                }

        }

}
