/*
 * Orders ViewerEntry objects by ascending priority and places null after every non-null entry;
 * entries with equal priority compare as equal.
 */
package unnamed;

import java.util.Comparator;

final class PriorityComparator implements Comparator {
	public final int compare(Object obj1, Object obj2) {
		if (obj1 == null) {
			if (obj2 == null) {
				return 0;
			}
			return 1;
		} else {
			if (obj2 == null) {
				return -1;
			}
		}

		// Non-null arguments must be ViewerEntry instances, or the cast throws ClassCastException.
		ViewerEntry ve1 = (ViewerEntry) obj1;
		ViewerEntry ve2 = (ViewerEntry) obj2;

		if (ve1.priority > ve2.priority) {
			return 1;
		} else if (ve1.priority == ve2.priority) {
			return 0;
		}

		return -1;
	}
}
