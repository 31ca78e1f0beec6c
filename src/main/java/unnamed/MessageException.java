package unnamed;

/**
 * Thrown when a MessageFactory cannot build a message from its data.
 */
public class MessageException extends Exception
{
    public MessageException(String message)
    {
        super(message);
    }
}
