package unnamed;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

/**
 * This makes an Iterator object an Enumeration object.
 * <p>
 */

final class IteratorEnumeration implements Enumeration
{
	private Iterator iterator;

	/**
	 * Enumeration follows the set's own iterator, including its behavior when the set changes
	 * during iteration.
	 */
	IteratorEnumeration(Object owner, Set set)
	{
		iterator = set.iterator();
	}

	/*
	 * Implement Enumeration interface
	 */

	public final boolean hasMoreElements()
	{
		return iterator.hasNext();
	}

	public final Object nextElement()
	{
		return iterator.next();
	}

} // End class IteratorEnumeration
