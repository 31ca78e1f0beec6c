/*
 * Builds SSH wire-format data in memory. Strings and mpints are written as a uint32 byte count
 * followed by the bytes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

/**
 * Writes the SSH wire format (RFC 4251 section 5): uint32, string and mpint.
 */
public final class DataBuffer extends ByteArrayOutputStream
{
	public DataBuffer()
	{
		super();
	}

	/** A big-endian uint32. */
	public final void writeInt(int value) throws IOException
	{
		// Highest byte first, each masked to 8 bits; for example, 258 is written as 00 00 01 02.
		write((value >>> 24) & 0xff);
		write((value >>> 16) & 0xff);
		write((value >>> 8) & 0xff);
		write(value & 0xff);
	}

	public final void writeString(String value) throws IOException
	{
		writeBlock(value.getBytes("UTF-8"));
	}

	public final void writeMpint(BigInteger value) throws IOException
	{
		// toByteArray gives minimal big-endian two's complement with a leading sign byte when
		// needed; for example, 128 becomes 00 80 with length 2.
		writeBlock(value.toByteArray());
	}

	private void writeBlock(byte [] bytes) throws IOException
	{
		writeInt(bytes.length);
		write(bytes);
	}
}
