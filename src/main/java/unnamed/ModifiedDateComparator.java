/*
 * Sorts FileEntry objects newest first by a long timestamp parsed from each name with its
 * extension removed. Names that don't parse count as 0L, and nulls sort first.
 */
package unnamed;

import java.util.Comparator;
import java.util.Date;

final class ModifiedDateComparator
	implements Comparator
{

	public final int compare(Object o1, Object o2)
	{
		if(o1 == null)
		{
			if(o2 == null)
				return 0;
			else
				return -1;
		}
		if(o2 == null)
			return 1;
		FileEntry fe1 = (FileEntry)o1;
		FileEntry fe2 = (FileEntry)o2;
		String s1 = FaviconFileView.stripExtension(fe1.getName2());
		String s2 = FaviconFileView.stripExtension(fe2.getName2());
		
		long date1 = DateParser.parseLong(s1, 0L);
		long date2 = DateParser.parseLong(s2, 0L);
		Date d1 = new Date(date1);
		Date d2 = new Date(date2);
        
		// Reversed order: an earlier d1 returns 1 and so goes after d2. Example: if s1 and s2
		// parse to 100 and 200, the result is 1 and the entry with 200 comes first.
		if(d1.before(d2))
			return 1;
		if(d1.equals(d2))
			return 0;
		else
			return -1;
	}

	ModifiedDateComparator()
	{}
}
