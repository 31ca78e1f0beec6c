package unnamed;

/**
 * An S3 bucket as the origin of a distribution, with an optional origin access identity
 * ("origin-access-identity/cloudfront/ID") for private content.
 */
public final class S3Origin extends DistributionOrigin
{
	public static final String SUFFIX = ".s3.amazonaws.com";
	public static final String OAI_PREFIX = "origin-access-identity/cloudfront/";

	public String originAccessIdentity = null;

	public S3Origin(String dns)
	{
		super(dns.endsWith(SUFFIX) ? dns : dns + SUFFIX);
		this.key = this.name.substring(0, this.name.length() - SUFFIX.length());
	}

	public S3Origin(String dns, String oai)
	{
		this(dns);
		if (oai != null && oai.length() > 0 && !oai.startsWith(OAI_PREFIX))
			oai = OAI_PREFIX + oai;
		this.originAccessIdentity = oai;
	}
}
