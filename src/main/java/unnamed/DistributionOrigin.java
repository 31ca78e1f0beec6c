package unnamed;

/**
 * The origin of a CloudFront distribution.
 */
public abstract class DistributionOrigin
{
	/** The DNS name of the origin. */
	public String name;
	/** Key of the site's distribution lists: the bucket name for an S3 origin, else the DNS name. */
	public String key;

	protected DistributionOrigin(String name)
	{
		this.name = name;
		this.key = name;
	}

	public String toString()
	{
		return this.name;
	}
}
