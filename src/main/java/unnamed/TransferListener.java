package unnamed;

/**
 * Extending TransferListenerAdapter allows only onBegin and onFinish to be overridden. Its onSend
 * and onReceive are final and do nothing.
 */
public interface TransferListener 
{

    /**
     * Called when a message transfer is started
     * @param m
     */
    void onBegin(Message m);
    /**
     * Called when a message transfer is finished
     * @param m
     */
    void onFinish(Message m);
    /**
     * Called to send data
     * @param m
     * @param data
     */
    void onSend(Message m, byte[] data);
    /**
     * Called when data has been received
     * @param m
     * @param data
     */
    void onReceive(Message m, byte[] data);

}
