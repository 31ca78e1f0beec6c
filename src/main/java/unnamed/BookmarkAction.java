/*
 * Bookmark menu action whose trigger does nothing. Its only behaviour is its enabled state, which
 * it works out from the owning panel's current file and archive lock each time it is asked.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This represents the Bookmark menu action.
  */
public final class BookmarkAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        protected BookmarkAction(FilePanel owner)
        {
                super(StringUtil.tran("Bookmark"), AppContext.bookmarkIcon, StringUtil.tran("Bookmark"), null, "bookmark");

                this.owner = owner;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
        }


        public final boolean isEnabled()
        {
                // Disabled only when there is no current file and the archive is not locked, so a
                // locked archive keeps it enabled even without a current file.
                if (owner.getCurrentFile() == null && !owner.isArchiveLocked())
                {
                        return false;
                }

                return true;
        }

}
