package unnamed;

/**
 * A CloudFront origin access identity: its id, the S3 canonical user id that stands for it
 * in bucket ACLs, and its configuration.
 */
public final class OriginAccessIdentity
{
	public String id;
	/**
	 * This is the S3 canonical user id that bucket ACLs use to grant access to this identity.
	 */
	public String canonicalId;
	public Config config;

	/** The configuration of an origin access identity. */
	public static final class Config
	{
		/**
		 * CloudFront uses the caller reference to recognise a repeated create request for the same
		 * identity.
		 */
		public String callerReference;
		public String comment;

		public Config(String callerReference, String comment)
		{
			this.callerReference = callerReference;
			this.comment = comment;
		}
	}

	public OriginAccessIdentity(String id, String canonicalId, Config config)
	{
		this.id = id;
		this.canonicalId = canonicalId;
		this.config = config;
	}
}
