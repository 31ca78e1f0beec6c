package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Reads the SSH wire format (RFC 4251 section 5): uint32, string and mpint.
 */
public final class SshDataReader
{
	private DataInputStream in;

	public SshDataReader(byte [] data)
	{
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public final int readInt() throws IOException
	{
		return in.readInt();
	}

	/** A uint32 length followed by that many bytes. */
	public final byte [] readBytes() throws IOException
	{
		int length = in.readInt();
		if (length < 0 || length > in.available())
			throw new IOException("Bad SSH string length " + length);
		byte [] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	public final String readString() throws IOException
	{
		return new String(readBytes(), "UTF-8");
	}

	public final BigInteger readMpint() throws IOException
	{
		return new BigInteger(readBytes());
	}
}
