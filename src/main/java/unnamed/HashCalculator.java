/*
 * Computes the MD5, SHA-1, SHA-256, SHA-384, SHA-512 and CRC32 digests of one local file and
 * returns them as a map for the properties table. The Hasher is created once, in the constructor.
 * If that creation fails, fetch fills every entry with a failure text and refreshes the header
 * table itself.
 */
package unnamed;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import resources.bundle.StringUtil;

/**
 * MetadataUpdater implementation for local files. Allows calculation of
 * the hash values for a single file.
 */
final class HashCalculator implements MetadataUpdater {

    private Hasher hasher;
    private PropertiesDialog panel;

    public HashCalculator(PropertiesDialog panel) {
        super();
        this.panel = panel;
        // Stays null when an algorithm cannot be created, and fetch then takes its failure branch.
        hasher = null;
        try {
            hasher = new Hasher();
        } catch (NoSuchAlgorithmException ex) {
            AppContext.getInstance().getLogger(null).reportError(ex.getMessage());
        }
    }

    @Override
    public final Map fetch(FtpSession session, FileEntry file) {
        // LinkedHashMap keeps the digest names in the order they are put.
        Map metadata = new LinkedHashMap();

        if (hasher != null) {
            try {
                //get hash for the file
                hasher.hashFile(file, true);
                // If hashing fails or is cancelled, the error is logged and the map is returned as
                // filled so far, which is empty when hashFile itself threw.
                metadata.put("MD5", hasher.getHash("MD5"));
                metadata.put("SHA-1", hasher.getHash("SHA-1"));
                metadata.put("SHA-256", hasher.getHash("SHA-256"));
                metadata.put("SHA-384", hasher.getHash("SHA-384"));
                metadata.put("SHA-512", hasher.getHash("SHA-512"));
                metadata.put("CRC32", hasher.getHash("CRC32"));
            } catch (IOException ex) {
                AppContext.getInstance().getLogger(null).reportError(ex.getMessage());
            } catch (UserCanceledException cex) {
                AppContext.getInstance().getLogger(null).reportError(StringUtil.tran("User canceled"));
            }
        } else {
            //fill the table and call panel.headerTableModel.fireTableDataChanged() directly.
            String message = StringUtil.tran("Failed to retrieve");
            metadata.put("MD5", message);
            metadata.put("SHA-1", message);
            metadata.put("SHA-256", message);
            metadata.put("SHA-384", message);
            metadata.put("SHA-512", message);
            metadata.put("CRC32", message);
            panel.headerTableModel.fireTableDataChanged();
        }
        return metadata;
    }

    @Override
    public final Map store(FtpSession ssn, FileEntry file, Map metadata) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
