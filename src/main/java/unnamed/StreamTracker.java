package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps track of open streams and provides a means to wait for pending streams to
 * be completely read.
 */
public final class StreamTracker {

	private final StreamSource source;
	/**
	 * Weak keys mean a stream dropped without being closed leaves the count once it is collected.
	 * All access is locked on source, which also serves for wait and notify.
	 */
	private final Map openStreams = new WeakHashMap();

	private final Counter pending = new Counter();

	private volatile boolean closed;

	StreamTracker(final StreamSource source) {
		assert source != null;
		this.source = source;
	}

	final InputStream openStream(final StreamKey base, final StreamKey key)
			throws IOException {

		assert base != null;
		final InputStream stream = source.open(base, key);
		// A null from the source is passed back untracked.
		if (stream == null)
			return null;
		return new TrackedStream(this, stream);
	}

	final int openStreamCount() {
		synchronized (source) {
			return openStreams.size();
		}
	}

	// Waits on `source' until no open stream is left beyond the pending count.
	final void awaitStreams() {
		synchronized (source) {
			try {
				// Returns once the number of open streams is no more than the pending count.
				while ((openStreams.size() - pending.value()) > 0) {
					source.wait();
				}
			}
			catch (final InterruptedException e) {
				// Interruption ends the wait.
			}
		}
	}

	final de.schlichtherle.io.ArchiveException closeAll(de.schlichtherle.io.ArchiveException chain) {
		synchronized (source) {
			for (final Iterator i = openStreams.keySet().iterator(); i
					.hasNext();) {
				final TrackedStream stream = (TrackedStream) i.next();
				try {
					TrackedStream.close(stream);
				}
				catch (final IOException e) {
					// Each failed close is chained as a warning and the loop goes on. Afterwards
					// the tracker is marked closed and emptied.
					chain = new de.schlichtherle.io.ArchiveWarningException(chain, e);
				}
			}
			closed = true;
			openStreams.clear();
		}
		return chain;
	}
}
