package unnamed;

/**
 * A failed S3 or CloudFront request.
 */
public class S3Exception extends Exception
{
	public String message;

	public S3Exception(String message)
	{
		super(message);
		this.message = message;
	}

	public String getMessage()
	{
		return this.message;
	}
}
