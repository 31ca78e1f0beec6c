package unnamed;

/**
 * A grantee entered by its identifier (group URI or canonical id).
 */
public class GroupPrincipal extends Principal
{
	public GroupPrincipal(String name)
	{
		super(name);
	}
}
