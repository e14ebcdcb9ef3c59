package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * An OutputStream that decodes the written bytes with a given charset and
 * passes the characters to a Writer.
 * <p/>
 * Isn't thread safe.
 */
public class WriterOutputStream extends OutputStream
{
	// ~ Static fields/initializers
	// ---------------------------------------------

	/**
	 * The default size of the buffer.
	 */
	private static final int DEFAULT_BUFFER = 1 * 1024;

	// ~ Instance fields
	// --------------------------------------------------------

	/**
	 * The Writer to output to.
	 */
	private Writer _writer;

	/**
	 * The charset decoder.
	 */
	private CharsetDecoder _charset;

	/**
	 * Cached bytes.
	 */
	private ByteBuffer _bytes;

	/**
	 * The Buffer of characters into which the bytes are decoded.
	 */
	private CharBuffer _characters;

	// ~ Constructors
	// ----------------------------------------------------------

	/**
	 * Given a writer, and a charset, decode the written bytes in the given charset's encoding.
	 */
	public WriterOutputStream(Writer writer, Charset encoding)
	{
		this(writer, encoding, WriterOutputStream.DEFAULT_BUFFER);
	}

	/**
	 * Construct a new OutputStream using a given Writer, and a Charset for it.
	 *
	 * @param writer
	 * 		destination for the decoded text.
	 * @param charset
	 *      Charset in which the written bytes are encoded.
	 * @param bufferSize
	 * 		Buffer size to allocate.
	 */
	public WriterOutputStream(Writer writer, Charset charset, int bufferSize)
	{
		_writer = writer;
		_charset = charset.newDecoder();
		_charset.onMalformedInput(CodingErrorAction.REPLACE);
		_charset.onUnmappableCharacter(CodingErrorAction.REPLACE);
		// Input is moved into a fixed 128-byte buffer piece by piece, decoding each piece before
		// more is added.
		_bytes = ByteBuffer.allocate(128);
		_characters = CharBuffer.allocate(bufferSize);
	}

	// ~ Methods
	// ----------------------------------------------------------------

	/**
	 * Write a single byte.
	 *
	 * @throws IOException
	 */
	@Override
	public void write(int b) throws IOException
	{
		write(new byte[] { (byte) b }, 0, 1);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] bytes, int offset, int size) throws IOException
	{
		while (size > 0)
		{
			// The amount taken is capped by the space left; an incomplete multi-byte sequence kept
			// by compact lowers that space.
			int adding = Math.min(size, _bytes.remaining());
			_bytes.put(bytes, offset, adding);
			decode(false);
			size -= adding;
			offset += adding;
		}
	}

	@Override
	public void close() throws IOException
	{
		decode(true);
		flush();
		_writer.close();
		super.close();
	}

	@Override
	public void flush() throws IOException
	{
		// Only chars up to position are written; rewind sets position back to 0 so the buffer is
		// refilled from the start.
		if (_characters.position() > 0)
		{
			_writer.write(_characters.array(), 0, _characters.position());
			_characters.rewind();
		}
		_writer.flush();
	}

	private void decode(boolean eof) throws IOException
	{
		CoderResult result;

		for (_bytes.flip(); ; )
		{
			// On overflow, the chars are flushed to the writer and decoding picks up where it
			// stopped.
			result = _charset.decode(_bytes, _characters, eof);
			if (result.isOverflow())		// if full, flush & restart.
			{
				flush();
			}
			else
			{
				break;
			}
		}

		if (result.isUnderflow())			// if we finish, compact data and prepare to accept
			// more.
		{
			_bytes.compact();
		}
		else
		{
			// Malformed and unmappable input are set to REPLACE, so any other result ends the
			// stream here.
			throw new IOException();
		}
	}
}
