/*
 * Decodes bytes from a channel into characters through a 16-byte buffer, and setCharacterSet can
 * swap the charset mid-stream so that later bytes decode differently. read drains the buffer into
 * the caller's array and, whenever the decoder underflows, calls compact and then flip to refill
 * it from the channel. mark and reset work on byte positions inside that buffer, so a mark lasts
 * only while compact can keep the marked bytes; compact stores the read offset in the flip field
 * so that flip can restore it.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

class FlexibleReader extends Reader {

    private Charset charset;

    private CharsetDecoder decoder;

    private ByteBuffer encodedBytes;

    private boolean endOfInput;

    private boolean endReached;

    protected static final int BYTE_BUFFER_SIZE = 16;

    private boolean marked;

    private int mark;

    private int flip;

    private ReadableByteChannel channel;
    
    public FlexibleReader(InputStream input, Charset charset) throws IOException {
        this(Channels.newChannel(input), charset, charset.newDecoder());
    }

    public FlexibleReader(ReadableByteChannel channel, Charset charset, CharsetDecoder decoder) {
        this.channel = channel;
        this.charset = charset;
        this.decoder = decoder;
        decoder.reset();
        // Malformed byte sequences are dropped and unmappable ones become "?", so decoding never
        // reports a coding error.
        decoder.onMalformedInput(CodingErrorAction.IGNORE);
        decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
        decoder.replaceWith("?");
        encodedBytes = ByteBuffer.allocate(BYTE_BUFFER_SIZE);
        // Flipping a fresh buffer sets its limit to 0, so the first read underflows at once and
        // triggers the first channel read.
        encodedBytes.flip(); // initialize empty buffer
    }

    @Override
    public boolean markSupported() {
        return true; // WE DO SUPPORT MARK RESET (:
    }

    @Override
    public void mark(int readAheadLimit) throws IOException {
        // A mark can cover at most the bytes the buffer can hold, so larger limits are refused.
        if (readAheadLimit > encodedBytes.capacity())
            throw new IOException("Requested read-ahead limit (" + readAheadLimit + " bytes) exceeds "
                    + encodedBytes.remaining() + " bytes");
        mark = encodedBytes.position();
        marked = true;
    }

    @Override
    public void reset() throws IOException {
        if (marked) {
            encodedBytes.position(mark);
            marked = false;
        }
    }

    /**
     * Null or the current charset changes nothing. Bytes that are already buffered but not yet
     * decoded are decoded with the new charset, and any mark is dropped.
     */
    public void setCharacterSet(Charset charset) {
        if (charset != null && !this.charset.equals(charset)) {
            this.decoder.reset();
            this.charset = charset;
            decoder = charset.newDecoder();
            decoder.onMalformedInput(CodingErrorAction.IGNORE);
            decoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
            decoder.replaceWith("?");
            marked = false;
            mark = 0;
        }
    }

    public int read(char[] array, int start, int length) throws IOException {
    	if (!channel.isOpen())
    		throw new IOException();

        int charCount = -1; // -1 is EOF
        if (endReached)
            return charCount;
        
        CharBuffer charBuffer = CharBuffer.wrap(array, start, length);
        int position = charBuffer.position();

        // endReached becomes true only after the channel has returned -1 and the decoder has
        // consumed every buffered byte.
        while (charBuffer.hasRemaining() && !endReached) {
            CoderResult coderResult = decoder.decode(encodedBytes, charBuffer, endOfInput);
            if (endOfInput) {
                endReached = !encodedBytes.hasRemaining();
            }
            // On underflow the buffer is compacted, topped up from the channel and flipped back
            // for reading; a -1 from the channel sets endOfInput, so the next decode call tells
            // the decoder that no more input follows.
            if (!endOfInput && coderResult.isUnderflow()) {
                compact();
                int bytesRead = channel.read(encodedBytes);
                if (bytesRead == -1) {
                    endOfInput = true;
                }
                flip();
            }
        }
        if (charBuffer.position() > 0) {
            charCount = charBuffer.position() - position;
        }
        return charCount;
    }

    protected void compact() {
        int remainingBytes;
        // When marked and the buffer has room beyond the marked bytes, compaction starts at the
        // mark so the marked bytes survive; a mark that would keep a full buffer is dropped. The read
        // position is then restored through flip, so with mark 3 and position 10, flip becomes 7.
        if (marked && encodedBytes.limit() != 0
                && encodedBytes.limit() - mark < encodedBytes.capacity()) {
            remainingBytes = encodedBytes.position();
            int markPosition = mark;
            encodedBytes.position(markPosition);
            encodedBytes.compact();
            mark = 0;
            flip = remainingBytes - markPosition;
        } else {
            // A limit of 0 means the buffer is still empty, so the mark is kept; otherwise a mark
            // whose bytes cannot be preserved is discarded.
            if (encodedBytes.limit() != 0) {
                marked = false;
            }
            encodedBytes.compact();
            flip = 0;
        }
    }

    /**
     * When marked, the position is moved past the marked bytes that were kept to the offset
     * compact stored, so those bytes are not decoded twice.
     */
    protected void flip() {
        if (!marked)
            encodedBytes.flip();
        else {
            encodedBytes.flip();
            encodedBytes.position(flip);
        }
    }

    @Override
    public void close() throws IOException {
        decoder.reset();
        channel.close();
    }
}
