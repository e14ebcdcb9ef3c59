package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Abstract base class for all encoders.
 * This defines an interface for encoding to basic types, but encoders for other data types can be added.
 *
 * @param <BufferType>
 */
public abstract class AbstractEncoder<BufferType extends Buffer> implements Cloneable {
	
	protected Charset charset;
	/**
	 * 0 disables line wrapping.
	 */
	protected int maxLineLength;
	/**
	 * Running count of characters on the current output line, kept together with maxLineLength.
	 */
	protected int lineLength;
	protected boolean padWS;
	protected String eol;

	/**
	 * Sets the default charset for encoders. 
	 * 
	 * The charset is used when encoding data into and from characters. 
	 *
	 * @param charset a {@link java.nio.charset.Charset}, or null for the platform default
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	/**
	 * Gets the default charset for encoders.
	 * 
	 * The charset is used when encoding data into and from characters. 
	 *
	 * @return a {@link java.nio.charset.Charset} not null
	 */
	public Charset getCharset() {
		return charset == null ? Charset.defaultCharset() : charset;
	}

	/**
	 * Sets if the encoder should pad encoded words with white-space.
	 *
	 * @param padWS
	 *            a <code>boolean</code>
	 */
	public void setPadWithWhitespace(boolean padWS) {
		this.padWS = padWS;
	}

	/**
	 * Check if white-spaces should be padded between encoded words.
	 * 
	 * @return a <code>boolean</code> value
	 */
	public boolean isPaddingWithWhitespace() {
		return padWS;
	}

	/**
	 * Sets the maximum line length of the encoded output. 
	 * 
	 * If the number of characters per line is set to <code>0</code>, 
	 * line wrapping should be disabled.
	 *
	 * @param maxLineLength
	 *            a <code>int</code> value
	 */
	public void setMaximumLineLength(int maxLineLength) {
		this.maxLineLength = maxLineLength;
	}

	/**
	 * A value of 0 means no line breaks will be inserted.
	 *
	 * @return a <code>int</code> value
	 */
	public int getMaximumLineLength() {
		return maxLineLength;
	}

	/**
	 * Sets the current line length.
	 *
	 * @param lineLength
	 *            a <code>int</code> value
	 */
	public void setLineLength(int lineLength) {
		this.lineLength = lineLength;
	}

	/**
	 * Gets the current line length.
	 *
	 * @return a <code>int</code> value
	 */
	public int getLineLength() {
		return lineLength;
	}

	/**
	 * Sets the default end of line delimiter.
	 * 
	 * @param eol a {@link String} not null
	 */
	public void setEndOfLineDelimiter(String eol) {
		this.eol = eol;
	}

	/**
	 * Gets the default end of line delimiter.
	 *
	 * @return a {@link String}
	 */
	public String getEndOfLineDelimiter() {
		return eol;
	}

	/**
	 * Encodes the {@link String} to a {@link CharBuffer}.
	 *
	 * @param src a {@link String} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(String src) throws IOException {
		// As in AbstractDecoder, each overload wraps its input, runs the abstract encode, and
		// converts the result.
		return asCharacters(encode(CharBuffer.wrap(src)));
	}

	/**
	 * Encodes the {@code char[]} to a {@link CharBuffer}.
	 *
	 * @param chars a {@code char[]} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(char[] chars) throws IOException {
		return asCharacters(encode(CharBuffer.wrap(chars)));
	}

	/**
	 * Encodes the {@code char[]} to a {@link CharBuffer}.
	 *
	 * @param src a {@code char[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(char[] src, int pos, int len) throws IOException {
		return asCharacters(encode(CharBuffer.wrap(src, pos, len)));
	}

	/**
	 * Encodes the {@code byte[]} to a {@link CharBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(byte[] buf) throws IOException {
		return asCharacters(encode(ByteBuffer.wrap(buf)));
	}

	/**
	 * Encodes the {@code byte[]} to a {@link CharBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(byte[] buf, int pos, int len) throws IOException {
		return asCharacters(encode(ByteBuffer.wrap(buf, pos, len)));
	}

	/**
	 * Encodes the {@link ByteBuffer} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link ByteBuffer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacter(ByteBuffer buf) throws IOException {
		// Named encodeAsCharacter, in the singular, unlike the other overloads.
		return asCharacters(encode(buf));
	}

	/**
	 * Encodes the {@link CharBuffer} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link CharBuffer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public CharBuffer encodeAsCharacters(CharBuffer buf) throws IOException {
		return asCharacters(encode(buf));
	}

	/**
	 * Encodes the {@link String} to a {@link ByteBuffer}.
	 *
	 * @param src a {@link String} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public ByteBuffer encodeAsBytes(String src) throws IOException {
		return asBytes(encode(CharBuffer.wrap(src)));
	}

	/**
	 * Encodes the {@code char[]} to a {@link ByteBuffer}.
	 *
	 * @param chars a {@code char[]} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public ByteBuffer encodeAsBytes(char[] chars) throws IOException {
		return asBytes(encode(CharBuffer.wrap(chars)));
	}

	/**
	 * Encodes the {@code char[]} to a {@link ByteBuffer}.
	 *
	 * @param src a {@code char[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public ByteBuffer encodeAsBytes(char[] src, int pos, int len) throws IOException {
		return asBytes(encode(CharBuffer.wrap(src, pos, len)));
	}

	/**
	 * Encodes the {@code byte[]} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding, or if the array is null
	 */
	public ByteBuffer encodeAsBytes(byte[] buf) throws IOException {
		// A null array raises IOException here, not NullPointerException; the other overloads have
		// no such check.
		if (buf == null) throw new IOException();
		return asBytes(encode(ByteBuffer.wrap(buf)));
	}

	/**
	 * Encodes the {@code byte[]} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding, or if the array is null
	 */
	public ByteBuffer encodeAsBytes(byte[] buf, int pos, int len) throws IOException {
		if (buf == null) throw new IOException();
		return asBytes(encode(ByteBuffer.wrap(buf, pos, len)));
	}

	/**
	 * Encodes the {@link ByteBuffer} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link ByteBuffer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public ByteBuffer encodeAsBytes(ByteBuffer buf) throws IOException {
		return asBytes(encode(buf));
	}

	/**
	 * Encodes the {@link CharBuffer} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link CharBuffer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems encoding
	 */
	public ByteBuffer encodeAsBytes(CharBuffer buf) throws IOException {
		return asBytes(encode(buf));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	public AbstractEncoder<?> clone() {
		try {
			// Shallow copy: settings such as lineLength are copied, so a clone carries on from the
			// original's current line position.
			return (AbstractEncoder<?>) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return null;
	}
	
	/**
	 * <p>toByteArray.</p>
	 *
	 * @param buf a {@link ByteBuffer} object.
	 * @return an array of  bytes.
	 */
	public static byte[] toByteArray(ByteBuffer buf) {
		byte[] bytes;
		// Returns the backing array itself, with no copy, only when its length equals remaining;
		// the caller then shares it with the buffer.
		if (buf.hasArray() && buf.array().length == buf.remaining()) {
			bytes = buf.array();
		} else {
			// Otherwise copies the remaining bytes, which moves the buffer's position to its
			// limit.
			bytes = new byte[buf.remaining()];
			buf.get(bytes);
		}
		return bytes;
	}
	
	/**
	 * <p>toCharArray.</p>
	 *
	 * @param buf a {@link CharBuffer} object.
	 * @return an array of  chars.
	 */
	public static char[] toCharArray(CharBuffer buf) {
		char[] chars;
		// Same rule as toByteArray: the backing array is reused only when its length equals
		// remaining.
		if (buf.hasArray() && buf.array().length == buf.remaining()) {
			chars = buf.array();
		} else {
			chars = new char[buf.remaining()];
			buf.get(chars);
		}
		return chars;
	}

	/**
	 * Encodes the {@link InputStream} to a {@link BufferType}.
	 *
	 * @param in a {@link InputStream} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract BufferType encode(InputStream in) throws IOException;

	/**
	 * Encodes the {@link Reader} to a {@link BufferType}.
	 *
	 * @param in a {@link Reader} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract BufferType encode(Reader in) throws IOException;

	/**
	 * Encodes the {@link ByteBuffer} to a {@link BufferType}.
	 *
	 * @param in a {@link ByteBuffer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract BufferType encode(ByteBuffer in) throws IOException;

	/**
	 * Encodes the {@link CharBuffer} to a {@link BufferType}.
	 *
	 * @param in a {@link CharBuffer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract BufferType encode(CharBuffer in) throws IOException;

	/**
	 * Encodes the {@link InputStream} and writes the result to the {@link OutputStream}.
	 *
	 * @param in a {@link InputStream} not null
	 * @param out a {@link OutputStream} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract void encode(InputStream in, OutputStream out) throws IOException;

	/**
	 * Encodes the {@link InputStream} and writes the result to the {@link Writer}.
	 *
	 * @param in a {@link InputStream} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract void encode(InputStream in, Writer out) throws IOException;

	/**
	 * Encodes the {@link Reader} and writes the result to the {@link OutputStream}.
	 *
	 * @param in a {@link Reader} not null
	 * @param out a {@link OutputStream} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract void encode(Reader in, OutputStream out) throws IOException;

	/**
	 * Encodes the {@link Reader} and writes the result to the {@link Writer}.
	 *
	 * @param in a {@link Reader} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems encoding
	 */
	public abstract void encode(Reader in, Writer out) throws IOException;

	/**
	 * Converts the {@link BufferType} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link BufferType} not null
	 * @return a {@link CharBuffer} not null
	 */
	protected abstract CharBuffer asCharacters(BufferType buf);

	/**
	 * Converts the {@link BufferType} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link BufferType} not null
	 * @return a {@link ByteBuffer} not null
	 */
	protected abstract ByteBuffer asBytes(BufferType buf);

}
