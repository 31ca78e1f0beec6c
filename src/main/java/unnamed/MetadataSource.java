/*
 * Reads and writes the metadata of a remote object through a session. The fetched CloudObject is
 * kept in a field so that store can update and send that same object. fetch must run first: store
 * returns null until an object has been loaded.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * MetadataUpdater interface implementation for remote
 * file system.
 */
final class MetadataSource implements MetadataUpdater {

    CloudObject metadata;

    MetadataSource(PropertiesDialog panel) {
        metadata = null;
    }

    @Override
    public final Map fetch(FtpSession session, FileEntry file) {
        if (session == null) {
            return null;
        }

        String path = file.getCanonicalPath();

        if (file.isDirectory()) {
            // A directory is addressed as a key ending with the separator.
            path = path + file.getSeparator();
        }

        Map metadataUnmodifiable = null, metadataCopy = null;

        try {
            metadata = session.getObject(path);
        } catch (Exception cex) {
            // keep the previously fetched object
        }

        // If getObject threw, the field still holds any object from an earlier fetch, and its
        // metadata is returned.
        if (metadata != null) {
            if ((metadataUnmodifiable = metadata.getMetadata()) != null) {
                // return a copy of the metadata
                metadataCopy = new LinkedHashMap(metadataUnmodifiable);
            }
        }

        return metadataCopy;
    }

    @Override
    public final Map store(FtpSession session, FileEntry file, Map metadata) {
        if (session == null) {
            return null;
        }

        if (this.metadata == null) {
            return null;
        }


        // Every existing key is removed first, iterating over a copy of the key set so the
        // removals do not disturb the loop. replaceMetadata then installs the caller's map.
        Map meta = this.metadata.getMetadata();
        Set headers = new java.util.HashSet(meta.keySet());
        for (Iterator i = headers.iterator(); i.hasNext();) {
            String k = (String) i.next();
            this.metadata.metadata.remove(k);
        }

        this.metadata.replaceMetadata(metadata);

        String path = file.getCanonicalPath();

        if (file.isDirectory()) {
            path = path + file.getSeparator();
        }

        // The header map from getObjectMetadata for the updated object is returned to the caller.
        Map headersMap = session.getObjectMetadata(path, this.metadata);
        return headersMap;
    }
}
