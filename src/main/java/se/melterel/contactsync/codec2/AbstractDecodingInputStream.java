package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;

/**
 * A base class for decoding input streams. Just like other input streams, 
 * this provides input streams for bytes, but they are converted by the decoding process into which the implementation defines.
 *
 * @param <DecoderType>
 */
abstract class AbstractDecodingInputStream<DecoderType> extends InputStream {

	/**
	 * Capacity in bytes of the decoded-output buffer that decode() fills on each refill.
	 */
	protected static final int BUFFER_SIZE = 1024;

	protected DecoderType decoder;
	protected InputStream inputStream;
	protected Reader reader;
	protected ByteBuffer buffer;
	private boolean eof;
	private boolean started;

	/**
	 * A one-byte scratch array, so read() can reuse read(byte[], int, int).
	 */
	protected final byte[] one;

	/**
	 * Constructor for AbstractDecodingInputStream.
	 * 
	 * @param decoder a DecoderType object.
	 *
	 * @throws java.lang.NullPointerException if any.
	 */
	public AbstractDecodingInputStream(DecoderType decoder) {
		this(decoder, null, null);
	}
	
	/**
	 * Constructor for AbstractDecodingInputStream.
	 *
	 * @param decoder a D object.
	 * @param in a {@link java.io.InputStream} object.
	 *
	 * @throws java.lang.NullPointerException if any.
	 */
	public AbstractDecodingInputStream(DecoderType decoder, InputStream in) {
		this(decoder, in, null);
	}

	/**
	 * Constructor for AbstractDecodingInputStream.
	 *
	 * @param decoder a D object.
	 * @param r a {@link java.io.Reader} object.
	 *
	 * @throws java.lang.NullPointerException if any.
	 */
	public AbstractDecodingInputStream(DecoderType decoder, Reader r) {
		this(decoder, null, r);
	}

	/**
	 * Constructor for AbstractDecodingInputStream.
	 *
	 * @param decoder a D object.
	 * @param in a {@link java.io.InputStream} object.
	 * @param r a {@link java.io.Reader} object.
	 *
	 * @throws java.lang.NullPointerException if any.
	 */
	private AbstractDecodingInputStream(DecoderType decoder, InputStream in, Reader r) {
		// Fails fast here rather than at the first read.
		if (decoder == null) throw new NullPointerException("decoder");
		this.decoder = decoder;
		inputStream = in;
		reader = r;
		one = new byte[1];
		buffer = ByteBuffer.allocate(BUFFER_SIZE);
		// Flipped right after allocation so it starts out empty, with limit 0, and the first read
		// triggers a refill.
		buffer.flip();
	}
	
	/**
	 * <p>setReader.</p>
	 *
	 * @param r a {@link java.io.Reader} object.
	 *
	 * @throws java.io.IOException if reading has already started.
	 */
	public void setReader(Reader r) throws IOException {
		// The source can be swapped only before the first read, since start() may already have
		// used it.
		if (started) throw new IOException("started");
		reader = r;
		// Only one source is active at a time; setting a reader clears the input stream.
		inputStream = null;
	}

	/**
	 * <p>setInputStream.</p>
	 *
	 * @param in a {@link java.io.InputStream} object.
	 *
	 * @throws java.io.IOException if reading has already started.
	 */
	public void setInputStream(InputStream in) throws IOException {
		if (started) throw new IOException("started");
		inputStream = in;
		reader = null;
	}
	
	/**
	 * Called once, before the first {@link #decode()}, on the first read.
	 *
	 * @throws java.io.IOException if any.
	 */
	protected abstract void start() throws IOException;

	/**
	 * Decodes the data in the input stream.
	 *
	 * @throws java.io.IOException if any.
	 */
	protected abstract void decode() throws IOException;

	/** {@inheritDoc} */
	@Override
	public int read() throws IOException {
		int n = read(one, 0, 1);
		// Masked to 0 to 255 so a byte of 0xFF is not mistaken for -1, the end-of-stream value.
		return n == -1 ? -1 : (one[0] & 0xFF);
	}

	/** {@inheritDoc} */
	@Override
	public int read(byte[] bytes) throws IOException {
		return read(bytes, 0, bytes.length);
	}

	/** {@inheritDoc} */
	@Override
	public int read(byte[] bytes, int pos, int len) throws IOException {
		
		// Reading again after -1 has been returned returns -1 once more.
		if (eof) return -1;

		int count = 0;
		if (buffer.hasRemaining()) {
			// Step 1: first drain whatever decoded bytes are still in the buffer, up to len.
			int remaining = Math.min(buffer.remaining(), len);
			if (remaining > 0) {
				buffer.get(bytes, pos, remaining);
				len -= remaining;
				pos += remaining;
				count += remaining;
			}
		}
		
		// Step 2: once the buffer is empty, refill it; start() runs only once, before the first
		// decode().
		if (!buffer.hasRemaining()) {
			// Clear, then decode, then flip: decode() writes into the buffer in write mode, and
			// flip makes those bytes readable.
			buffer.clear();
			if (!started) {
				start();
				started = true;
			}
			decode();
			buffer.flip();
		}
		
		// Step 3: copy the fresh bytes into what is left of the request. A read returns fewer than
		// len bytes when one refill is not enough.
		if (buffer.hasRemaining()) {
			int remaining = Math.min(buffer.remaining(), len);
			if (remaining > 0) {
				buffer.get(bytes, pos, remaining);
				count += remaining;
			}

		} else if (count == 0){
			eof = true;
			count = -1;
		}
		
		return count;
	}
	
}
