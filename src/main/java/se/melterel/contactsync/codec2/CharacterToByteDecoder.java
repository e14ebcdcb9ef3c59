/*
 * Turns character input into bytes by running a subclass's hooks over it: startDecoding once,
 * doDecoding for each chunk of characters, then endDecoding once. Byte input is first read as
 * characters with the configured charset, so every entry point ends up in the same three-hook
 * sequence. The same memory buffer is passed to every doDecoding call and then to endDecoding, so
 * whatever a hook leaves in it carries over from one chunk to the next. Results are collected in a
 * DirectOutputStream returned as a ByteBuffer, or written to the caller's stream. Lazy stream and
 * reader views are handled by CharacterToByteDecodingStream.
 */
package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;

import se.melterel.contactsync.commons.DirectOutputStream;

public abstract class CharacterToByteDecoder extends AbstractDecoder<ByteBuffer>
{
	/**
	 * Number of characters read per chunk, and the starting capacity of the output when the input
	 * size is unknown.
	 */
	protected static final int BUFFER_SIZE = 128;
	/**
	 * Capacity of the memory buffer that carries hook state between chunks.
	 */
	protected static final int MEMORY_SIZE = 64;

	@Override
	public Reader decodeAsReader(InputStream in) throws IOException
	{
		// The decoded bytes are read back as characters using the same charset that was used to
		// read the input.
		return new InputStreamReader(decodeAsStream(in), getCharset());
	}

	@Override
	public Reader decodeAsReader(Reader in) throws IOException
	{
		return new InputStreamReader(decodeAsStream(in), getCharset());
	}

	@Override
	public InputStream decodeAsStream(InputStream in) throws IOException
	{
		// Decodes lazily: the stream pulls characters from the reader only as its own bytes are
		// consumed.
		CharacterToByteDecodingStream stream = new CharacterToByteDecodingStream(this);
		stream.setReader(new InputStreamReader(in, getCharset()));
		return stream;
	}

	@Override
	public InputStream decodeAsStream(Reader in) throws IOException
	{
		CharacterToByteDecodingStream stream = new CharacterToByteDecodingStream(this);
		stream.setReader(in);
		return stream;
	}

	@Override
	protected CharBuffer asCharacters(ByteBuffer b)
	{
		return getCharset().decode(b);
	}

	@Override
	public ByteBuffer decode(ByteBuffer in) throws IOException
	{
		return decode(getCharset().decode(in));
	}

	@Override
	public ByteBuffer decode(CharBuffer in) throws IOException
	{
		// The remaining character count is only a starting capacity; the stream grows if the
		// output is larger.
		DirectOutputStream out = new DirectOutputStream(in.remaining());
		CharBuffer memory = CharBuffer.wrap(new char[MEMORY_SIZE]);
		startDecoding(out);
		doDecoding(in, memory, out);
		endDecoding(memory, out);
		// Only the bytes actually written are wrapped, from the stream's offset for its length,
		// not the whole backing array.
		return ByteBuffer.wrap(out.getByteArray(), out.getOffset(), out.getLength());
	}

	@Override
	public ByteBuffer decode(InputStream in) throws IOException
	{
		DirectOutputStream out = new DirectOutputStream(BUFFER_SIZE);
		decode(new InputStreamReader(in, getCharset()), out);
		return ByteBuffer.wrap(out.getByteArray(), out.getOffset(), out.getLength());
	}

	@Override
	public ByteBuffer decode(Reader in) throws IOException
	{
		DirectOutputStream out = new DirectOutputStream(BUFFER_SIZE);
		decode(in, out);
		return ByteBuffer.wrap(out.getByteArray(), out.getOffset(), out.getLength());
	}

	@Override
	public void decode(InputStream in, OutputStream out) throws IOException
	{
		decode(new InputStreamReader(in, getCharset()), out);
	}

	@Override
	public void decode(Reader in, OutputStream out) throws IOException
	{
		CharBuffer read = CharBuffer.wrap(new char[BUFFER_SIZE]);
		CharBuffer memory = CharBuffer.wrap(new char[MEMORY_SIZE]);
		startDecoding(out);
		int n;
		while (true)
		{
			// Fills the backing array directly, so position and limit are reset to 0..n
			// afterwards. If a read returns 50 characters after an earlier 128, the limit of 50
			// keeps the stale tail out of doDecoding.
			n = in.read(read.array(), 0, BUFFER_SIZE);
			if (n == -1) break;
			((Buffer) read).position(0);
			((Buffer) read).limit(n);
			doDecoding(read, memory, out);
		}
		// Runs only after the reader returns -1, so residue held in memory is written out exactly
		// once, at the very end.
		endDecoding(memory, out);
		out.flush();
	}

	@Override
	public void decode(InputStream in, Writer out) throws IOException
	{
		// Decoded bytes are turned back into characters for the writer with the same charset;
		// flushing in finally pushes pending output through even if decoding throws.
		OutputStream s = new WriterOutputStream(out, getCharset());
		try
		{
			decode(new InputStreamReader(in, getCharset()), s);
		}
		finally
		{
			s.flush();
		}
	}

	@Override
	public void decode(Reader in, Writer out) throws IOException
	{
		OutputStream s = new WriterOutputStream(out, getCharset());
		try
		{
			decode(in, s);
		}
		finally
		{
			s.flush();
		}
	}

	@Override
	protected ByteBuffer asBytes(ByteBuffer b)
	{
		// The result is already bytes, so it is returned unchanged.
		return b;
	}

	/**
	 * Hooks are called in this order: startDecoding, doDecoding once per chunk, endDecoding once
	 * at the end.
	 */
	protected abstract void startDecoding(OutputStream out) throws IOException;

	protected abstract void doDecoding(CharBuffer read, CharBuffer memory, OutputStream out) throws IOException;

	protected abstract void endDecoding(CharBuffer memory, OutputStream out) throws IOException;

}
