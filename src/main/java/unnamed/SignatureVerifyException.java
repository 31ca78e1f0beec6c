package unnamed;

/**
 * A signature or key that could not be verified.
 */
public class SignatureVerifyException extends Exception
{
	/**
	 * Checked exception: callers must catch or declare it.
	 */
	public SignatureVerifyException()
	{
		super();
	}

	public SignatureVerifyException(String message)
	{
		super(message);
	}
}
