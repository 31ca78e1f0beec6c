/*
 * Decides which files appear in the restore list. It accepts names with the temporary queue
 * extension, and queue-extension files too when showing crashed queues is enabled. It never
 * accepts names that start with the current queue's prefix.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class RestorableQueueFileFilter implements FilenameFilter
{
	private FileScanThread owner;
	RestorableQueueFileFilter(FileScanThread owner) {
		super();
		this.owner = owner;
	}

	public final boolean accept(File file, String name)
	{
		FileScanThread owner = this.owner;
		// This check runs first, so the current queue's own files are rejected whatever their
		// extension.
		if (name.startsWith(owner.prefix))
		{
			return false;
		}

		if (name.endsWith("." + QueuePanel.tempFileExtension))
		{
			return true;
		}

		if (GlobalOption.getInstance().isShowCrashed() && name.endsWith("." + QueuePanel.queueFileExtension))
		{
			return true;
		}

		return false;
	}
}
