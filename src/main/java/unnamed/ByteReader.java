package unnamed;

import java.awt.Dimension;
import java.io.IOException;

public class ByteReader
{
	// A primitive byte array reader without bounds checks.

	private byte [] data;
	private int position;

	public ByteReader(byte [] data)
	{
		this.data = data;
		this.position = 0;
	}

	/**
	 * The byte is consumed even when it does not match.
	 */
	public final void expectByte(int next) throws IOException
	{
		int actual;
		if ((actual = readUnsignedByte()) != next)
			throw new IOException("Assertion failed, next byte value is " +
				Integer.toHexString(actual) + " instead of asserted " +
				Integer.toHexString(next));
	}

	public final int readUnsignedByte()
	{
		// Reading past the end throws ArrayIndexOutOfBoundsException.
		return data[position++] & 0xFF;
	}

	/**
	 * The position moves past both the length prefix and the data.
	 */
	public final byte [] readBytes()
	{
		int length = readLength();
		byte [] tmp = new byte[length];
		System.arraycopy(data, position, tmp, 0, length);
		position += length;
		return tmp;
	}

	/**
	 * Short form: a first byte below 0x80 is the length itself. Long form: its low seven bits
	 * count the big-endian length bytes that follow; 0x82 0x01 0x00 gives 256.
	 */
	public final int readLength()
	{
		int data1 = data[position++] & 0xFF;
		if ((data1 & 0x80) != 0)
		{
			data1 &= 0x7F;

			int data2;
			for (data2 = 0;
				data1 > 0;
				data1--, data2 = data2 << 8 | data[position++] & 0xFF);

			return data2;
		}
		else
			return data1;
	}

	public ByteReader()
	{
	}

	/**
	 * Scales components so that they fit within a bounding box. the actual
	 * size dimensions is allowed to be an adjusted in order to keep its
	 * original aspect ratio.
	 * @param actual  the actual width/height
	 * @param fit_in  the size of the maximum bounding box
	 * @return the adjusted scale.
	 */
	public static double fitScale(Dimension actual, Dimension fit_in)
	{
		double actual_width = actual.getWidth();
		double actual_height = actual.getHeight();
		double max_width = fit_in.getWidth();
		double max_height = fit_in.getHeight();

		// Fit the image in a bounding box of the given size; maintain
		// aspect ratio.
		double reduce_factor = 1.0d; // don't scale-up.

		if (actual_width > actual_height)
		{
			if (actual_width > max_width)
				reduce_factor = max_width / actual_width; // width_factor

			double new_height;
			// A second step shrinks further when the first factor still leaves the other side too
			// large.
			if ((new_height = actual_height * reduce_factor) > max_height)
				reduce_factor *= max_height / new_height; // height_factor
		}
		else // (actual_width <= actual_height)
		{
			if (actual_height > max_height)
				reduce_factor = max_height / actual_height; // height_factor

			double new_width;
			if ((new_width = actual_width * reduce_factor) > max_width)
				reduce_factor *= max_width / new_width; // width_factor
		}

		return reduce_factor;
	}
}
