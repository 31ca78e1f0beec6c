package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This represents an item in the popup menu that is displayed when
 * the Bookmark button is clicked on.
 */
public final class BookmarkEditAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        protected BookmarkEditAction(FilePanel owner)
        {
                // There is no icon or tooltip. This entry is shown inside the bookmark popup menu.
                super(StringUtil.tran("Edit"), null, null, null, "bookmark_edit");
                this.owner = owner;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
                // Does not check for a current file. BookmarkPopupMouseListener only shows the
                // menu when there is one.
                owner.showBookmarkDialog();
        }

}
