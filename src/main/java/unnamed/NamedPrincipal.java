package unnamed;

/**
 * A user grantee: canonical user id or e-mail address, with a display name.
 */
public class NamedPrincipal extends Principal
{
	private String displayName = null;

	public NamedPrincipal(String id)
	{
		super(id);
	}

	public final void setIdentifier(String id)
	{
		this.identifier = id;
	}

	public final void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public final String getDisplayName()
	{
		if (this.displayName == null || this.displayName.length() == 0)
			return this.identifier;
		return this.displayName;
	}
}
