package unnamed;

import java.text.Collator;
import java.util.Comparator;

final class CollatedItemComparator
	implements Comparator
{

	private Collator collator;

	public final int compare(Object o1, Object o2)
	{
		if(o1 == null)
		{
			if(o2 == null)
				return 0;
			else
				return 1;
		}
		if(o2 == null)
			return -1;
		SiteSettings gc1 = (SiteSettings)o1;
		SiteSettings gc2 = (SiteSettings)o2;
		return collator.compare(gc1.getSetting15(), gc2.getSetting15());
	}

	CollatedItemComparator()
	{
		collator = Collator.getInstance();
	}
}
