package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Intercepts source stream to compress data in Gzip format
 */
public final class DeflatingGzipInputStream extends InputStream
                                            implements CompressionSource {

    private int bufferSize = 8192;

    private Deflater deflater = // nowrap: raw deflate data, the gzip header and trailer are written by hand
                                new Deflater(Deflater.DEFAULT_COMPRESSION, true);

    private InputStream source = null;

    private byte[] inputBuffer = new byte[bufferSize];

    private byte[] outputBuffer = new byte[bufferSize];

    private CRC32 crc = new CRC32();

    private int outputPos = 0;

    private int outputLimit = 0;

    private boolean inputFinished = false;

    private boolean trailerWritten = false;

    private boolean endOfStream = false;

    /**
     * @param source input stream to read from
     */
    public DeflatingGzipInputStream(InputStream source) {
        // The 10-byte gzip header is queued here, so the first reads return it before any
        // compressed data.
        this.source = source;

        // Write GZip header
        crc.reset();
        // Written low byte first, so the stream starts with bytes 0x1f, 0x8b.
        writeShort(0x8b1f); // gzip magic header

        outputBuffer[outputLimit++] = (byte)0x08; // compression method is of fixed 08 type
        outputBuffer[outputLimit++] = (byte)0x00; // no flags are supported

        writeInt(0); // timestamp
        outputBuffer[outputLimit++] = 0; // extended compression flags
        outputBuffer[outputLimit++] = 0; // OS
    }

    // Fills the output buffer with the next chunk of compressed data, followed at the end by the trailer (crc and input size)
    private void fillBuffer() throws IOException {
        outputLimit = 0;

        // deflate can return 0 while holding input back, so keep looping until bytes are produced
        // or the stream ends.
        while (outputLimit == 0) {
            if (!deflater.needsInput()) { // Reading from deflator buffer
                outputLimit = deflater.deflate(outputBuffer);
                outputPos = 0;
            }
            else { // Deflator buffer is empty, fill with data from input
                if (!inputFinished) { // Caching input
                    int read;

                    // A read of 0 changes no state; the loop simply asks the source again.
                    if ((read = source.read(inputBuffer, 0, inputBuffer.length)) > 0) {
                        crc.update(inputBuffer, 0, read);
                        deflater.setInput(inputBuffer, 0, read);

                        outputLimit = deflater.deflate(outputBuffer);
                        outputPos = 0;
                    }
                    else if (read == 0){
                        // No data available for whatever reason
                    }
                    else { // We are at the end of stream
                        // After finish, the remaining compressed bytes are drained by the branch
                        // below until finished() is true.
                        deflater.finish();
                        inputFinished = true;

                        outputLimit = 0;
                        outputPos = 0;
                    }
                }
                else { // We are done reading from input
                    if (!deflater.finished()) {
                        outputLimit = deflater.deflate(outputBuffer);
                        outputPos = 0;
                    }
                    else { // Deflator buffer has been emptied
                        // The first pass queues the trailer; only the next empty buffer ends the
                        // stream, so the 8 trailer bytes are read first.
                        if (trailerWritten) {
                            endOfStream = true;
                            return;
                        }
                        else {
                            trailerWritten = true;

                            outputPos = 0;
                            outputLimit = 0;

                            // The trailer is the CRC32 of the uncompressed input, then the input
                            // byte count, both little-endian.
                            writeInt((int) crc.getValue());
                            writeInt(deflater.getTotalIn());
                        }
                    }
                }
            }
        }
    }

    private int remaining() {
        return outputLimit - outputPos;
    }

    public final int read() throws IOException {
        if (remaining() == 0) fillBuffer();
        if (endOfStream) return -1;

        return outputBuffer[outputPos++] & 0xFF; // Returning unsigned byte
    }

    public final int read(byte[] buffer, int off, int len) throws IOException {
        if (remaining() == 0) fillBuffer();
        if (endOfStream) return -1;
        // Returns only what is buffered now, with no refill mid-call, so callers may get fewer
        // than len bytes.
        if (len > remaining()) {
            int rest = remaining();

            System.arraycopy(outputBuffer, outputPos, buffer, off, rest);

            outputPos = 0;
            outputLimit = 0;

            return rest;
        }
        else {
            System.arraycopy(outputBuffer, outputPos, buffer, off, len);

            outputPos += len;

            return len;
        }
    }

    public final int available() throws IOException {
        if (endOfStream) return -1;

        if (remaining() == 0) fillBuffer();

        return remaining();
    }

    public final void close() throws IOException {
        endOfStream = true;
        source.close();
    }

    public final InputStream getSource() {
        return source;
    }

    /**
     * Little-endian: 0x12345678 is written as 78 56 34 12.
     */
    private void writeInt(int i) {
        writeShort(i & 65535);
        writeShort((i >> 16) & 65535);
    }

    private void writeShort(int i) {
        outputBuffer[outputLimit++] = (byte)i;
        outputBuffer[outputLimit++] = (byte)(i >> 8);
    }
}
