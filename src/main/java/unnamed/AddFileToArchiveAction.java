/*
 * Menu action tied to one archive entry. The constructor builds a label that names that entry and
 * keeps both the panel and the entry; when triggered, it hands the entry to the panel's zipFiles.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This class represents a menu item that adds to a specific archive.
  */
public final class AddFileToArchiveAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FileEntry file = null;
        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        protected AddFileToArchiveAction(FilePanel owner, FileEntry box)
        {
                // The label is the translated "Add to" followed by the entry's name in double
                // quotes, e.g. Add to "docs.zip".
                super(StringUtil.tran("Add to") + " \"" + box.getName2() + "\"", AppContext.archiveIcon, null, null, "add_to_archive");
                this.owner = owner;
                file = box;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
                owner.zipFiles(file);
        }

}
