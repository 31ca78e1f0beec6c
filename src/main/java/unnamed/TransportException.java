package unnamed;

import java.io.IOException;

/**
 * A failure of the SSH transport, e.g. a host key that was not accepted.
 */
public class TransportException extends IOException
{
	public TransportException(String message)
	{
		super(message);
	}
}
