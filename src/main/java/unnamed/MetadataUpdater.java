package unnamed;

import java.util.Map;

/**
 * Reads and writes the name/value data that belongs to a file: S3 metadata,
 * hashes, or a single value from the server.
 */
public interface MetadataUpdater {

    Map fetch(FtpSession session, FileEntry file);

    Map store(FtpSession session, FileEntry file, Map metadata);
}
