package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the input streams of the entries of an archive (StreamTracker); also the lock
 * on which the tracker waits for open streams.
 */
public interface StreamSource {
    public InputStream open(StreamKey base, StreamKey key) throws IOException;
}
