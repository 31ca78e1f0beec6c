/*
 * Checked application exception that can be created with or without a message.
 */
package unnamed;

import java.io.Serializable;

public final class AppException extends Exception
	implements Serializable
{
    
    public AppException()
    {}
    
    public AppException(String message)
    {
        super(message);
    }
    
}
