package unnamed;

/**
 * @fn        ListingListener
 *
 * @brief     ListingListener interface for Ftp listing.
 *
 */
public interface ListingListener
{
	/**
	 * One callback for each message level: info, error, warning and debug.
	 */
	public void reportInfo(String message);

	public void reportError(String message);

	public void reportWarning(String message);

	public void reportDebug(String message);
}
