package se.melterel.contactsync.sync.engine.syncml.representation;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that can be rewound to write over previously written data.
 * On close() and flush() the entire content is written to the provided output
 * stream and the buffer is reset.
 */
public class RewindableOutputStream extends OutputStream {

    private OutputStream outputStream;

    private byte[] buffer;
    private int size;
    private int position;

    private boolean closed;

    /**
     * Creates a new rewindable output stream with a default temporary buffer
     * size of 1024 bytes.
     *
     * @param outputStream the stream to write to
     */
    public RewindableOutputStream(OutputStream outputStream) {
        this(outputStream, 1024);
    }

    /**
     * Creates a new rewindable output stream. The size parameter sets the
     * temporary buffer size used to save the written data before rewinding.
     *
     * @param outputStream the stream to write to
     * @param size the temporary buffer size
     */
    public RewindableOutputStream(OutputStream outputStream, int size) {

        if (size < 0) {
            throw new IllegalArgumentException("invalid size, " + size);
        }

        this.outputStream = outputStream;

        this.size = 0;
        this.position = 0;
        this.buffer = new byte[size];
    }

    public void write(int b) throws IOException {

        if (closed) {
            throw new IOException();
        }

        int position = this.position + 1;

        // Only bytes up to position are kept; anything past a rewound position is discarded.
        if (position > buffer.length) {

            // Grows to double, capped at 8048 bytes per growth step, but never below what the
            // write needs.
            byte[] tmpBuffer = new byte[Math.max(Math.min(8048, buffer.length << 1), position)];
            System.arraycopy(buffer, 0, tmpBuffer, 0, this.position);

            buffer = tmpBuffer;
        }

        buffer[this.position] = (byte) b;

        this.position = position;
    }

    public void write(byte[] b, int off, int len) throws IOException {

        if (closed) {
            throw new IOException();
        }

        // The off + len < 0 check catches int overflow of the sum.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {

            throw new IndexOutOfBoundsException();

        } else if (len == 0) {

            return;
        }

        int position = this.position + len;

        if (position > buffer.length) {

            byte[] tmpBuffer = new byte[Math.max(Math.min(8048, buffer.length << 1), position)];

            System.arraycopy(buffer, 0, tmpBuffer, 0, this.position);

            buffer = tmpBuffer;
        }

        System.arraycopy(b, off, buffer, this.position, len);

        this.position = position;
    }

    /**
     * Bytes become permanent only here; after commit a rewind can no longer reach them.
     */
    public void commit() throws IOException {

        if (position > 0) {

            outputStream.write(buffer, 0, position);

            size += position;
            position = 0;
        }
    }

    /**
     * Discards everything written since the last commit.
     */
    public void rewind() {
        position = 0;
    }

    public void flush() throws IOException {

        commit();

        outputStream.flush();
    }

    public void close() throws IOException {

        commit();

        outputStream.close();

        // Marked closed only after the underlying close succeeds, so a failing close leaves the
        // stream writable.
        closed = true;
    }

    /**
     * Total bytes: committed plus still pending in the buffer.
     */
    public int size() {
        return size + position;
    }

    public int position() {
        return position;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
