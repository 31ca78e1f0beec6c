package unnamed;

/**
 * The logging of a CloudFront distribution: target bucket as DNS name ("b.s3.amazonaws.com") and prefix.
 */
public final class S3LogConfig
{
	public String bucket;
	public String prefix;

	public S3LogConfig(String bucket, String prefix)
	{
		this.bucket = bucket;
		this.prefix = prefix;
	}
}
