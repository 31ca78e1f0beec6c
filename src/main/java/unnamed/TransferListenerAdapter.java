package unnamed;

/**
 * class which implements an transfer listener with empty functions
 *
 */
public abstract class TransferListenerAdapter implements TransferListener 
{
    
    public void onBegin(Message transfer) 
    {
    }

    public void onFinish(Message transfer) 
    {
    }

    /**
     * Because this is final, subclasses cannot observe sent data. The same holds for onReceive and
     * received data.
     */
    public final void onSend(Message transfer, byte[] data) 
    {
    }

    public final void onReceive(Message transfer, byte[] data) 
    {
    }
    
}
