package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class StreamCopier {

    private int bufferSize = 65536;

    boolean skipInitial = false;

    ProgressSink listener = null;

    private long reportInterval = 256*1024;

    boolean aborted = false;

    StreamCopier(final TransferThread transferThread2) {
    }

    public final void copy(OutputStream os, InputStream is, long skipSize) {
        OutputStream      out     = new BufferedOutputStream(os);
        InputStream       in      = null;
        long              size    = 0L;
        boolean           ioFailure = false;
        this.aborted = false;
        try {
            in = new BufferedInputStream(new DataInputStream(is));
            long prevSize = 0L;
            byte[] b = new byte[bufferSize];
            int sz   = 0;
            if (this.skipInitial) {
                in.skip(skipSize);
            }
            while ((sz = in.read(b, 0, b.length)) >= 0 && !aborted) {
                out.write(b, 0, sz);
                size     += sz;
                prevSize += sz;
                if (listener != null && prevSize > reportInterval) {
                    listener.tick(size);
                    prevSize = 0;
                }
            }
        } catch (IOException ioe) {
            ioFailure = true;
            throw sneakyThrow(ioe);
        } finally {
            skipInitial = false;
            try {out.close();} catch (IOException ioe) {}
            if (in != null) {
                try {in.close();} catch (IOException ioe) {}
            }
            // an I/O failure is passed on without a final progress report
            if (!ioFailure) {
                if (listener != null) listener.tick(size);
                TransferThread.log.debug("Transferred " + size + " bytes from remote host");
            }
        }
    }

    // rethrows a checked exception that this method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
