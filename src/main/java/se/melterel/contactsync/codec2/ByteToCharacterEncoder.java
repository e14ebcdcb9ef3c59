package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;

/**
 * Abstract base class for any encoder from bytes to character encodings.
 */
public abstract class ByteToCharacterEncoder extends AbstractEncoder<CharBuffer> {
	
	/**
	 * Capacity of the read-ahead memory buffer that is passed to doEncoding and endEncoding.
	 */
	protected static final int MEMORY_SIZE = 64;
	/**
	 * Read chunk size in enc, 64 * 2 = 128 bytes; also the starting capacity of the StringWriter
	 * in encode(InputStream).
	 */
	protected static final int BUFFER_SIZE = MEMORY_SIZE * 2;
	
	/**
	 * {@inheritDoc}
	 *
	 * Encodes the bytes of the {@link ByteBuffer} to a {@link CharBuffer}.
	 */
	@Override
	public CharBuffer encode(ByteBuffer in) throws IOException {
		
		// The input size is only an initial capacity; the StringWriter grows as needed.
		StringWriter out = new StringWriter(in.remaining());
		startEncoding(out);
		ByteBuffer memory = ByteBuffer.allocate(MEMORY_SIZE);
		// Flipped so the memory starts out empty, with limit 0.
		memory.flip();
		// The whole buffer is handed over in a single doEncoding call, followed by exactly one
		// endEncoding.
		doEncoding(in, memory, out);
		endEncoding(memory, out);
		out.flush();
		// Wraps the StringWriter's StringBuffer, which holds exactly the characters written.
		return CharBuffer.wrap(out.getBuffer());
	
	}

	/**
	 * {@inheritDoc}
	 *
	 * Encodes the {@link CharBuffer} using the Charset in {@link #getCharset()}.
	 * Returns null if the characters cannot be converted to bytes.
	 */
	@Override
	public CharBuffer encode(CharBuffer in) throws IOException {
		
		StringWriter out = new StringWriter(in.remaining());
		startEncoding(out);
		ByteBuffer memory = ByteBuffer.allocate(MEMORY_SIZE);
		memory.flip();
		try {
			// The characters are first turned into bytes with the charset, and those bytes are
			// then encoded.
			ByteBuffer buf = getCharset().newEncoder().encode(in);
			doEncoding(buf, memory, out);
		} catch (CharacterCodingException e) {
			// An unmappable or malformed character gives a null result, not an exception;
			// endEncoding is skipped in that case.
			return null;
		}
		endEncoding(memory, out);
		out.flush();
		return CharBuffer.wrap(out.getBuffer());
	
	}

	/**
	 * {@inheritDoc}
	 *
	 * Encodes the {@link InputStream} to a {@link CharBuffer}.
	 * The result is loaded into a memory buffer which might cause
	 * out of memory if the input stream is very large.
	 */
	@Override
	public CharBuffer encode(InputStream in) throws IOException {
		
		StringWriter out = new StringWriter(BUFFER_SIZE);
		enc(out, in);
		out.flush();
		return CharBuffer.wrap(out.getBuffer());
	
	}

	/**
	 * {@inheritDoc}
	 *
	 * Encodes the {@link Reader} using the Charset in {@link #getCharset()}.
	 * Will by default encode to a characters {@link CharBuffer}.
	 * The result is loaded into a memory buffer which might cause
	 * out of memory if the input stream is very large.
	 */
	@Override
	public CharBuffer encode(Reader in) throws IOException {
		// The Reader's characters are turned into bytes with getCharset() before they are encoded.
		return encode(new ReaderInputStream(in, getCharset()));
	}

	/**
	 * {@inheritDoc}
	 *
	 * Reads the {@link Reader} using the Charset in {@link #getCharset()}
	 * and writes the encoded characters to the {@link Writer}.
	 */
	@Override
	public void encode(Reader in, Writer out) throws IOException {
		enc(out, new ReaderInputStream(in, getCharset()));
	}

	/**
	 * {@inheritDoc}
	 *
	 * Reads the {@link Reader} and writes the encoded characters to the
	 * {@link OutputStream}, both using the Charset in {@link #getCharset()}.
	 */
	@Override
	public void encode(Reader in, OutputStream out) throws IOException {
		// The same charset is used both to turn the input characters into bytes and to write the
		// encoded characters as bytes.
		enc(new OutputStreamWriter(out, getCharset()), 
				new ReaderInputStream(in, getCharset()));
	}

	/**
	 * {@inheritDoc}
	 *
	 * Writes the encoded characters of the {@link InputStream} to the {@link Writer}.
	 */
	@Override
	public void encode(InputStream in, Writer out) throws IOException {
		enc(out, in);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Writes the encoded characters of the {@link InputStream} to the
	 * {@link OutputStream} using the Charset in {@link #getCharset()}.
	 */
	@Override
	public void encode(InputStream in, OutputStream out) throws IOException {
		enc(new OutputStreamWriter(out, getCharset()), in);
	}

	/**
	 * This method should be implemented by the actual sub class.
	 * It initiates the encoding. As much as possible should be
	 * done in this method. Encoding content should be supplied by
	 * the {@link #doEncoding(ByteBuffer, ByteBuffer, Writer)} method.
	 *
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems encoding
	 */
	protected abstract void startEncoding(Writer out) throws IOException ;
	
	/**
	 * This method should be implemented by the actual sub class.
	 * It does the encoding of incoming content.
	 * The memory buffer is supplied
	 * so it can be used to read ahead during the process. 
	 * The memory buffer will be supplied by the {@link #enc(Writer, InputStream)} and 
	 * {@link #encode(ByteBuffer)} and {@link #encode(CharBuffer)} methods. 
	 * The inn stream buffer will contain new data to 
	 * be encoded. It is up to this method to read the correct amount.
	 * Also, the method should be written so that it can handle 
	 * new data coming in only. One way is that the method can be 
	 * called multiple times if there is a long flow of data coming in.  
	 *
	 * @param in a {@link ByteBuffer} not null
	 * @param mem a {@link ByteBuffer} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems encoding
	 */
	protected abstract void doEncoding(ByteBuffer in, ByteBuffer mem, Writer out) throws IOException ;
	
	/**
	 * This method should be implemented by the actual sub class.
	 * It is only called when there is no more incoming content, and
	 * should do any clean up or final encoding as needed. The entire 
	 * memory buffer is supplied for this which can be used to read ahead 
	 * during the process. 
	 *
	 * @param mem a {@link ByteBuffer} not null
	 * @param out a {@link Writer} not null
	 * @throws IOException if there are problems encoding
	 */
	protected abstract void endEncoding(ByteBuffer mem, Writer out) throws IOException ;
	
	/**
	 * Streaming driver: startEncoding once, doEncoding for each chunk of up to 128 bytes, then
	 * endEncoding once, then flush.
	 */
	protected void enc(Writer out, InputStream in) throws IOException {
		
		startEncoding(out);
		byte[] buf = new byte[BUFFER_SIZE];
		ByteBuffer inn = ByteBuffer.wrap(buf);
		// The same memory buffer is kept across every doEncoding call so that state can carry
		// between chunks.
		ByteBuffer mem = ByteBuffer.wrap(new byte[MEMORY_SIZE]);
		mem.flip();
		while (true) {
			int n = in.read(buf);
			if (n == -1) break;
			// The chunk buffer is reused; position and limit are reset so doEncoding sees only the
			// n bytes just read.
			inn.position(0);
			// A read of 0 bytes still calls doEncoding, with an empty buffer.
			inn.limit(n);
			doEncoding(inn, mem, out);
		}
		endEncoding(mem, out);
		// Flushed so that output wrapped in an OutputStreamWriter reaches the underlying stream;
		// the writer is not closed.
		out.flush();
		
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.melterel.contactsync.codec2.AbstractEncoder#asCharacters(java.nio.Buffer)
	 */
	protected CharBuffer asCharacters(CharBuffer in) {
		// The encoded output is already characters, so it is returned as is.
		return in;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see se.melterel.contactsync.codec2.AbstractEncoder#asBytes(java.nio.Buffer)
	 */
	protected ByteBuffer asBytes(CharBuffer in) {
 		try {
			// Returns null if the characters cannot be encoded with getCharset().
			return getCharset().newEncoder().encode(in);
		} catch (CharacterCodingException e) {
			return null;
		}
	}

}
