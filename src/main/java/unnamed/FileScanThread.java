/*
 * Finds restorable queue files in the config home on a background thread, sorts them, then passes
 * them to the owning dialog on the Swing event thread, which selects and loads the first entry.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

final class FileScanThread extends Thread
{
	String prefix = null;

	public FileScanThread(RestoreQueueDialog owner)
	{
		this.owner = owner;
		// The queue id as text; the filter below is handed this thread.
		this.prefix = String.valueOf(owner.owner.getQueueModel().getQueueId());
	}

    @Override
	public final void run()
	{
		FileEntry info;
		if ((info = FileEntry.fromFile(AppPaths.getConfigHome())) == null)
		{
			return;
		}

		FileEntry[] files;
		// With no config home or no matching files the thread ends and the dialog list is left
		// untouched.
		if ((files = info.listFiles(new RestorableQueueFileFilter(this))).length == 0)
		{
			return;
		}

		List list = new Vector();
		for (int i = 0; i < files.length; i++)
		{
			list.add(files[i]);
		}
		Collections.sort(list, RestoreQueueDialog.getSortOrder());
		// Swing components must only be changed on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			this.owner.listModel.setItems(list);

			this.owner.queueList.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
			if (this.owner.queueList.getModel().getSize() > 0)
			{
				this.owner.queueList.setSelectedIndex(0); // 选中第一行
				this.owner.loadFile(((QueueFileListModel)this.owner.queueList.getModel()).getItem(0));
			}
		});
	}

	private RestoreQueueDialog owner;
}
