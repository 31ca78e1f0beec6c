package unnamed;

import java.io.InputStream;

/**
 * A stream that wraps (compresses) another one and gives access to it.
 */
public interface CompressionSource {
    public InputStream getSource();
}
