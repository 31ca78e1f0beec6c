/*
 * Singleton holding a list of viewer entries that is filled on first use. The first getInstance
 * call registers a text viewer at priority 0 and an image viewer at the maximum priority 2, then
 * sorts the list by ascending priority, so the text entry comes first.
 */
package unnamed;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Singleton
 */
public final class ViewerRegistry {

	private static int MIN_PRIORITY = 0;
	private static int MAX_PRIORITY = 2;

	private List viewers = new Vector();
	private static ViewerRegistry instance = new ViewerRegistry();
	private boolean initialized = false;
	private Comparator comparator = new PriorityComparator();

	/**
	 * Returns the registry's own list object, so changes made by callers affect the registry.
	 */
	public final List getViewers() {
		return this.viewers;
	}

	public static ViewerRegistry getInstance() {
		// initialize only once
		if (!instance.initialized) {
			instance.addViewer(new TextViewerPanel(), "text-mode", 0, false);
			instance.addViewer(new ImageViewPanel(), "image-mode",
					MAX_PRIORITY, true);

			Collections.sort(instance.viewers, instance.comparator);
			instance.initialized = true;
		}

		return instance;
	}

	private boolean addViewer(ViewerTab viewer, String encode, int priority,
			boolean enabled) {
		// A priority outside 0 to 2 is rejected with false, and the viewer is not added.
		if (priority < MIN_PRIORITY || priority > MAX_PRIORITY) {
			return false;
		}

		ViewerEntry ve = new ViewerEntry(viewer, encode, priority, enabled);
		this.viewers.add(ve);

		return true;
	}

}
