/*
 * Reads one named hash of a file through the session and returns it as a map with a single entry.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import resources.bundle.StringUtil;

/**
 * MetadataUpdater implementation allowing to read a value associated with
 * given key in the file metadata structure.
 */
final class SingleValueLoader implements MetadataUpdater {

    private String key;

    public SingleValueLoader(PropertiesDialog panel, String key) {
        super();
        this.key = key;
    }

    @Override
    public final Map fetch(FtpSession session, FileEntry file) {
        // session must not be null, because it is used here without a check.
        String value = session.getFileHash(key, file);

        Map metadata = new LinkedHashMap();
        // A null value is replaced by the translated failure text, so the map always contains the
        // key.
        if (value != null) {
            metadata.put(key, value);
        } else {
            metadata.put(key, StringUtil.tran("Failed to retrieve"));
        }
        return metadata;
    }

    @Override
    public final Map store(FtpSession session, FileEntry file, Map metadata) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
