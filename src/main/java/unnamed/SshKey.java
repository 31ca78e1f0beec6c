package unnamed;

/**
 * A private SSH key, as <code>KeyParser.parseKey</code> returns it.
 */
public abstract class SshKey
{
	public abstract String getAlgorithm();

	public abstract byte [] getEncoded();

	public abstract HostKey getPublicKey();
}
