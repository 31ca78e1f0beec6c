/*
 * Represents a streaming distribution as a DistributionItem subtype and adds no state, passing
 * every field unchanged to the parent.
 */
package unnamed;

import java.util.Date;

/**
 * A CloudFront streaming (RTMP) distribution.
 */
public final class StreamingDistribution extends DistributionItem
{
	public StreamingDistribution(String id, String status, Date lastModified, String domainName, DistributionOrigin origin,
		String[] aliases, String comment, boolean enabled)
	{
		super(id, status, lastModified, domainName, origin, aliases, comment, enabled);
	}
}
