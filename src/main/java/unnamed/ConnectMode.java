package unnamed;

/**
 * Data connection mode: PORT (active) or PASV (passive).
 */
public enum ConnectMode
{
	ACTIVE, PASSIVE
}
