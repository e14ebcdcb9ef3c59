/*
 * Collects written bytes into a window of a byte array that callers can read back in place through
 * getByteArray, getOffset and getLength. Only the capacity constructor makes the stream growable;
 * a stream over a caller's array throws IOException once its window is full. When it grows, the
 * written bytes move into a fresh array starting at offset 0, so any array reference taken earlier
 * goes stale.
 */
package se.melterel.contactsync.commons;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DirectOutputStream extends OutputStream {

    protected static final int MIN_GROWABLE_SIZE_BYTES = 512;

    private byte[] array;
    private int offset;
    private int length;
    private int count;
    private boolean growable;

    public DirectOutputStream(int initialCapacity) {
        this(new byte[initialCapacity]);
        growable = true;
    }

    public DirectOutputStream(byte[] array) {
        this(array, 0, (array != null) ? array.length : 0);
    }

    public DirectOutputStream(byte[] array, int offset, int length) {
        if (array == null ||
                length < 0 ||
                offset < 0 ||
                array.length < offset + length) {
            throw new IllegalArgumentException();
        }
        this.array = array;
        this.offset = offset;
        this.length = length;
        count = 0;
        growable = false;
    }

    /**
     * For an array-backed buffer the bytes are copied straight from its array and the buffer's
     * position is left unchanged. For any other buffer they go through a temporary array, and
     * get() advances the position.
     */
    public void write(ByteBuffer byteBuffer) throws IOException {
        byteBuffer.getClass(); // null pointer check
        int remaining = byteBuffer.remaining();
        if (remaining > 0) {
            if (byteBuffer.hasArray()) {
                write(byteBuffer.array(),
                      byteBuffer.arrayOffset() + byteBuffer.position(),
                      byteBuffer.remaining());
            } else {
                byte[] temp = new byte[remaining];
                byteBuffer.get(temp);
                write(temp);
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int byteCount) throws IOException {
        if (offset < 0 || offset > buffer.length || byteCount < 0 ||
                offset + byteCount > buffer.length || offset + byteCount < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (byteCount == 0) {
            return;
        }
        // The stream grows only when the bytes would not fit in the window.
        if (count + byteCount > length) {
            grow(byteCount);
        }
        System.arraycopy(buffer, offset, array, this.offset + count, byteCount);
        count += byteCount;
    }

    /**
     * The new length is the larger of 1.5 times the old length and the old length plus the
     * request. For example, length 512 with 100 more bytes gives max(768, 612) = 768. Only the
     * count bytes already written are copied.
     */
    private void grow(int byteCount) throws IOException {
        if (!growable) {
            throw new IOException("cannot write " + byteCount + " more" +
                                  " bytes, only " + (length - 1) + " available");
        }
        int requestedLength = Math.max(length * 3 / 2, length + byteCount);
        length = requestedLength;
        array = copyOf(array, offset, count, requestedLength);
        offset = 0;
    }

    @Override
    public void write(int oneByte) throws IOException {
        if (count >= length) {
            grow(1);
        }
        array[offset + count++] = (byte) oneByte;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(getByteArray(), getOffset(), getLength());
    }

    /**
     * At least one free byte is kept before each read, so in.read never gets a zero-length
     * request. That would return 0 and loop forever instead of reaching -1. On a fixed-size stream
     * this throws once the window fills.
     */
    public void readFrom(InputStream in) throws IOException {
        int bytesRead;
        in.getClass(); // null pointer check
        if (length - count < 1) {
            grow(1);
        }
        while ((bytesRead = in.read(array, offset + count, length - count)) !=
                -1) {
            count += bytesRead;
            if (length - count < 1) {
                grow(1);
            }
        }
    }

    /**
     * The returned stream shares this array and sees only the bytes written so far.
     */
    public InputStream asInputStream() throws IOException {
        return new DirectInputStream(array, offset, count);
    }

    /**
     * Returns the backing array itself, which may be longer than the data; pair it with getOffset
     * and getLength.
     */
    public byte[] getByteArray() {
        return array;
    }

    public byte[] toByteArray() {
        byte[] byteArray = new byte[count];
        System.arraycopy(array, offset, byteArray, 0, count);
        return byteArray;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Returns the number of bytes written, not the window's capacity.
     */
    public int getLength() {
        return count;
    }

    /**
     * Only the write position is rewound; the array and any grown capacity are kept.
     */
    public void reset() {
        count = 0;
    }

    public boolean isGrowable() {
        return growable;
    }

    private static byte[] copyOf(byte[] original, int offset, int length,
                                 int newLength) {
        byte[] copy = new byte[newLength];
        System.arraycopy(original, offset, copy, 0,
                Math.min(length, newLength));
        return copy;
    }
}
