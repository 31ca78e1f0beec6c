package unnamed;

/**
 * The transfer type: TYPE A (ASCII) or TYPE I (binary).
 */
public enum TransferMode
{
	/**
	 * These are the only two transfer types the enum represents.
	 */
	ASCII, BINARY
}
