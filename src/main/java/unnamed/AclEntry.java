/*
 * Pairs one principal with one permission; entries are equal when the principals are equal and the
 * permissions are the same instance.
 */
package unnamed;

/**
 * One grant of an S3 ACL.
 */
public final class AclEntry
{
	public Principal principal;
	public Permission permission;

	public AclEntry(Principal principal, Permission permission)
	{
		this.principal = principal;
		this.permission = permission;
	}

	public final boolean equals(Object o)
	{
		if (!(o instanceof AclEntry))
			return false;
		AclEntry e = (AclEntry) o;
		return this.principal.equals(e.principal) && this.permission == e.permission;
	}

	public final int hashCode()
	{
		// Combines both hashes, so entries that equals matches also hash alike.
		return this.principal.hashCode() * 31 + this.permission.hashCode();
	}
}
