package unnamed;

/**
 * An FTP error: a negative server reply or a failed client operation.
 * Unchecked, because the session facade rethrows it undeclared.
 */
public class FtpException extends RuntimeException
{
	public FtpException()
	{
		super();
	}

	public FtpException(String message)
	{
		super(message);
	}
}
