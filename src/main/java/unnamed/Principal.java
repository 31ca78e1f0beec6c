package unnamed;

/**
 * A grantee of an S3 ACL. Two principals are equal when their identifiers are,
 * whatever their kind.
 */
public abstract class Principal
{
	protected String identifier;

	protected Principal(String identifier)
	{
		this.identifier = identifier;
	}

	/** The identifier: canonical id, e-mail address or group URI. */
	public String getName()
	{
		return this.identifier;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Principal))
			return false;
		String other = ((Principal) o).identifier;
		return this.identifier == null ? other == null : this.identifier.equals(other);
	}

	public int hashCode()
	{
		return this.identifier == null ? 0 : this.identifier.hashCode();
	}

	public String toString()
	{
		return this.identifier;
	}
}
