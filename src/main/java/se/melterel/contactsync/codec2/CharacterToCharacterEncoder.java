/*
 * Encodes characters into characters by running a subclass's hooks over the input: startEncoding,
 * doEncoding for each chunk of up to BUFFER_SIZE characters, then endEncoding. Byte input is read
 * with the configured charset. Byte output goes through an OutputStreamWriter with the same
 * charset. One memory buffer is passed to each doEncoding call and then to endEncoding.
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

public abstract class CharacterToCharacterEncoder extends AbstractEncoder<CharBuffer>
{
	protected static final int BUFFER_SIZE = 128;
	protected static final int MEMORY_SIZE = 64;

	@Override
	protected CharBuffer asCharacters(CharBuffer data)
	{
		return data;
	}

	@Override
	protected ByteBuffer asBytes(CharBuffer data)
	{
		try
		{
			// Returns null rather than throwing when a character cannot be encoded in the charset.
			return getCharset().newEncoder().encode(data);
		}
		catch (CharacterCodingException e)
		{
			return null;
		}
	}

	@Override
	public CharBuffer encode(CharBuffer in) throws IOException
	{
		// The remaining count is only an initial capacity; the writer grows as needed.
		StringWriter out = new StringWriter(in.remaining());
		startEncoding(out);
		CharBuffer memory = CharBuffer.allocate(MEMORY_SIZE);
		doEncoding(in, memory, out);
		endEncoding(memory, out);
		return CharBuffer.wrap(out.getBuffer());
	}

	@Override
	public CharBuffer encode(ByteBuffer in) throws IOException
	{
		return encode(getCharset().decode(in));
	}

	@Override
	public CharBuffer encode(InputStream in) throws IOException
	{
		return encode(new InputStreamReader(in, getCharset()));
	}

	@Override
	public CharBuffer encode(Reader in) throws IOException
	{
		StringWriter out = new StringWriter(BUFFER_SIZE);
		encode(in, out);
		return CharBuffer.wrap(out.getBuffer());
	}

	@Override
	public void encode(InputStream in, Writer out) throws IOException
	{
		encode(new InputStreamReader(in, getCharset()), out);
	}

	@Override
	public void encode(Reader in, Writer out) throws IOException
	{
		startEncoding(out);
		CharBuffer memory = CharBuffer.allocate(MEMORY_SIZE);
		CharBuffer read = CharBuffer.allocate(BUFFER_SIZE);
		int read_n;
		while (true)
		{
			// Reads into the full backing array; the limit of read_n that follows hides stale
			// characters from a longer earlier read.
			read_n = in.read(read.array());
			if (read_n == -1) break;
			((Buffer) read).position(0);
			((Buffer) read).limit(read_n);
			doEncoding(read, memory, out);
		}
		endEncoding(memory, out);
		// Flushing here is what pushes the bytes through when the writer is the OutputStreamWriter
		// wrapped around a byte stream.
		out.flush();
	}

	@Override
	public void encode(InputStream in, OutputStream out) throws IOException
	{
		// The wrapping writer is flushed by encode(Reader, Writer) but not closed, so the caller's
		// stream stays open.
		encode(new InputStreamReader(in, getCharset()), new OutputStreamWriter(out, getCharset()));
	}

	@Override
	public void encode(Reader in, OutputStream out) throws IOException
	{
		encode(in, new OutputStreamWriter(out, getCharset()));
	}

	protected abstract void startEncoding(Writer out) throws IOException;

	protected abstract void doEncoding(CharBuffer in, CharBuffer b, Writer out) throws IOException;

	protected abstract void endEncoding(CharBuffer b, Writer out) throws IOException;
}
