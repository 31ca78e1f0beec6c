/*
 * Keeps a set of file extensions, stored uppercased, and tests a file name against it by the text
 * after its last dot, so matching ignores case.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public final class ExtensionSet
{
	/**
	 * Each key is also its own value, so the table works as a set and adding a duplicate just
	 * replaces the same entry.
	 */
	private Hashtable entries = new Hashtable();
	public static ExtensionSet DEFAULT_SET = new ExtensionSet();
	public static ExtensionSet EXTRA_SET = new ExtensionSet();
	public static ExtensionSet THIRD_SET = new ExtensionSet();
	public static ExtensionSet FOURTH_SET = new ExtensionSet();

	private ExtensionSet() {}

	public static ExtensionSet create()
	{
		return new ExtensionSet();
	}

	public final List getEntries()
	{
		List entries = new ArrayList (this.entries.size());
		Enumeration e = this.entries.elements();
		
		while (e.hasMoreElements()) {
			entries.add (e.nextElement());
		}
		
		return entries;
	}

	public final void add (String s)
	{
		s = s.toUpperCase();
		this.entries.put (s, s);
	}

	public final boolean hasExtension (String fname)
	{
		int pos;
		// The test needs the dot to be past index zero, so ".txt" counts as having no extension,
		// while "a.b.txt" checks TXT.
		if ((pos = fname.lastIndexOf(".")) > 0) {
			fname = fname.substring(pos + 1).toUpperCase();
			if (this.entries.get (fname) != null) {
				return true;
			}
		}
		return false;	
	}
}
