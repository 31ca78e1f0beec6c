package unnamed;

/**
 * The link information of a remote symbolic link: its target, when the listing gave one.
 */
public final class FtpLink
{
	private String target;

	public FtpLink(String target)
	{
		this.target = target;
	}

	public final boolean isResolved()
	{
		return target != null && !target.equals("");
	}

	public final String getTarget()
	{
		return target;
	}
}
