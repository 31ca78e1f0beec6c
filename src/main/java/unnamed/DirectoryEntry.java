package unnamed;

import java.util.Date;

/**
 * A CloudFront streaming (RTMP) distribution.
 */
public final class DirectoryEntry extends DistributionItem
{
	public DirectoryEntry(String id, String status, Date lastModified, String domainName, DistributionOrigin origin,
		String[] aliases, String comment, boolean enabled)
	{
		super(id, status, lastModified, domainName, origin, aliases, comment, enabled);
	}
}
