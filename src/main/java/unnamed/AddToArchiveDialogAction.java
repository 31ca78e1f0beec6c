package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This represents a single menu item in the archive menu to add a file to a user-specified archive.
  */
public final class AddToArchiveDialogAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FileEntry file = null;
        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        /**
         * Menu item constructor.
         */
        protected AddToArchiveDialogAction(FilePanel owner, FileEntry box)
        {
                // The "..." is appended after translation, so a translation of "Add To Archive"
                // should not add its own.
                super(StringUtil.tran("Add To Archive") + "...", AppContext.archiveIcon, null, null, "add_to_what_archive");
                this.owner = owner;
                file = box;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent evt)
        {
                // Passes the entry given at construction. The owner handles choosing the target
                // archive.
                owner.archiveFiles(file);
        }

}
