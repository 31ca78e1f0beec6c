/*
 * Refresh action that passes the R key code to the base action, asks the owning panel to reload
 * through onFilesChanged, and is enabled only while the panel has a current file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import resources.bundle.StringUtil;

/**
 * This represents the Refresh action.
 */
public final class RefreshAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        protected RefreshAction(FilePanel owner)
        {
                super(StringUtil.tran("Refresh"), AppContext.refreshIcon, StringUtil.tran("Refresh"), new Integer(KeyEvent.VK_R), "refresh_folder");
                this.owner = owner;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
                owner.onFilesChanged();
        }


        public final boolean isEnabled()
        {
                // The enabled state is recomputed from the panel on every call, so it follows the
                // current file without being set explicitly; with no current file there is nothing
                // to refresh.
                if (owner.getCurrentFile() == null)
                {
                        return false;
                }

                return true;
        }

}
