/*
 * List model backing an ExtensionPanel that supports adding and removing entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The extensions of an ExtensionPanel, a copy of the list it was given.
 */
final class ExtensionListModel extends AbstractListModel
{
	private ExtensionPanel panel;
	private List extensions;

	ExtensionListModel(ExtensionPanel panel, List extensions)
	{
		this.panel = panel;
		this.extensions = new ArrayList(extensions);
	}

	public final int getSize()
	{
		return extensions.size();
	}

	public final Object getElementAt(int index)
	{
		return extensions.get(index);
	}

	final void add(String extension)
	{
		// Duplicates are dropped silently. The test uses equals, so "TXT" and "txt" are both kept.
		if (extensions.contains(extension))
			return;
		extensions.add(extension);
		// Reports the new last index; for example, a size of 3 after the add gives the interval
		// 2..2.
		fireIntervalAdded(this, extensions.size() - 1, extensions.size() - 1);
	}

	final void remove(int index)
	{
		// An out-of-range index throws here, before any event is fired.
		extensions.remove(index);
		fireIntervalRemoved(this, index, index);
	}
}
