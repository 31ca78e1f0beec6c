package unnamed;

/**
 * The owner of an S3 ACL: canonical user id and display name.
 */
public final class AclOwner
{
	/**
	 * Both fields are public and may be null, since the constructor checks neither.
	 */
	public String id;
	public String displayName;

	public AclOwner(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}
}
