/*
 * Reads a window of an existing byte array as an InputStream without copying it, tracking a read
 * position and mark relative to the window's start. setByteArray can re-point the stream at new
 * data, which rewinds the position and mark to zero.
 */
package se.melterel.contactsync.commons;

import java.io.IOException;
import java.io.InputStream;

public class DirectInputStream extends InputStream {

    private byte[] array;
    private int length;
    private int offset;
    private int count;
    private int mark;

    public DirectInputStream() {
    }

    public DirectInputStream(byte[] array) {
        this(array, 0, array.length);
    }

    public DirectInputStream(byte[] array, int offset, int length) {
        setByteArray(array, offset, length);
    }

    public void setByteArray(byte[] array) {
        if (array == null) {
            this.array = null;
            count = length = mark = 0;
        } else {
            setByteArray(array, 0, array.length);
        }
    }

    /**
     * Rejects windows that do not fit, e.g. offset 4 and length 8 on a 10-byte array.
     */
    public void setByteArray(byte[] array,  int offset, int length) {
        if (array == null ||
                array.length < offset + length ||
                offset < 0 ||
                length < 0) {
            throw new IndexOutOfBoundsException();
        }
        count = mark = 0;
        this.array = array;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        if (count >= length) return -1;
        return array[offset + count++] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int byteCount) throws IOException {
        // Returns -1 only when nothing is left; otherwise the request is clipped to the bytes
        // remaining, e.g. asking for 100 with 30 left copies 30.
        if (count >= length) return -1;
        byteCount = Math.min(length - count, byteCount);
        System.arraycopy(array, this.offset + count, buffer, offset, byteCount);
        count += byteCount;
        return byteCount;
    }

    @Override
    public void reset() throws IOException {
        // The mark is cleared back to zero, so a second reset without a new mark rewinds to the
        // window's start.
        count = mark;
        mark = 0;
    }

    @Override
    public void mark(int readlimit) {
        // The readlimit is ignored because the whole window stays in memory.
        mark = count;
    }

    @Override
    public boolean markSupported() {
        return true;
    }
}
