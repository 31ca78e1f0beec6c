/*
 * List model over the entries of a FileChooserPanel's current directory, shown as directories
 * first and then regular files. Loading, sorting and refreshing run on worker threads started
 * here, each given an id incremented on every start, and starting a new one interrupts the
 * previous worker. searchFiles splits fileArray into the entries that pass the panel's filter and
 * sums the sizes of the regular files. File operations such as CRC creation and verification,
 * transfers, deletes and directory scans each run on a new thread that receives this model.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: FileSearchModel.java</p>
 */
public class FileSearchModel extends AbstractListModel implements PropertyChangeListener
{

	static Log log = LogFactory.getLog(FileSearchModel.class);

	FileChooserPanel folder = null;
	/**
	 * Raw entries of the directory; getSize and getElementAt read the filtered vectors instead.
	 */
	FileEntry[] fileArray = new FileEntry[0];
	private FolderLoadThread folderLoader = null;
	private SortThread sortThread = null;
	private RefreshThread refreshThread = null;
	/**
	 * searchFiles assigns new vectors rather than clearing these, so a reference taken earlier
	 * keeps the old contents.
	 */
	Vector regularFiles = new Vector();
	Vector directories = new Vector();
	private long totalSize = 0;
	/**
	 * Package-visible load counter, incremented by both reloadFolder and updateFiles.
	 */
	int loadId = 0;
	private int sortId = 0;
	private int refreshId = 0;
	public Comparator comparator = null;
	/**
	 * PaintRunnable tasks queued by updateFiles; each new update cancels all tasks queued before
	 * it.
	 */
	private Vector pendingUpdates = new Vector(10);

	public FileSearchModel(FileChooserPanel folder2, Comparator comparator2)
	{
		folder = folder2;
		comparator = comparator2;
		reloadFolder();
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		String prop = e.getPropertyName();
		// Reloads on directory, view, filter, hiding or selection-mode changes; other properties
		// are ignored.
		if ((prop == JFileChooser.DIRECTORY_CHANGED_PROPERTY) || (prop == JFileChooser.FILE_VIEW_CHANGED_PROPERTY) || (prop == JFileChooser.FILE_FILTER_CHANGED_PROPERTY) || (prop == JFileChooser.FILE_HIDING_CHANGED_PROPERTY) || (prop == JFileChooser.FILE_SELECTION_MODE_CHANGED_PROPERTY))
		{
			reloadFolder();
		}
	}

	public final int getDirectoryCount()
	{
		return directories.size();
	}

	public final int getRegularFileCount()
	{
		return regularFiles.size();
	}

	public final long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * Interrupts any running refresh and starts a new one with the next id.
	 */
	public final void restartRefresh()
	{
		if (refreshThread != null)
			refreshThread.interrupt();
		refreshId += 1;
		refreshThread = new RefreshThread(this, refreshId);
		refreshThread.start();
	}

	/**
	 * Rebuilds the filtered lists from fileArray without firing a change event; e.g. a directory A
	 * and files b (10 bytes) and c (5 bytes), all matching, give one directory, two files and
	 * totalSize 15. Directory lengths are never added.
	 */
	public final void searchFiles()
	{
		FileUtils.resetTimer();
		regularFiles = new Vector();
		directories = new Vector();
		totalSize = 0;

		for (int i = 0; i < fileArray.length; i++)
		{

			if (!folder.matchesFilter(fileArray[i].getName2()))
				continue;

			if (fileArray[i].isDirectory())
			{
				directories.add(fileArray[i]);
			} else
			{
				totalSize += fileArray[i].getLength();
				regularFiles.add(fileArray[i]);
			}
		}

		log.debug("Search time: " + FileUtils.elapsedTime());

	}

	/**
	 * Does nothing while the panel has no current directory; otherwise interrupts any running load
	 * and starts a new one with the next id.
	 */
	public final void reloadFolder()
	{
		FileChooserPanel folder2 = folder;
		FileEntry currentDir = folder2.currentDirectory;
		if (currentDir == null)
			return;


		if (folderLoader != null)
		{
			folderLoader.interrupt();
		}
		loadId += 1;

		// Drops the cached sfv entry for this directory, keyed by its canonical path, before
		// loading.
		DirectoryCache.getInstance().removeSfv(currentDir.getCanonicalPath());
		folderLoader = new FolderLoadThread(this, currentDir, loadId);
		folderLoader.start();

	}

	/**
	 * Returns true only when renameTo succeeded, and only then reloads the folder; a failed rename
	 * or a UserCanceledException returns false with no reload.
	 */
	public final boolean renameFile(final FileEntry source, final FileEntry destination)
	{

		synchronized (fileArray)
		{
			try
			{

				boolean ok = source.renameTo(destination);

				if (!ok)
				{
					return false;
				}

				reloadFolder();

				return true;
			}
			catch (UserCanceledException exc)
			{
				return false;
			}
		}
	}

	public final void notifyChanged()
	{
		// Covers the whole list; with no entries the range is 0 to -1.
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public int getSize()
	{
		if (fileArray == null)
		{
			return 0;
		}
		// Counts filtered entries only, not every element of fileArray.
		return regularFiles.size() + directories.size();
	}

	/**
	 * Indexes below directories.size() map to directories and the rest to regularFiles; with 2
	 * directories, index 3 returns regularFiles element 1. A negative index returns null.
	 */
	public Object getElementAt(int index)
	{
		if (index >= directories.size())
		{
			return regularFiles.get(index - directories.size());
		} else
		{
			if (index >= 0)
			{
				return directories.get(index);
			}
			return null;
		}
	}

	public final void setComparator(Comparator c)
	{
		comparator = c;
	}

	public final void moveFiles(FileEntry targetDir, List files)
	{
		CrcCreateThread sdt = new CrcCreateThread(this, targetDir, files);
		sdt.start();
	}

	public final void verifySfvFiles(List selected)
	{

		CrcVerifyThread verifyThread = new CrcVerifyThread(this, selected);
		verifyThread.start();
	}

	public final void transferFiles(SearchDialog transferTargetTable, FileEntry[] selected, FileSink targetDir, SearchOptions dialog)
	{
		FileSearchThread transferThread = new FileSearchThread(this, transferTargetTable, selected, targetDir, dialog);
		transferThread.start();

	}

	public final void deleteSelectedFiles()
	{
		RefreshRunnable r = new RefreshRunnable(this);
		Thread deleteThread = new Thread(r);
		deleteThread.start();
	}

	public final void startDirectoryScan()
	{

		FileChooserPanel folder2 = folder;
		FileEntry currentDir = folder2.currentDirectory;
		if (currentDir == null)
			return;

		ScanCallback callback = new ScanCallback(this);
		DirectoryScanThread dirThread = new DirectoryScanThread(this, callback, currentDir, null);
		dirThread.start();
	}

	public final void updateFiles(FileEntry[] files, boolean sorted, boolean restartSortWhenDone)
	{

		loadId += 1;
		Vector pendingUpdates2 = pendingUpdates;
		for (int i = 0; i < pendingUpdates2.size(); i++)
		{
			((PaintRunnable)pendingUpdates2.elementAt(i)).cancel();
		}
		// Queued on the Swing event thread with the new loadId so it runs after events already
		// pending.
		PaintRunnable task = new PaintRunnable(this, files, 0, fileArray, 0, loadId, false);
		pendingUpdates.addElement(task);
		SwingUtilities.invokeLater(task);
	}

	public final Comparator getComparator()
	{
		return comparator;
	}

	/**
	 * Interrupts any running sort and starts a new one with the next id and the current
	 * comparator.
	 */
	public final void restartSort()
	{
		if (sortThread != null)
			sortThread.interrupt();
		sortId += 1;
		sortThread = new SortThread(this, comparator, sortId);
		sortThread.start();
	}

}
