package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An S3 access control list: the owner and the grants.
 */
public final class Acl
{
	private AclOwner owner = null;
	/**
	 * This is a raw list of AclEntry. getEntries returns a new array, so changing that array
	 * leaves the grants unchanged.
	 */
	private List entries = new ArrayList();

	public Acl()
	{
	}

	public final AclOwner getOwner()
	{
		return this.owner;
	}

	/** Sets the owner. */
	public final void setOwner(AclOwner owner)
	{
		this.owner = owner;
	}

	/** Clears the grants. */
	public final void clearEntries()
	{
		this.entries.clear();
	}

	public final AclEntry[] getEntries()
	{
		return (AclEntry[]) this.entries.toArray(new AclEntry[this.entries.size()]);
	}

	/** Replaces the grants. */
	public final void setEntries(AclEntry[] grants)
	{
		// The grants are cleared first, so a null array (NullPointerException) leaves none. Order
		// and duplicates are kept.
		this.entries.clear();
		this.entries.addAll(Arrays.asList(grants));
	}
}
