/*
 * Plain holder of one distribution's listing fields, all public and mutable, set once by the
 * constructor.
 */
package unnamed;

import java.util.Date;

/**
 * A CloudFront (download) distribution as listed.
 */
public class DistributionItem
{
	public String id;
	public String status;
	public Date lastModified;
	public String domainName;
	public DistributionOrigin origin;
	public String[] aliases;
	public String comment;
	public boolean enabled;
	/** The configuration, loaded when needed. */
	public DistributionConfig config = null;

	public DistributionItem(String id, String status, Date lastModified, String domainName, DistributionOrigin origin,
		String[] aliases, String comment, boolean enabled)
	{
		this.id = id;
		this.status = status;
		this.lastModified = lastModified;
		this.domainName = domainName;
		this.origin = origin;
		// A null alias array is stored as an empty one, so readers can loop over aliases without a
		// null check.
		this.aliases = aliases == null ? new String[0] : aliases;
		this.comment = comment;
		this.enabled = enabled;
	}
}
