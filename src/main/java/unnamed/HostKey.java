package unnamed;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * A public host key in the SSH wire encoding.
 */
public abstract class HostKey
{
	public abstract String getAlgorithm();

	public abstract int getKeyBits();

	public abstract byte [] getEncoded();

	public abstract boolean verifySignature(byte [] signature, byte [] message)
		throws SignatureVerifyException;

	/** The SHA-256 fingerprint as OpenSSH shows it. */
	public String getFingerprint()
	{
		try
		{
			byte [] digest = MessageDigest.getInstance("SHA-256").digest(getEncoded());
			String text = Base64.getEncoder().withoutPadding().encodeToString(digest);
			return getAlgorithm() + " " + getKeyBits() + " SHA256:" + text;
		}
		catch (NoSuchAlgorithmException e)
		{
			return getAlgorithm();
		}
	}

	/** An "ssh-rsa" key, or a key of another algorithm that can only be shown. */
	public static HostKey fromEncoded(byte [] encoded) throws InvalidSshKeyException
	{
		try
		{
			String algorithm = new SshDataReader(encoded).readString();
			if (algorithm.equals("ssh-rsa"))
				return new SshRsaPublicKey(encoded);
			return new OtherKey(algorithm, encoded);
		}
		catch (IOException e)
		{
			throw new InvalidSshKeyException();
		}
	}

	/** An ed25519, ecdsa or dss key: shown and compared, not verified here. */
	private static final class OtherKey extends HostKey
	{
		private String algorithm;
		private byte [] encoded;

		OtherKey(String algorithm, byte [] encoded)
		{
			this.algorithm = algorithm;
			this.encoded = encoded;
		}

		public final String getAlgorithm()
		{
			return algorithm;
		}

		public final int getKeyBits()
		{
			if (algorithm.equals("ssh-ed25519"))
				return 256;
			if (algorithm.startsWith("ecdsa-sha2-nistp"))
				return Integer.parseInt(algorithm.substring("ecdsa-sha2-nistp".length()));
			try
			{
				// ssh-dss: the bits of p
				SshDataReader data = new SshDataReader(encoded);
				data.readString();
				return data.readMpint().bitLength();
			}
			catch (IOException e)
			{
				return 0;
			}
		}

		public final byte [] getEncoded()
		{
			return encoded;
		}

		public final boolean verifySignature(byte [] signature, byte [] message)
			throws SignatureVerifyException
		{
			throw new SignatureVerifyException("Verifying " + algorithm + " signatures is not supported");
		}
	}
}
