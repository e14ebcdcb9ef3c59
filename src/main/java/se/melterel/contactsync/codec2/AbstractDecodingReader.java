package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.CharBuffer;

/**
 * A base class for decoding readers. 
 * Just like other readers, this provides readers for characters, but they are converted by the decoding process into which the implementation defines.
 *
 * @param <DecoderType>
 */
abstract class AbstractDecodingReader<DecoderType> extends Reader {

	/**
	 * Capacity in characters of the decoded-output buffer.
	 */
	protected static final int BUFFER_SIZE = 1024;
	
	protected DecoderType decoder;
	protected InputStream inputStream;
	protected Reader reader ;
	/**
	 * Unlike the input-stream version, this buffer is not allocated here; a subclass must set it
	 * before the first read, or read throws NullPointerException.
	 */
	protected CharBuffer buffer;
	private boolean started;
	private boolean eof;

	/**
	 * Constructor for AbstractDecodingReader.
	 *
	 * @param decoder a DecoderType object.
	 *
	 * @throws java.lang.NullPointerException if any.
	 */
	public AbstractDecodingReader(DecoderType decoder) {
		if (decoder == null) throw new NullPointerException("decoder");
		this.decoder = decoder;
	}
	
	/**
	 * <p>setReader.</p>
	 *
	 * @param r a {@link java.io.Reader} object.
	 *
	 * @throws java.io.IOException if reading has already started.
	 */
	public void setReader(Reader r) throws IOException {
		if (started) throw new IOException("started");
		reader = r;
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
	 * Decodes the data in the reader.
	 *
	 * @throws java.io.IOException if any.
	 */
	protected abstract void decode() throws IOException;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Reader#close()
	 */
	@Override
	public void close() throws IOException {
		try {
			// Set first, so any later read throws even if closing a source fails.
			eof = true;
			if (inputStream != null) inputStream.close();
			if (reader != null) reader.close();
		} finally {
			inputStream = null;
			reader = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Reader#read(char[], int, int)
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {

		// Reading after -1 or after close() throws IOException("eof").
		if (eof) throw new IOException("eof");

		int count = 0;
		if (buffer.hasRemaining()) {
			int remaining = Math.min(buffer.remaining(), len);
			if (remaining > 0) {
				buffer.get(cbuf, off, remaining);
				len -= remaining;
				off += remaining;
				count += remaining;
			}
		}
		
		// Refill order: clear, run start() once, decode(), then flip so the new characters become
		// readable.
		if (!buffer.hasRemaining()) {
			buffer.clear();
			if (!started) {
				start();
				started = true;
			}
			decode();
			buffer.flip();
		}
		
		if (buffer.hasRemaining()) {
			int remaining = Math.min(buffer.remaining(), len);
			if (remaining > 0) {
				buffer.get(cbuf, off, remaining);
				count += remaining;
			}

		} else if (count == 0) {
			eof = true;
			count = -1;
		}
		
		return count;
	}

}
