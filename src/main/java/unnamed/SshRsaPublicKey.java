/*
 * Wraps an RSA public key in the SSH wire layout: the name "ssh-rsa", then the exponent, then the
 * modulus. One constructor parses that layout into a JCA key, and getEncoded writes the same
 * layout back. verifySignature accepts either a bare RSA signature or one wrapped in an SSH blob,
 * and checks it with SHA1withRSA. Parsing and verification failures of the kinds caught are
 * rethrown as this program's own key or signature exceptions.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

/**
 * <p>An "ssh-rsa" public key, encoded as:</p>
 * <pre>
 * "ssh-rsa"
 * rsa_public_exponent
 * rsa_modulus
 * </pre>
 */
public final class SshRsaPublicKey extends HostKey
{
	private RSAPublicKey publicKey;

	public SshRsaPublicKey(RSAPublicKey publicKey)
	{
		this.publicKey = publicKey;
	}

	public SshRsaPublicKey(byte [] encoded) throws InvalidSshKeyException
	{
		try
		{
			SshDataReader data = new SshDataReader(encoded);

			// Filter out weird keys.
			if (!(data.readString()).equals("ssh-rsa"))
				throw new InvalidSshKeyException();

			// The exponent comes before the modulus in the encoding, although RSAPublicKeySpec
			// takes the modulus first.
			BigInteger publicExponent = data.readMpint();
			BigInteger modulus = data.readMpint();
			RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus,
				publicExponent);

			try
			{
				publicKey = (RSAPublicKey)
					KeyFactory.getInstance("RSA").generatePublic(spec);
			}
			catch (NoSuchAlgorithmException nsae)
			{
				throw new InvalidSshKeyException();
			}
			catch (InvalidKeySpecException ikse)
			{
				throw new InvalidSshKeyException();
			}
		}
		catch (IOException ioe)
		{
			throw new InvalidSshKeyException();
		}
	}

	@Override
	public final String getAlgorithm()
	{
		return "ssh-rsa";
	}

	@Override
	public final int getKeyBits()
	{
		// The key size is the modulus bit length; for example, a 2048-bit modulus reports 2048.
		return publicKey.getModulus().bitLength();
	}

	@Override
	public final byte [] getEncoded()
	{
		try
		{
			DataBuffer out = new DataBuffer();
			out.writeString("ssh-rsa");
			out.writeMpint(publicKey.getPublicExponent());
			out.writeMpint(publicKey.getModulus());
			return out.toByteArray();
		}
		catch (IOException ioe)
		{
			// A failure while building the blob yields null rather than an exception, so callers
			// must check the result.
			return null;
		}
	}

	@Override
	public final boolean verifySignature(byte [] signature, byte [] message)
		throws SignatureVerifyException
	{
		try
		{
			// an SSH signature blob starts with the string "ssh-rsa"; a raw one has any length
			if (signature.length > 11 && signature[3] == 7 && new String(signature, 4, 7).equals("ssh-rsa"))
			{
				// The test above reads the fourth byte as the low byte of a 4-byte length equal to
				// 7, followed by the seven name bytes. Here the name is read again as a
				// length-prefixed field and compared once more.
				SshDataReader data = new SshDataReader(signature);
				if (!(new String(data.readBytes())).equals("ssh-rsa"))
					throw new SignatureVerifyException();

				// The next length-prefixed field is the bare RSA signature that replaces the
				// wrapped blob.
				signature = data.readBytes();
			}

			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(message);
			// A signature that does not match returns false. Only the caught exception types
			// become SignatureVerifyException.
			return sig.verify(signature);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			throw new SignatureVerifyException();
		}
		catch (IOException ioe)
		{
			throw new SignatureVerifyException();
		}
		catch (InvalidKeyException ike)
		{
			throw new SignatureVerifyException();
		}
		catch (SignatureException se)
		{
			throw new SignatureVerifyException();
		}
	}
}
