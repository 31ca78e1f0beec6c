package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stream helpers of the directory comparison: progress reporting and the MD5 checksum
 * of a file's content (compared with the server's MD5 or the S3 ETag).
 */
public final class StreamCodec {
    /**
     * Only static helpers; no instances are made.
     */
    private StreamCodec() {
    }

    /**
     * Wraps a stream so that the bytes read are reported and a cancel stops the reading.
     */
    public static InputStream wrap(InputStream in, final ProgressReporter reporter) {
        return new FilterInputStream(in) {
            private long count = 0;

            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b >= 0) {
                    progress(1);
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = super.read(buffer, offset, length);
                // A zero or end-of-stream (-1) result reports nothing, so the count only grows by
                // bytes actually delivered.
                if (n > 0) {
                    progress(n);
                }
                return n;
            }

            // A cancel is seen only at the next successful read. onError runs before the
            // IOException so the reporter learns of the failure first.
            private void progress(int n) throws IOException {
                if (reporter.isCancelled()) {
                    reporter.onError();
                    throw new IOException("Canceled");
                }
                count += n;
                reporter.onProgress(count);
            }
        };
    }

    /**
     * Reads the stream to its end.
     *
     * @return the MD5 checksum of the content as lower case hex
     */
    public static String md5Hex(InputStream in) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Rethrown as IOException so callers deal with a single exception type.
            throw new IOException(e.getMessage());
        }
        byte[] buffer = new byte[8192];
        int n;
        // Loops until read returns -1; the digest covers everything up to the end of the stream.
        while ((n = in.read(buffer)) >= 0) {
            md5.update(buffer, 0, n);
        }
        return DialogUtil.toHex(md5.digest()).toLowerCase();
    }
}
