package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.SwingUtilities;

/**
 * The list of files found by a search; searches add to it from their own thread.
 */
public class FileSink extends AbstractListModel {
	public List files = new ArrayList();

	public final void add(final FileEntry f) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				files.add(f);
				fireIntervalAdded(FileSink.this, files.size() - 1, files.size() - 1);
			}
		});
	}

	public final void reset() {
		int size = files.size();
		files.clear();
		if (size > 0)
			fireIntervalRemoved(this, 0, size - 1);
	}

	public final int getSize() {
		return files.size();
	}

	public final Object getElementAt(int index) {
		return files.get(index);
	}
}
