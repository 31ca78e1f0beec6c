package unnamed;

/**
 * The configuration of a CloudFront distribution.
 */
public final class DistributionConfig
{
	public DistributionOrigin origin;
	/** The caller reference of the distribution. */
	public String callerReference;
	public String[] cnames;
	public String comment;
	public boolean enabled;
	public S3LogConfig loggingConfig;
	public boolean addSelf;
	public String[] signers;
	public String[] protocols;
	public String defaultRootObject;
	/** The ETag of the last GET, sent as If-Match with an update. */
	public String etag = null;

	public DistributionConfig(DistributionOrigin origin, String callerReference, String[] cnames, String comment,
		boolean enabled, S3LogConfig loggingConfig, boolean trustedSignerSelf, String[] signers,
		String[] requiredProtocols, String defaultRootObject)
	{
		this.origin = origin;
		this.callerReference = callerReference;
		// A null CNAME list becomes an empty array, while signers and protocols may stay null.
		this.cnames = cnames == null ? new String[0] : cnames;
		this.comment = comment;
		this.enabled = enabled;
		this.loggingConfig = loggingConfig;
		this.addSelf = trustedSignerSelf;
		this.signers = signers;
		this.protocols = requiredProtocols;
		this.defaultRootObject = defaultRootObject;
	}

	/** Private content: an S3 origin reached through an origin access identity. */
	public final boolean isPrivate()
	{
		// Only an S3 origin with an identity counts; a custom or null origin is never private.
		return (this.origin instanceof S3Origin) && ((S3Origin) this.origin).originAccessIdentity != null;
	}
}
