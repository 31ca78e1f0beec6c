package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo model holding a directory's root and its chain of ancestors; depths[i] is the nesting
 * level of the item at index i.
 */
public final class DirectoryComboModel extends AbstractListModel implements ComboBoxModel {
	private Vector items = new Vector();
	int[] depths = null;
	FtpFile selected = null;
	private FileBrowserPanel owner = null;
	FtpFile[] selectionHolder = new FtpFile[1];

	public DirectoryComboModel(FileBrowserPanel controller) {
		owner = controller;
		FtpFile dir = (FtpFile) owner.getCurrentFile();
		if (dir != null) {
			populate(dir);
		}
	}

	protected final void populate(FtpFile selectedDirectory) {
		if (selectedDirectory == null)
			return;
		items.clear();

		// Add the root of the selected directory.
		selectionHolder[0] = (FtpFile) selectedDirectory.getRoot();
		// The one-element holder lets the root go in through addAll; items always starts with the
		// root.
		items.addAll(Arrays.asList(selectionHolder));

		//
		// Keep adding each parent of the selected directory provided each one
		// has not already been added.
		// Finally set the depth of each item added to the combo.
		//
		FtpFile cur = selectedDirectory;
		try {
			int i;
			int size;
			FtpFile start = cur;
			Vector vector;

			vector = new Vector(10);
			// The selected directory goes in first, then each parent, so vector index i is i
			// levels above the selected directory.
			do
				vector.addElement(cur);
			while ((cur = (FtpFile) cur.getParentFile()) != null);

			// Example: if the grandparent (index 2) is already at position 0, the parent goes in
			// at 1 and the selected directory at 2. If no entry is in items, only the root stays
			// listed.
			for (i = 0, size = vector.size(); i < size; i++) {
				FtpFile entry = (FtpFile) vector.get(i);

				if (!items.contains(entry))
					continue;

				//
				// At this point entry is known to be a duplicate.
				//
				int dupeIndex = items.indexOf(entry);

				//
				// Item is already in the directory combo.
				// Insert all directories from the root down.
				//
				for (int j = i - 1; j >= 0; j--)
					items.insertElementAt(vector.get(j), dupeIndex + i - j);

				//
				// Since the duplicate has been found and ancestor structure
				// added. There is not need to continue.
				//
				break;
			}

			computeDepths();
			// Selecting the item also calls the owner's setCurrentDirectory.
			setSelectedItem(start);
		} catch (Exception ignored) {
			// Recomputing here keeps depths the same length as items even when the walk fails
			// partway.
			computeDepths();
		}
	}

	/**
	 * An item's depth is one more than the nearest earlier item equal to its parent. Items with no
	 * parent, or whose parent is not listed before them, get 0.
	 */
	private void computeDepths() {
		depths = new int[items.size()];
		for (int i = 0; i < depths.length; i++) {
			FtpFile entry;
			FtpFile parent;

			entry = (FtpFile) items.get(i);
			parent = (FtpFile) entry.getParentFile();

			depths[i] = 0;

			if (parent == null)
				continue;

			//
			// At this point the entry has a parent and the depth needs to
			// be calculated.
			//
			int j;
			for (j = i - 1; j >= 0; j--) {
				if (parent.equals((FtpFile) items.get(j))) {
					depths[i] = depths[j] + 1;
					break;
				}
			}
		}

	}

	/**
	 * Anything that is not an FtpFile is ignored. The -1, -1 range reports a change of selection,
	 * not of the list.
	 */
	public final void setSelectedItem(Object anItem) {
		if (anItem instanceof FtpFile) {
			selected = (FtpFile) anItem;
			owner.setCurrentDirectory(selected);
			fireContentsChanged(this, -1, -1);
		}
	}

	public final Object getSelectedItem() {
		return selected;
	}

	public final int getSize() {
		return items.size();
	}

	public final Object getElementAt(int index) {
		return items.elementAt(index);
	}
}
