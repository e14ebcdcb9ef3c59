package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import se.melterel.contactsync.codec2.AbstractDecoder;
import se.melterel.contactsync.codec2.AbstractEncoder;
import se.melterel.contactsync.codec2.Base64Decoder;
import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.codec2.EscapeDecoder;
import se.melterel.contactsync.codec2.EscapeEncoder;
import se.melterel.contactsync.codec2.QuotedPrintableDecoder;
import se.melterel.contactsync.codec2.QuotedPrintableEncoder;

/**
 * VCard parser class. The parser will scan a stream for Versit data.
 */
public class VParser {

    protected static final char CR = '\r';
    protected static final char LF = '\n';
    /**
     * The buffer used to read data from
     */
    private VParserBuffer buffer;

    /**
     * The callback used when reading the stream
     */
    private VConsumer<?> consumer;

    /**
     * The Charset to use when reading the stream
     */
    private Charset charset;

    /**
     * Indicator if folding rules should be used
     */
    private boolean usesWSFolding = true;

    /**
     * Set the callback to use when reading data from the stream
     *
     * @param consumer
     *            the callback
     */
    public void setConsumer(VConsumer<?> consumer) {
        this.consumer = consumer;
    }

    /**
     * Parses the {@link InputStream} calling open on the {@link VConsumer}, reading the stream calling
     * {@link VConsumer#node(VNode)} for each name found, and finally close on the {@link VConsumer}
     *
     * @param input
     *            the input stream
     * @param characterSet
     *            the character set to use, must be a String that can be interpreted by {@link Charset#forName(String)}
     * @throws IOException
     *             error when reading the stream
     * @throws VException
     *             error when evaluating or parsing the stream
     */
    public void parse(InputStream input, String characterSet) throws VException, IOException {
        // The consumer must be set before parsing. The charset name is checked here because
        // Charset.forName rejects null.
        if (this.consumer == null) throw new VException("No VConsumer set");
        if (characterSet == null) throw new UnsupportedEncodingException("No character set defined");

        this.charset = Charset.forName(characterSet);
        // The buffer is modifiable so that readValue can switch the charset for each property.
        this.buffer = new VParserBuffer(this.charset, true);
        this.buffer.setProcessRfc822Folding(this.usesWSFolding);
        this.buffer.setInputStream(input);

        // The call order is always open, then all nodes, then close. An exception stops the
        // sequence, and close is not called.
        this.consumer.open(this);

        this.readV();

        this.consumer.close(this);
    }

    protected void readV() throws VException, IOException {
        this.readWSLS();

        String name;
        while ((name = this.readName()) != null) {
            VNode node;
            // Only the first and last dot-separated parts are used. For example, "a.b.TEL" gives
            // group "a" and name "TEL", and "b" is dropped.
            String parts[] = name.split("\\.");
            node = new VNode(parts[parts.length - 1], parts.length > 1 ? parts[0] : null);
            this.readParameters(node);
            VValue value = this.readValue(node);
            node.setValue(value);
            this.consumer.node(node);
        }

        this.readWSLS();
    }

    protected String readName() throws VException, IOException {
        this.readWSLS();
        StringBuilder buffer = new StringBuilder();

        int ch;
        // Reading stops at the first ';' or ':' or at end of stream. The unread puts that
        // character back so that readParameters can see it.
        while (((ch = this.buffer.read()) != -1) && (ch != ';') && (ch != ':')) {
            buffer.append((char) ch);
        }

        this.buffer.unread();

        // An empty name means end of input, or a line starting with ';' or ':'. Either way parsing
        // stops.
        return buffer.length() > 0 ? buffer.toString() : null;
    }

    protected void readParameters(VNode node) throws VException, IOException {
        this.readWSLS();
        StringBuilder buffer = new StringBuilder();
        int ch;
        while ((ch = this.buffer.read()) != -1) {
            if ((ch != ';') && (ch != ':')) {
                // Control characters before the ':' are rejected. This also catches a line break
                // inside the parameter list.
                if (Character.isISOControl(ch)) throw new VException("Unexpected control character in node = " + node + ", 0x"
                        + Integer.toHexString(ch));

                buffer.append((char) ch);
                continue;
            }
            if (buffer.length() > 0) {
                node.addParameter(buffer.toString());
                buffer.setLength(0);
            }
            // ':' ends the parameter list, ';' starts the next parameter
            if (ch == ':') {
                break;
            }
        }

        // A property with no ':' before end of stream is a parse error.
        if (ch == -1) throw new VException("Unexpected end of buffer while parsing node = " + node);
    }

    protected VValue readValue(VNode node) throws VException, IOException {
        VValue value = null;
        VValueReader reader = this.consumer.encoding(node);
        // The consumer may choose a different charset per node, for example from a CHARSET
        // parameter. It is only applied if the reader allows it.
        Charset charset = this.consumer.charset(node, this.charset);
        if (reader == null) {
            reader = VEncoding.None;
        }
        // The folding setting is saved so that the finally block can restore both the folding and
        // the charset, even when read throws.
        boolean folding_rfc822 = this.buffer.isProcessingRfc822Folding();
        try {
            if (charset != null && reader.changeCharset()) {
                this.buffer.setCharacterSet(charset);
            }

            this.buffer.setProcessRfc822Folding(reader.rfc822Folding());

            value = reader.read(buffer, charset);
        }
        finally {
            this.buffer.setProcessRfc822Folding(folding_rfc822);
            this.buffer.setCharacterSet(this.charset);
        }
        return value;
    }

    protected int readWSLS() throws VException, IOException {
        int count = 0;
        int ch;
        while (((ch = this.buffer.read()) != -1) && Character.isWhitespace(ch)) {
            count = count + 1;
        }
        // This puts back the first non-whitespace character, or the end-of-stream marker.
        this.buffer.unread();
        return count;
    }

    /**
     * An interface for handling reading from a buffer.
     */
    public static interface VValueReader {
        VValue read(VParserBuffer input, Charset charset) throws VException, IOException;

        boolean changeCharset();

        boolean rfc822Folding();
    }

    /**
     * Utility enum that can be used from {@link VConsumer} implementations when handling {@link VConsumer#encoding}
     * callback
     */
    public static enum VEncoding implements VParser.VValueReader {
        // Stop reading on new line regardless of rfc822 folding
        None {
            @Override
            public VValue read(VParserBuffer input, Charset charset) throws VException, IOException {
                // The value runs to the first LF. CR is dropped anywhere in the value, not only
                // before the LF.
                StringBuilder valuebuffer = new StringBuilder();
                int ch;
                while ((ch = input.read()) != -1) {
                    if (ch == '\n') {
                        break;
                    }
                    if (ch == '\r') {
                        continue;
                    }
                    valuebuffer.append((char) ch);
                }
                // An empty value becomes null, not an empty VValue.
                return asVValue(valuebuffer, null, null, charset);
            }

            @Override
            public boolean changeCharset() {
                return true;
            }

            @Override
            public boolean rfc822Folding() {
                return true;
            }
        },
        // Stop reading on new line regardless of rfc822 folding. Handles escaped characters
        V30 {
            @Override
            public VValue read(VParserBuffer input, Charset charset) throws VException, IOException {
                // This reads exactly like None, so an empty value stays null and no codecs are
                // attached.
                VValue result = None.read(input, charset);
                if (result != null) {
                    result.setDecoder(new EscapeDecoder(charset));
                    result.setEncoder(new EscapeEncoder(charset));
                }
                return result;
            }

            @Override
            public boolean changeCharset() {
                return false;
            }

            @Override
            public boolean rfc822Folding() {
                return true;
            }
        },
        // Decode the buffer as Quoted-Printable. A soft line break (a line that ends with escape character) case
        // subsequent rfc822 ignored when reading the data, but appended to the buffer
        QuotedPrintable {
            @Override
            public VValue read(VParserBuffer input, Charset charset) throws VException, IOException {
                // '=' followed by a line break is a soft break. It is kept in the raw text, as
                // "=\r\n" or "=\n", for the QuotedPrintableDecoder, and reading continues on the
                // next line. A plain LF ends the value.
                boolean escape = false;
                boolean carriageReturn = false;
                boolean read = true;
                StringBuilder valuebuffer = new StringBuilder();
                while (read) {
                    escape = false;
                    carriageReturn = false;

                    // Each pass handles one character. The break at the bottom goes back to the
                    // outer loop, which clears the escape and CR flags.
                    while (read) {
                        int ch = input.read();
                        if (ch == -1) {
                            read = false;
                            break;
                        }

                        switch (ch) {
                        case 0x3d: // '=' escape char
                            escape = true;
                            continue;

                        case LF:
                            if (escape) {
                                // Handle the escape sec
                                valuebuffer.append('=');
                                if (carriageReturn) {
                                    valuebuffer.append('\r');
                                }
                                valuebuffer.append((char) ch);
                                break;
                            }
                            carriageReturn = false;
                            read = false;
                            break;
                        case CR:
                            // CR is held back until the next character shows whether it belongs to
                            // a soft break or to the end of the line.
                            carriageReturn = true;
                            continue;
                        default:
                            if (escape) {
                                valuebuffer.append('=');
                            }

                            if (carriageReturn) {
                                valuebuffer.append('\r');
                            }

                            valuebuffer.append((char) ch);
                            break;
                        }
                        break;
                    }
                }

                // If the stream ends after a pending '=' or CR, that character is still kept in
                // the value.
                if (escape) {
                    valuebuffer.append('=');
                }

                if (carriageReturn) {
                    valuebuffer.append('\r');
                }
                return asVValue(valuebuffer, new QuotedPrintableDecoder(), new QuotedPrintableEncoder(), charset);
            }

            @Override
            public boolean changeCharset() {
                return false;
            }

            @Override
            public boolean rfc822Folding() {
                return false;
            }
        },
        // Stop reading on new line regardless of rfc822 folding
        B {
            @Override
            public VValue read(VParserBuffer input, Charset charset) throws VException, IOException {
                VValue result = None.read(input, charset);
                if (result != null) {
                    result.setDecoder(new Base64Decoder(charset, true, true));
                    result.setEncoder(new Base64Encoder());
                }
                return result;
            }

            @Override
            public boolean changeCharset() {
                return false;
            }

            @Override
            public boolean rfc822Folding() {
                return true;
            }
        },
        // Read until a blank line or the end of the stream
        Base64 {
            @Override
            public VValue read(VParserBuffer input, Charset charset) throws VException, IOException {
                StringBuilder valuebuffer = new StringBuilder();
                boolean processingrfc822Folding = input.isProcessingRfc822Folding();
                // Disable RFC822 folding, line breaks and white space are kept in the value
                input.setProcessRfc822Folding(false);
                // A set justPassedNL means only whitespace has been seen since the last LF. A
                // second LF therefore means a blank line, which ends the value. For example,
                // "QUJD\r\n  \r\n" stops at the second LF.
                int ch, justPassedNL = 0;
                while (true) {

                    ch = input.read();

                    // The LF that ends the value is consumed and not appended.
                    if ((ch == -1) || ((ch == '\n') && (justPassedNL == 1))) {
                        break;
                    }

                    valuebuffer.append((char) ch);

                    if (ch == '\n') {
                        justPassedNL = 1;
                        continue;
                    }
                    if (ch == '\r' || ch == '\t' || ch == ' ') {
                        continue;
                    }
                    justPassedNL = 0;
                }
                input.setProcessRfc822Folding(processingrfc822Folding);
                return asVValue(valuebuffer, new Base64Decoder(charset, true, true), new Base64Encoder(), charset);
            }

            @Override
            public boolean changeCharset() {
                return false;
            }

            @Override
            public boolean rfc822Folding() {
                return true;
            }
        };

        private static VValue asVValue(StringBuilder valueBuffer, AbstractDecoder<?> decoder, AbstractEncoder<?> encoder,
                Charset charset) {
            VValue result = null;
            if (valueBuffer.length() > 0) {
                result = new VValue();
                char[] chars = new char[valueBuffer.length()];
                valueBuffer.getChars(0, valueBuffer.length(), chars, 0);
                result.setValue(chars, decoder, encoder, charset);
            }
            return result;
        }
    }
}
