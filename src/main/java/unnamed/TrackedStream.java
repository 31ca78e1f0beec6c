package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An entry stream opened through a StreamTracker.
 */
final class TrackedStream extends FilterInputStream {
    private final StreamTracker tracker;

    TrackedStream(StreamTracker tracker, InputStream in) {
        super(in);
        this.tracker = tracker;
    }

    /**
     * Closes the stream for its tracker.
     */
    static void close(TrackedStream stream) throws IOException {
        stream.in.close();
    }
}
