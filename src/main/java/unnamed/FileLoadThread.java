/*
 * Loads one queue file into the owning restore dialog's queue model on its own thread, then gives
 * the restore button focus. A read failure is logged and leaves focus where it was.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;

final class FileLoadThread extends Thread
{
	private FileEntry file = null;

	public FileLoadThread(RestoreQueueDialog owner, FileEntry file)
	{
		this.owner = owner;
		this.file = file;
	}

    @Override
	public final void run()
	{
		try
		{
			this.owner.queueModel.load(this.file);
			this.owner.restoreButton.requestFocus();
		}
		catch(FileNotFoundException ex) {
			RestoreQueueDialog.LOG.error(ex);
		} catch(IOException ex) {
			RestoreQueueDialog.LOG.error(ex);
		}
	}

	private RestoreQueueDialog owner;
}
