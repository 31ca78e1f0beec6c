/*
 * Menu action bound to one archive; when triggered, it passes that archive to the owning panel's
 * unmountBucket.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * This represents the action that unmounts an archive.
  */
public final class UnmountAction
        extends NamedAction
{

        // ----------------------------------------------------- Instance Fields

        private FtpFile archive = null;
        private FilePanel owner;

        // --------------------------------------------------------- Constructors


        /**
         * Menu item constructor.
         */
        protected UnmountAction(FilePanel owner, FtpFile archive)
        {
                // Only the translated label is given; the other four base-class arguments are
                // null.
                super(StringUtil.tran("Unmount"), null, null, null, null);
                this.owner = owner;
                this.archive = archive;
        }

        // ------------------------------------------------------ Public Methods


        public final void actionPerformed(ActionEvent e)
        {
                owner.unmountBucket(archive);
        }

}
