/*
 * Orders programs by name with the default locale's Collator and puts null entries after all
 * others; the dialog uses it to sort the name combo's entries.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

public final class ProgramComparator implements java.util.Comparator {
	private Collator collator = Collator.getInstance();

	public ProgramComparator(ProgramDialog programDialog) {
	}

	public final int compare(Object o1, Object o2) {
		if (o1 == null) {
			if (o2 == null) return 0;
			return 1;
		}
		else if (o2 == null) {
			return -1;
		}

		AssociatedProgram ff1 = (AssociatedProgram) o1;
		AssociatedProgram ff2 = (AssociatedProgram) o2;

		return collator.compare(ff1.name, ff2.name);
	}
}
