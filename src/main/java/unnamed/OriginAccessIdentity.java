package unnamed;

/**
 * A CloudFront origin access identity: its id, the S3 canonical user id that stands for it
 * in bucket ACLs, and its configuration.
 */
public final class OriginAccessIdentity
{
	public String id;
	public String canonicalId;
	public Config canonicalUser;

	/** The configuration of an origin access identity. */
	public static final class Config
	{
		public String id;
		public String comment;

		public Config(String callerReference, String comment)
		{
			this.id = callerReference;
			this.comment = comment;
		}
	}

	public OriginAccessIdentity(String id, String canonicalId, Config canonicalUser)
	{
		this.id = id;
		this.canonicalId = canonicalId;
		this.canonicalUser = canonicalUser;
	}
}
