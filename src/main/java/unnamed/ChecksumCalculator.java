package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Computes the checksum of a file's content; with the monitor flag the file's
 * monitor hears of each block read (and may cancel).
 */
public abstract class ChecksumCalculator {

    private String format = "hex";
    private String result;

    /** "hex" for lower-case hex digits, "hexup" for upper-case (as in SFV files). */
    public void setFormat(String format) {
        this.format = format;
    }

    protected abstract void reset();

    protected abstract void update(byte[] buf, int len);

    /** The checksum of what was read, as hex digits (zero-padded). */
    protected abstract String value();

    public void compute(FileEntry f, boolean monitor) throws IOException, UserCanceledException {
        reset();
        InputStream in = f.openInputStream();
        try {
            byte[] buf = new byte[65536];
            int n;
            // read returns -1 at the end. An empty file leaves the checksum of the reset state.
            while ((n = in.read(buf)) > 0) {
                update(buf, n);
                // The monitor hears once per block read, each block being up to 65536 bytes.
                if (monitor && f.getMonitor() != null) {
                    f.getMonitor().onEntry(f);
                }
            }
        } finally {
            in.close();
        }
        // If reading throws, result keeps its previous value. Upper case applies only to "hexup".
        result = "hexup".equals(format) ? value().toUpperCase() : value();
    }

    public String getResult() {
        return result;
    }
}
