package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;

import se.melterel.contactsync.codec2.AbstractEncoder;

/**
 * This class is responsible for reading {@link VNode} instances from a {@link VProducer}, serializing it and writing the
 * data to a {@link OutputStream}.<br>
 * Writing value to the stream (none getCharacters data) will use the specified service encoder or if no encoder exists
 * only perform a raw byte to character encoding. The {@link VParser.VEncoding} enum may be used as encoder for decoding
 * values when reading them.
 */

public class VEncoder {
    /**
     * The the producing service for retrieving the {@link VNode} instances
     */
    private VProducer producer;

    /**
     * The specified character set that should be used
     */
    private Charset charset;

    /**
     * The default line terminator setting
     */
    private char[] CRLF = {'\r', '\n'};

    /**
     * The specified line terminator
     */
    private char[] eol = CRLF;

    /**
     * Set the producer to use
     *
     * @param producer
     *            the producer
     */
    public void setProducer(VProducer producer) {
        this.producer = producer;
    }

    /**
     * Get the producer that is being used
     *
     * @return
     *         the producer
     */
    public VProducer getProducer() {
        return this.producer;
    }

    /**
     * Get the specified Charset
     *
     * @return
     *         the charset
     */
    public Charset getCharset() {
        return this.charset;
    }

    /**
     * Reads the {@link VProducer} calling open/close and {@link VProducer#nodes()} while writing data to the
     * {@link OutputStream} written to the stream. Data that should be converted in the wire format will be converted for
     * writing to the stream
     *
     * @param os
     *            the output stream to write to, converted using the character set specified
     * @param characterSet
     *            the character set to use when converting character data
     * @throws IOException
     *             the output stream cannot be written to
     */
    public void encode(OutputStream os, String characterSet) throws UnsupportedEncodingException, IOException {
        // A missing producer or stream is a programming error. A missing charset name is reported
        // as an encoding problem so that callers handle it like an unknown charset.
        if (this.producer == null) throw new IllegalArgumentException();
        if (os == null) throw new IllegalArgumentException();
        if (characterSet == null) throw new UnsupportedEncodingException("No character set defined");

        // This is set before the producer is opened, because VProducerBase.open reads it through
        // getCharset. An unknown name throws here, before anything is written.
        this.charset = Charset.forName(characterSet);
        Writer writer = new OutputStreamWriter(os, this.charset);

        // The output order is the node from open, then every node from the iterator, then the node
        // from close. A null from open or close writes nothing.
        writeVNode(writer, this.producer.open(this));
        Iterator<VNode> itr = this.producer.nodes();
        if (itr != null) {
            while (itr.hasNext()) {
                writeVNode(writer, itr.next());
            }
        }
        writeVNode(writer, this.producer.close(this));

        // The writer is flushed but not closed, so the caller still owns the stream.
        writer.flush();
    }

    /**
     * Writing a VNode to the stream. Writing name, parameters and values in the wire format
     *
     * @param writer
     *            the writer to use
     * @param node
     *            the node to write, no data is written if null
     * @throws IOException
     *             errors when writing to the stream
     */
    protected void writeVNode(Writer writer, VNode node) throws java.io.IOException {
        // A null node is skipped completely, which lets open and close return null for "no line".
        if ((writer == null) || (node == null)) return;

        writeName(writer, node);
        writeParameters(writer, node);
        writeValue(writer, node.getValue());
    }

    /**
     * Writing the node name and group, if specified, to the writer
     *
     * @param writer
     *            the writer to use
     * @param node
     *            the node to write name and group
     * @throws IOException
     *             errors when writing to the stream
     */
    protected void writeName(Writer writer, VNode node) throws IOException {
        // A node with no name gets no group either. Its parameters and value are still written.
        if ((node == null) || (node.getName() == null)) return;

        // The group is a prefix on the name, e.g. group "item1" with name "TEL" gives "item1.TEL".
        if (!this.empty(node.getGroup())) {
            writer.write(node.getGroup());
            writer.write('.');
        }
        writer.write(node.getName());
    }

    /**
     * Writing the node parameters to the writer
     *
     * @param writer
     *            the writer to use
     * @param node
     *            the nodes with the parameters
     * @throws IOException
     *             errors when writing to the stream
     */
    protected void writeParameters(Writer writer, VNode node) throws IOException {
        if (node == null) return;

        Collection<String> parameters = node.getParameters();
        if (parameters == null) return;

        for (String parameter : parameters) {
            // Parameters are written exactly as stored, e.g. "TYPE=WORK" gives ";TYPE=WORK". Null
            // or empty entries are skipped so that no stray ';' appears.
            if (parameter != null && !"".equals(parameter)) {
                writer.write(';');
                writer.write(parameter);
            }
        }
    }

    /**
     * Writing the value using the character set and encoder specified.
     *
     * @param writer
     *            the writer to use
     * @param value
     *            the value to write in the wire format using character set and encoder specified
     * @throws IOException
     *             errors when writing to the stream
     */
    protected void writeValue(Writer writer, VValue value) throws IOException {
        // The ':' and the line terminator are always written, so a null value still produces a
        // complete line such as "NOTE:".
        writer.write(':');
        if (value != null) {
            AbstractEncoder encoder;

            // A charset set on the value wins over the stream charset. It is only used to decode
            // raw bytes when there is no encoder.
            Charset charset = value.getCharset() != null ? value.getCharset() : this.charset;
            encoder = value.getEncoder();

            // Character data takes precedence. The bytes are only used when no characters are
            // stored.
            if (value.getCharacters() != null) {

                if (encoder != null) {
                    writer.append(encoder.encodeAsCharacters(value.getCharacters()));
                }
                else {
                    writer.write(value.getCharacters());
                }
            }
            else if (value.getBytes() != null) {
                if (encoder != null) {
                    writer.append(encoder.encodeAsCharacters(value.getBytes()));
                }
                else {
                    // Without an encoder the bytes are decoded into text here, and the Writer
                    // encodes them again with the stream charset.
                    CharBuffer cb = charset.decode(ByteBuffer.wrap(value.getBytes()));
                    writer.write(cb.array(), cb.position(), cb.remaining());
                }
            }
        }
        writer.write(eol);
    }

    private boolean empty(String v) {
        return v == null || v.length() == 0;
    }
}
