/*
 * Abstract contract for turning raw bytes into a HostKey or an SshKey.
 */
package unnamed;

public abstract class KeyParser {
	public HostKey key;

	public abstract HostKey parsePublicKey(byte[] raw);

	public abstract SshKey parseKey(byte[] raw) throws InvalidSshKeyException;
}
