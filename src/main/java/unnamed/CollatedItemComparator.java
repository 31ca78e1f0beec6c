/*
 * Sorts SiteSettings objects by their getSetting15 text, using the default-locale Collator so the
 * order follows locale rules and not raw character codes.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class CollatedItemComparator
	implements Comparator
{

	private Collator collator;

	public final int compare(Object o1, Object o2)
	{
		// Nulls sort after every non-null item, and two nulls are equal.
		if(o1 == null)
		{
			if(o2 == null)
				return 0;
			else
				return 1;
		}
		if(o2 == null)
			return -1;
		SiteSettings site1 = (SiteSettings)o1;
		SiteSettings site2 = (SiteSettings)o2;
		return collator.compare(site1.getSetting15(), site2.getSetting15());
	}

	CollatedItemComparator()
	{
		collator = Collator.getInstance();
	}
}
