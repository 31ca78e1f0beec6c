/*
 * Pairs a principal with five boolean flags, and supplies static helpers for fixed-width byte
 * fields. The helpers read and write octal numbers stored as ASCII digits, zero-padded strings,
 * and an unsigned byte sum.
 */
package unnamed;

public class AclRow {
	// the principal this row represent
	Principal principal = null;
	boolean[] flags;

	public AclRow(Principal header) {
		// Each row starts with exactly five flags, all false. The no-argument constructor leaves
		// flags null and principal null.
		flags = new boolean[5];
		principal = header;
		for (int i=0; i < flags.length; i++)
			flags[i] = false;
	}

	public AclRow(){}

	/**
	 * Leading '0' and ' ' bytes count as padding and are skipped, and a zero byte or the field end
	 * stops the scan; once a digit has been seen, a space also stops it. Example: bytes "  0017 "
	 * give 1*8+7 = 15.
	 */
	public static long parseOctal(byte[] header, int offset, int length) {
		long result = 0;
		boolean stillPadding = true;

		int end = offset + length;
		for (int i = offset;i < end && header[i] != 0;i++) {
			if (header[i] == '0' || header[i] == ' ') {
				if (stillPadding) {
					continue;
				}

				if (header[i] == ' ') {
					break;
				}
			}
			stillPadding = false;
			// Each digit shifts the total left by three bits, which is multiplying by eight.
			result = (result << 3) + (header[i] - '0');
		}

		return result;
	}

	public static StringBuffer readString(byte[] header, int offset, int length) {
		StringBuffer tmpString = new StringBuffer(length);
		
		int end = offset + length;
		for (int i = offset;i < end;i++) {
			if (header[i] == 0) {
				break;
			}
			tmpString.append((char) header[i]);
		}
		
		return tmpString;
	}

	public static int writeString(StringBuffer tmp, byte[] header, int offset, int length) {
		int i;

		// Copies at most length chars, truncating each to its low byte, and zero-fills the rest of
		// the field, so the returned offset is always offset+length.
		for (i = 0; i < length && i < tmp.length();i++) {
			header[offset + i] = (byte) tmp.charAt(i);
		}
		for (; i < length;i++) {
			header[offset + i] = 0;
		}

		return offset+length;
	}

	/**
	 * The layout is leading blanks, then right-aligned octal digits, then a space and a zero byte.
	 * Example: value 8 with length 6 gives "  10 " plus a zero byte. Digits that do not fit before
	 * the space are dropped from the high end.
	 */
	public static int writeOctal(long value, byte[] header, int offset, int length) {
		int idx = length-1;

		// Trailing null
		header[offset+idx] = 0;
		idx--;

		// Trailing space
		header[offset+idx] = ' ';
		idx--;

		/* Write an octal as a string. */
		if (value == 0) {
			header[offset+idx] = '0';
			idx--;
		}
		else {
			for (long val = value; (idx >= 0) && (val > 0); idx--) {
				header[offset+idx] = (byte) ('0' + (byte) (val & 7));
				val = val >> 3;
			}
		}

		/* Fill leading blanks. */
		for (;idx >= 0; idx--) {
			// Blanks
			header[offset+idx] = ' ';
		}

		return offset + length;
	}

	public static int writeOctal12(long value, byte[] header, int offset, int length) {
		// Format into a 13-byte field and copy its first 12 bytes.
		byte[] tmp = new byte[13];
		// Cutting the 13-byte field to 12 drops the trailing zero byte, so the result ends in the
		// space and holds one more digit position than writeOctal(value, header, offset, 12)
		// would.
		writeOctal(value, tmp, 0, 13);
		System.arraycopy(tmp, 0, header, offset, 12);

		return offset + 12;
	}

	// Sum of all bytes taken as unsigned values.
	public static long checksum(byte []  buffer) {
		long sum = 0;
		for (int i = 0; i < buffer.length; i++) {
			// Masking with 255 reads each signed byte as unsigned, so a byte of -1 adds 255 rather
			// than subtracting 1.
			sum += 255 & buffer[i];
		}
		return sum;
	}
}
