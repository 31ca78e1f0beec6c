/*
 * Computes all hashes of a file in one read: each block of up to 65536 bytes goes to the five
 * MessageDigest instances and the CRC32, then the results are stored as hex strings keyed by
 * algorithm name for getHash. The digests are created once in the constructor and reused across
 * files, since digest() resets each one, while the CRC is reset at the start of hashFile.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Computes MD5, SHA-1, SHA-256, SHA-384, SHA-512 and CRC32 of a file in one pass.
 */
final class Hasher {

    private static final String[] ALGORITHMS = {"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512"};

    private final Map digests = new LinkedHashMap();
    private final CRC32 crc = new CRC32();
    private final Map hashes = new LinkedHashMap();

    Hasher() throws NoSuchAlgorithmException {
        for (int i = 0; i < ALGORITHMS.length; i++) {
            digests.put(ALGORITHMS[i], MessageDigest.getInstance(ALGORITHMS[i]));
        }
    }

    void hashFile(FileEntry file, boolean monitor) throws IOException, UserCanceledException {
        crc.reset();
        InputStream in = file.openInputStream();
        try {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                for (int i = 0; i < ALGORITHMS.length; i++) {
                    ((MessageDigest) digests.get(ALGORITHMS[i])).update(buf, 0, n);
                }
                crc.update(buf, 0, n);
                // With monitoring on, onEntry fires once per block read, not once per file.
                if (monitor && file.getMonitor() != null) {
                    file.getMonitor().onEntry(file);
                }
            }
        } finally {
            in.close();
        }
        hashes.clear();
        for (int i = 0; i < ALGORITHMS.length; i++) {
            hashes.put(ALGORITHMS[i], DialogUtil.toHex(((MessageDigest) digests.get(ALGORITHMS[i])).digest()));
        }
        // %08x pads the 32-bit CRC to eight lowercase hex digits, so 0x1a2b becomes "00001a2b".
        hashes.put("CRC32", String.format("%08x", crc.getValue()));
    }

    String getHash(String algorithm) {
        return (String) hashes.get(algorithm);
    }
}
