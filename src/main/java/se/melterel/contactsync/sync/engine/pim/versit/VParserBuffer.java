package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * VParserBuffer is a class that handles buffered reading. This class extends the capabilities of an BufferedReader by
 * supporting mark() once per char. This means that read, mark and reset work just nice together.
 */
public class VParserBuffer {

    /**
     * The underlying reader (buffered)
     */
    protected Reader reader;

    /**
     * The underlying fixed reader (if buffered reading) null otherwise
     */
    protected Reader fixedReader;

    /**
     * The underlying modifiable reader (if modifiable) null otherwise
     */
    protected FlexibleReader modifiableReader;

    /**
     * Indicator if the buffer fold rfc822 lines
     */
    private boolean rfc822;

    /**
     * The currently used character set
     */
    protected Charset charset;

    /**
     * Indicator if the reader is modifiable (charset) or not
     */
    protected final boolean modifiable;

    /**
     * Create a new buffered reader with the specified character set.
     *
     * @param characterSet
     *            the character set to use
     * @param modifiable
     *            if the buffer should be able to change character set on the fly
     */
    public VParserBuffer(String characterSet, boolean modifiable) {
        this(Charset.forName(characterSet), modifiable);
    }

    /**
     * Skeleton logic for construction. Performing work for constructors.
     *
     * @param charset
     *            the character set to use
     * @param modifiable
     *            true if the buffer is modifiable, false otherwise
     */
    public VParserBuffer(Charset charset, boolean modifiable) {
        // The getClass call is a null check, so a null charset fails here with
        // NullPointerException.
        charset.getClass();
        this.charset = charset;
        this.modifiable = modifiable;
    }

    /**
     * Set a new character set to use from a String
     *
     * @param characterSet
     *            the character set to use
     * @throws IllegalArgumentException
     *             character set name cannot be null
     * @throws IOException
     *             invalidates the input stream
     */
    public void setCharacterSet(String characterSet) throws IOException {
        this.setCharacterSet(Charset.forName(characterSet));
    }

    /**
     * Reinitializes the buffer (does not clear any data) with a new CharacterSet, if buffer is modifiable then the
     * underlying reader will be reused with the new character set.
     *
     * @param charset
     *            the character set to use, cannot be null
     * @throws IOException
     *             invalidates the input stream
     */
    public void setCharacterSet(Charset charset) throws IOException {
        // Nothing is done when the charset is unchanged. This lets VParser reset the charset after
        // every value even on a buffer that is not modifiable.
        if (!charset.equals(this.charset)) {
            if (!this.modifiable) throw new UnsupportedOperationException("cannot change charset to " + charset.toString());
            this.charset = charset;
            if (this.modifiableReader != null) {
                this.modifiableReader.setCharacterSet(charset);
            }
        }
    }

    /**
     * Sets the input stream. This method will attach the buffer to this stream. Any data returned if calling read will
     * be parsed from the specified stream.
     *
     * @param is
     *            the stream to read data from
     */
    public void setInputStream(InputStream is) throws IOException {
        is.getClass();
        if (this.modifiable) {
            // On a modifiable buffer the charset can be changed later without losing data that has
            // already been read ahead.
            this.reader = this.modifiableReader = new FlexibleReader(is, this.charset);
        }
        else {
            this.reader = this.fixedReader = new BufferedReader(new InputStreamReader(is, this.charset), 255);
        }
    }

    /**
     * Reads the stream, returning the next character, or -1. Mark == 1 before read, then if this.rfc822 it will perform
     * the rfc822 folding logic, else it will simply return the read character
     *
     * @return the read character or -1 if no character could be read
     * @throws IOException
     *             invalidates the input stream
     */
    public int read() throws IOException {
        // mark(1) is taken before every read, so unread can only step back over the last read. A
        // folded read is several characters and can be stepped back only as far as this mark.
        this.reader.mark(1);

        return this.rfc822 ? this.rfc822() : this.reader.read();
    }

    private int rfc822() throws IOException {
        int ch = this.reader.read();
        int nextCh;

        // An LF followed by a space or tab is a fold. For example, "ab\n cd" reads as "abcd". If
        // there is no fold, the reader is reset so that the peeked character is read next.
        if (ch == '\n') {
            this.reader.mark(1);
            // Read next char to see if it is white space
            nextCh = this.reader.read();
            if (nextCh == ' ' || nextCh == '\t') {
                ch = this.reader.read();
            }
            else {
                this.reader.reset();
            }
        }
        else if (ch == '\r') {
            // Two characters of lookahead are needed to check for "\n" plus whitespace after a CR.
            // A bare CR is returned unchanged.
            this.reader.mark(2);
            // Read next char to see if it is white space, preceded by \n then we discard \r \n and following
            // white space
            if ((nextCh = this.reader.read()) == '\n') {
                nextCh = this.reader.read();
                if (nextCh == ' ' || nextCh == '\t') {
                    ch = this.reader.read();
                }
                else {
                    this.reader.reset();
                }
            }
            else {
                this.reader.reset();
            }
        }

        return ch;
    }

    /**
     * Reset the reader to it's previously marked position
     *
     * @throws IOException
     *             invalidates the input stream
     */
    public void unread() throws IOException {
        this.reader.reset();
    }

    /**
     * Closes the stream and releases any system resources associated with it.
     *
     * @throws IOException
     *             invalidates the input stream
     */
    public void close() throws IOException {
        // Only the reader that was actually created is non-null, so only that one is closed.
        if (this.modifiableReader != null) {
            this.modifiableReader.close();
        }
        if (this.fixedReader != null) {
            this.fixedReader.close();
        }
    }

    /**
     * Set the indicator if the buffer should process the stream applying rfc822 folding.
     *
     * @param rfc822
     *            true if rfc822 logic should be performed on the stream, false otherwise
     */
    public void setProcessRfc822Folding(boolean rfc822) {
        this.rfc822 = rfc822;
    }

    /**
     * Retrieve if the buffer is reading the stream applying rfc822 folding logic
     *
     * @return true if rfc822 logic is performed on the stream, false otherwise
     */
    public boolean isProcessingRfc822Folding() {
        return this.rfc822;
    }
}
