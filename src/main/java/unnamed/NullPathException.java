/*
 * Unchecked exception, so callers need not declare or catch it.
 */
package unnamed;

public class NullPathException extends RuntimeException
{
	public NullPathException(String message)
	{
		super(message);
	}

	public NullPathException()
	{
		super();
	}
}
