package unnamed;

import java.util.zip.CRC32;

/** The CRC-32 checksum of a file, as in SFV files: 8 hex digits. */
public class CrcChecksumCalculator extends ChecksumCalculator {

    private final CRC32 crc = new CRC32();

    protected void reset() {
        crc.reset();
    }

    protected void update(byte[] buf, int len) {
        crc.update(buf, 0, len);
    }

    protected String value() {
        return String.format("%08x", crc.getValue());
    }
}
