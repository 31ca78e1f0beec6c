package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * This class is used to streamline writing of variable length fields in
 * DER structures. It isolates the complexities of whether the length
 * of the field should be encoded in one or multiple octets and the actual
 * quantity in those cases.
 */
public final class LengthPrefixedBuffer
{
	public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public final void writeByte(int octet)
	{
		buffer.write(octet);
	}

	/**
	 * Under 128 the length is one byte; otherwise 0x80 plus the count of length bytes, then the
	 * length big-endian. Example: 300 bytes gives 0x82 0x01 0x2C.
	 */
	public final void writeLengthPrefixed(byte [] data)
	{
		if (data.length < 128)
		{
			// No further encoding is necessary if the length is all it takes.
			buffer.write(data.length);
		}
		else if (data.length < 256)
		{
			buffer.write(0x81);
			buffer.write(data.length);
		}
		else if (data.length < 256 * 256)
		{
			buffer.write(0x82);
			// ByteArrayOutputStream.write keeps only the low eight bits, so no masking is needed.
			buffer.write(data.length >>> 8);
			buffer.write(data.length);
		}
		else if (data.length < 256 * 256 * 256)
		{
			buffer.write(0x83);
			buffer.write(data.length >>> 16);
			buffer.write(data.length >>> 8);
			buffer.write(data.length);
		}
		else
		{
			buffer.write(0x84);
			buffer.write(data.length >>> 24);
			buffer.write(data.length >>> 16);
			buffer.write(data.length >>> 8);
			buffer.write(data.length);
		}

		// Copy the fully prepared byte block.
		buffer.write(data, 0, data.length);
	}
}
