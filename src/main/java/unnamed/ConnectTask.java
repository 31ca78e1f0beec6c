package unnamed;

/**
 * A connect attempt run in its own thread, so that the caller can give up after a timeout.
 */
public abstract class ConnectTask implements Runnable
{
}
