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
 * Abstract base class for all decoders.
 * This defines an interface for decoding to basic types, but decoders for other data types can be added.
 */
public abstract class AbstractDecoder<BufferType extends Buffer> implements Cloneable {

	/**
	 * Null means the platform default, as resolved by getCharset().
	 */
	protected Charset charset;

	/**
	 * Sets the default charset for decoders. 
	 * The charset is used when decoding data into and from characters. 
	 *
	 * @param charset a {@link java.nio.charset.Charset}, or null for the platform default
	 */
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	/**
	 * Gets the default charset for decoders.
	 * The charset is used when decoding data into and from characters.
	 *
	 * @return a {@link java.nio.charset.Charset} not null
	 */
	public Charset getCharset() {
		// Never returns null: an unset charset falls back to the JVM default charset.
		return charset == null ? Charset.defaultCharset() : charset;
	}

	/**
	 * Decodes the {@link String} to a {@link CharBuffer}.
	 *
	 * @param src a {@link String} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(String src) throws IOException {
		// All convenience overloads wrap their input in a buffer, hand it to the abstract decode,
		// then convert the result with asCharacters or asBytes.
		return asCharacters(decode(CharBuffer.wrap(src)));
	}

	/**
	 * Decodes the {@code char[]} to a {@link CharBuffer}.
	 *
	 * @param chars a {@code char[]} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(char[] chars) throws IOException {
		return asCharacters(decode(CharBuffer.wrap(chars)));
	}

	/**
	 * Decodes the {@code char[]} to a {@link CharBuffer}.
	 *
	 * @param src a {@code char[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(char[] src, int pos, int len) throws IOException {
		// CharBuffer.wrap throws IndexOutOfBoundsException if pos and len do not fit inside src.
		return asCharacters(decode(CharBuffer.wrap(src, pos, len)));
	}

	/**
	 * Decodes the {@code byte[]} to a {@link CharBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(byte[] buf) throws IOException {
		return asCharacters(decode(ByteBuffer.wrap(buf)));
	}

	/**
	 * Decodes the {@code byte[]} to a {@link CharBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(byte[] buf, int pos, int len) throws IOException {
		// The buffer's position is pos and its limit is pos + len; the backing array is shared,
		// not copied.
		return asCharacters(decode(ByteBuffer.wrap(buf, pos, len)));
	}

	/**
	 * Decodes the {@link ByteBuffer} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link ByteBuffer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacter(ByteBuffer buf) throws IOException {
		// Named decodeAsCharacter, in the singular, unlike the other overloads.
		return asCharacters(decode(buf));
	}

	/**
	 * Decodes the {@link CharBuffer} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link CharBuffer} not null
	 * @return a {@link CharBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public CharBuffer decodeAsCharacters(CharBuffer buf) throws IOException {
		return asCharacters(decode(buf));
	}

	/**
	 * Decodes the {@link String} to a {@link ByteBuffer}.
	 *
	 * @param src a {@link String} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(String src) throws IOException {
		return asBytes(decode(CharBuffer.wrap(src)));
	}

	/**
	 * Decodes the {@code char[]} to a {@link ByteBuffer}.
	 *
	 * @param chars a {@code char[]} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(char[] chars) throws IOException {
		return asBytes(decode(CharBuffer.wrap(chars)));
	}

	/**
	 * Decodes the {@code char[]} to a {@link ByteBuffer}.
	 *
	 * @param src a {@code char[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(char[] src, int pos, int len) throws IOException {
		return asBytes(decode(CharBuffer.wrap(src, pos, len)));
	}

	/**
	 * Decodes the {@code byte[]} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(byte[] buf) throws IOException {
		return asBytes(decode(ByteBuffer.wrap(buf)));
	}

	/**
	 * Decodes the {@code byte[]} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(byte[] buf, int pos, int len) throws IOException {
		return asBytes(decode(ByteBuffer.wrap(buf, pos, len)));
	}

	/**
	 * Decodes the {@link ByteBuffer} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link ByteBuffer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(ByteBuffer buf) throws IOException {
		return asBytes(decode(buf));
	}

	/**
	 * Decodes the {@link CharBuffer} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link CharBuffer} not null
	 * @return a {@link ByteBuffer} not null
	 * @throws IOException if there are problems decoding
	 */
	public ByteBuffer decodeAsBytes(CharBuffer buf) throws IOException {
		return asBytes(decode(buf));
	}

	/**
	 * Decodes the {@code byte[]} to a {@link BufferType}.
	 *
	 * @param buf a {@code byte[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public BufferType decode(byte[] buf, int pos, int len) throws IOException {
		// Wraps only the range pos to pos + len; an invalid range throws
		// IndexOutOfBoundsException.
		return decode(ByteBuffer.wrap(buf, pos, len));
	}

	/**
	 * Decodes the {@code char[]} to a {@link BufferType}.
	 *
	 * @param src a {@code char[]} not null
	 * @param pos a {@link java.lang.Integer} not null
	 * @param len a {@link java.lang.Integer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public BufferType decode(char[] src, int pos, int len) throws IOException {
		return decode(CharBuffer.wrap(src, pos, len));
	}

	/**
	 * Decodes the {@link String} to a {@link BufferType}.
	 *
	 * @param src a {@link String} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public BufferType decode(String src) throws IOException {
		return decode(CharBuffer.wrap(src));
	}

	@Override
	public AbstractDecoder<?> clone() {
		try {
			// A shallow copy; the charset reference is shared with the original.
			return (AbstractDecoder<?>) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		// Only reached if CloneNotSupportedException is thrown, which cannot happen while this
		// class implements Cloneable.
		return null;
	}

	/**
	 * Decodes the {@link InputStream} to a {@link BufferType}.
	 *
	 * @param in a {@link InputStream} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract BufferType decode(InputStream in) throws IOException;

	/**
	 * Decodes the {@link Reader} to a {@link BufferType}.
	 *
	 * @param in a {@link Reader} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract BufferType decode(Reader in) throws IOException;

	/**
	 * Decodes the {@link ByteBuffer} to a {@link BufferType}.
	 *
	 * @param buf a {@link ByteBuffer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract BufferType decode(ByteBuffer buf) throws IOException;

	/**
	 * Decodes the {@link CharBuffer} to a {@link BufferType}.
	 *
	 * @param buf a {@link CharBuffer} not null
	 * @return a {@link BufferType} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract BufferType decode(CharBuffer buf) throws IOException;

	/**
	 * This method decodes the {@link InputStream} and feeds the data to the {@link OutputStream}.
	 *
	 * @param in a {@link InputStream} not null
	 * @param out a {@link OutputStream} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract void decode(InputStream in, OutputStream out) throws IOException;

	/**
	 * This method decodes the {@link Reader} and writes the data to the {@link OutputStream}.
	 *
	 * @param in a {@link Reader} not null
	 * @param out a {@link OutputStream} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract void decode(Reader in, OutputStream out) throws IOException;

	/**
	 * This method decodes the {@link Reader} and writes the data to the {@link Writer}.
	 *
	 * @param in a {@link Reader} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract void decode(Reader in, Writer out) throws IOException;

	/**
	 * This method decodes the {@link InputStream} and writes the data to the {@link Writer}.
	 *
	 * @param in a {@link InputStream} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract void decode(InputStream in, Writer out) throws IOException;

	/**
	 * Decodes the {@link InputStream} to a {@link Reader}.
	 *
	 * @param in a {@link InputStream} not null
	 * @return a {@link Reader} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract Reader decodeAsReader(InputStream in) throws IOException;

	/**
	 * Decodes the {@link Reader} to a {@link Reader}.
	 *
	 * @param in a {@link Reader} not null
	 * @return a {@link Reader} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract Reader decodeAsReader(Reader in) throws IOException;

	/**
	 * Decodes the {@link InputStream} to a {@link InputStream}.
	 *
	 * @param in a {@link InputStream} not null
	 * @return a {@link InputStream} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract InputStream decodeAsStream(InputStream in) throws IOException;

	/**
	 * Decodes the {@link Reader} to a {@link InputStream}.
	 *
	 * @param in a {@link Reader} not null
	 * @return a {@link InputStream} not null
	 * @throws IOException if there are problems decoding
	 */
	public abstract InputStream decodeAsStream(Reader in) throws IOException;

	/**
	 * Decodes the {@link BufferType} to a {@link CharBuffer}.
	 *
	 * @param buf a {@link BufferType} not null
	 * @return a {@link CharBuffer} not null
	 */
	protected abstract CharBuffer asCharacters(BufferType buf);

	/**
	 * Decodes the {@link BufferType} to a {@link ByteBuffer}.
	 *
	 * @param buf a {@link BufferType} not null
	 * @return a {@link ByteBuffer} not null
	 */
	protected abstract ByteBuffer asBytes(BufferType buf);

	/**
	 * Check if character escape encoding characters (such as <tt>=</tt> and <tt>%</tt>) have been removed during the decoding.
	 * This is set to <code>true</code> if the decoding process made any escape decoding.
	 *
	 * @return a <code>boolean</code>
	 */
	public boolean isRemovingEscapeEncoding() {
		// The default is false; subclasses that remove escape characters are expected to override
		// this.
		return false;
	}

}
