/*
 * Decodes characters into characters by running a subclass's hooks over the input: startDecoding,
 * doDecoding for each chunk, then endDecoding. Byte sources are read as characters with the
 * configured charset. Byte sinks are wrapped in an OutputStreamWriter that uses the same charset.
 * One memory buffer is passed to every doDecoding call and then to endDecoding, so hook state
 * carries over from chunk to chunk. Lazy readers come from CharacterToCharacterDecodingReader, and
 * a ReaderInputStream wraps one of them when a byte stream is wanted.
 */
package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;

public abstract class CharacterToCharacterDecoder extends AbstractDecoder<CharBuffer>
{
	protected static final int BUFFER_SIZE = 128;
	protected static final int MEMORY_SIZE = 64;

	@Override
	protected ByteBuffer asBytes(CharBuffer b)
	{
		try
		{
			// A character that cannot be encoded in the charset makes this return null instead of
			// throwing.
			return getCharset().newEncoder().encode(b);
		}
		catch (CharacterCodingException e)
		{
			return null;
		}
	}

	@Override
	public Reader decodeAsReader(InputStream in) throws IOException
	{
		return decodeAsReader(new InputStreamReader(in, getCharset()));
	}

	@Override
	public Reader decodeAsReader(Reader in) throws IOException
	{
		CharacterToCharacterDecodingReader reader = new CharacterToCharacterDecodingReader(this);
		reader.setReader(in);
		return reader;
	}

	@Override
	public InputStream decodeAsStream(InputStream in) throws IOException
	{
		// The byte view re-encodes the lazily decoded characters with the configured charset.
		return new ReaderInputStream(decodeAsReader(in), getCharset());
	}

	@Override
	public InputStream decodeAsStream(Reader in) throws IOException
	{
		return new ReaderInputStream(decodeAsReader(in), getCharset());
	}

	@Override
	public CharBuffer decode(ByteBuffer in) throws IOException
	{
		return decode(getCharset().decode(in));
	}

	@Override
	public CharBuffer decode(CharBuffer in) throws IOException
	{
		StringWriter out = new StringWriter();
		startDecoding(out);
		CharBuffer memory = CharBuffer.wrap(new char[MEMORY_SIZE]);
		doDecoding(in, memory, out);
		endDecoding(memory, out);
		out.flush();
		// Wraps the writer's own buffer, so the result covers every character the three hooks
		// wrote.
		return CharBuffer.wrap(out.getBuffer());
	}

	@Override
	public CharBuffer decode(InputStream in) throws IOException
	{
		return decode(new InputStreamReader(in, getCharset()));
	}

	@Override
	public CharBuffer decode(Reader in) throws IOException
	{
		StringWriter out = new StringWriter();
		decode(in, out);
		return CharBuffer.wrap(out.getBuffer());
	}

	@Override
	public void decode(InputStream in, OutputStream out) throws IOException
	{
		// The writer is flushed in finally but never closed, so the caller's stream stays open.
		Writer w = new OutputStreamWriter(out, getCharset());
		try
		{
			decode(new InputStreamReader(in, getCharset()), w);
		}
		finally
		{
			w.flush();
		}
	}

	@Override
	public void decode(Reader in, OutputStream out) throws IOException
	{
		Writer w = new OutputStreamWriter(out, getCharset());
		try
		{
			decode(in, w);
		}
		finally
		{
			w.flush();
		}
	}

	@Override
	public void decode(InputStream in, Writer out) throws IOException
	{
		decode(new InputStreamReader(in, getCharset()), out);
	}

	@Override
	public void decode(Reader in, Writer out) throws IOException
	{
		startDecoding(out);
		char[] b = new char[BUFFER_SIZE];
		CharBuffer read = CharBuffer.wrap(b);
		CharBuffer memory = CharBuffer.wrap(new char[MEMORY_SIZE]);
		int n;
		while (true)
		{
			// Fills the whole array, then the view is limited to the n characters read so
			// leftovers from a longer earlier chunk are not decoded again.
			n = in.read(b);
			if (n == -1) break;
			((Buffer) read).position(0);
			((Buffer) read).limit(n);
			doDecoding(read, memory, out);
		}
		// Runs once after end of input, letting the subclass emit whatever it kept in memory.
		endDecoding(memory, out);
		out.flush();
	}

	@Override
	protected CharBuffer asCharacters(CharBuffer b)
	{
		return b;
	}

	/**
	 * Hooks are called in this order: startDecoding, doDecoding once per chunk, endDecoding once.
	 */
	protected abstract void startDecoding(Writer out) throws IOException;

	protected abstract void doDecoding(CharBuffer input, CharBuffer memory, Writer output) throws IOException;

	protected abstract void endDecoding(CharBuffer memory, Writer output) throws IOException;
}
