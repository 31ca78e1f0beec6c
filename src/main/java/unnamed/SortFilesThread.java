/*
 * Background thread that sorts the model's entries in place with the given comparator, then
 * refreshes the results and notifies listeners. The sort holds the entries array's monitor. An
 * interrupt during the sort skips the refresh and the notification, and the thread runs one
 * priority step lower than its default, never below 1.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

final class SortFilesThread extends Thread 
{
	private FileListModel owner;
	private Comparator comparator = null;

	public SortFilesThread(FileListModel owner,Comparator comparator, int generation) {
		super("SortFilesThread"); //$NON-NLS-1$
		this.owner = owner;
		new Vector(10);
		this.comparator = comparator;
		setPriority((getPriority() - 1 > 0) ? getPriority() - 1 : 1);
	}

	@Override
	public final void run() 
	{
		synchronized (owner.entries) 
        {
				owner.pane.setCursor(AppContext.waitCursor);
                if (owner.entries != null && comparator != null) {
                    Arrays.sort(owner.entries, comparator);
                }
				if (isInterrupted()) {
                    owner.pane.setCursor(AppContext.defaultCursor);
					return;
				}

				owner.refreshResults();
				owner.pane.setCursor(AppContext.defaultCursor);
			}

			owner.notifyContentsChanged();
	}
}
