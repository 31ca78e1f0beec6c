package unnamed;

/**
 * A message passed through a transfer (see TransferListener, MessageFactory).
 */
public interface Message
{
}
