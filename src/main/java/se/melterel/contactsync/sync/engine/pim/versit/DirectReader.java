/*
 * Reads characters straight out of a caller-supplied char array slice that setCharArray stores by
 * reference, keeping a read position (count) measured from offset and capped at length. Calling
 * setCharArray again rebinds the reader to a new array and moves both the position and the mark
 * back to the start of the new slice. mark and reset move only that position and have no
 * read-ahead limit.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.io.Reader;

public class DirectReader extends Reader {

    private char[] array;

    private int offset;

    private int length;

    private int count;

    private int mark;

    public DirectReader() {
        this(new char[0]);
    }

    public DirectReader(String str) {
        this(str.toCharArray());
    }

    public DirectReader(char[] chars) {
        this(chars, 0, chars.length);
    }

    public DirectReader(char[] chars, int start, int length) {
        setCharArray(chars, start, length);
    }

    public void setCharArray(char[] chars) {
        if (chars == null) {
            array = null;
            count = length = count = mark = 0;
        } else
            setCharArray(chars, 0, chars.length);
    }

    public void setCharArray(char[] chars, int start, int length) {
        // The slice start..start+length must lie inside chars; e.g. a 10-char array accepts (4, 6)
        // but rejects (5, 6).
        if (chars == null || chars.length < start + length || start < 0 || length < 0)
            throw new IndexOutOfBoundsException();
        count = mark = 0;
        this.array = chars;
        this.offset = start;
        this.length = length;
    }

    public void close() throws IOException {
        // noop
    }

    public int read() throws IOException {
        if (count >= length)
            return -1;
        return array[offset + count++];
    }

    public int read(char[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Copies at most what is left of the slice; once the position reaches length, every further
     * call returns -1.
     */
    public int read(char[] buffer, int start, int readLength) throws IOException {
        if (count >= length)
            return -1;

        int copyLength = Math.min(length - count, readLength);
        System.arraycopy(array, offset + count, buffer, start, copyLength);
        count += copyLength;
        return copyLength;
    }

    /**
     * Rewinds to the last mark and sets the mark back to 0, so a second reset without a new mark
     * goes to the start of the slice.
     */
    public void reset() throws IOException {
        count = mark;
        mark = 0;
    }

    @Override
    public synchronized void mark(int readAheadLimit) {
        mark = count;
    }

    @Override
    public boolean markSupported() {
        return true; // WE DO SUPPORT MARK RESET (:
    }
}
