package unnamed;

/**
 * The access logging status of an S3 bucket (?logging): target bucket and key prefix,
 * disabled when there is no target bucket.
 */
public final class BucketLogging
{
	public String bucket = null;
	public String prefix = null;

	public BucketLogging()
	{
	}

	public BucketLogging(String targetBucket, String prefix)
	{
		this.bucket = targetBucket;
		this.prefix = prefix;
	}

	public final boolean isEnabled()
	{
		return this.bucket != null && this.bucket.length() > 0;
	}
}
