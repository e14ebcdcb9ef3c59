package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * An InputStream that encodes the characters of a Reader with a given
 * charset.
 */
public class ReaderInputStream extends InputStream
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
	 * The Reader that is being turned into an InputStream.
	 */
	private Reader _reader;

	/**
	 * The charset encoder that performs the hard work of encoding into bytes.
	 */
	private CharsetEncoder _charset;

	/**
	 * Cached encoded bytes.
	 */
	private ByteBuffer _bytes;

	/**
	 * The Buffer of characters in which the current reader chunk is encoded.
	 */
	private CharBuffer _characters;

	/**
	 * Have we reached the end of the reader?
	 */
	private boolean _eof;

	/**
	 * The current CoderResult
	 */
	private CoderResult _result;

	// ~ Constructors
	// ----------------------------------------------------------

	/**
	 * Given a reader, and a charset, return a byte-stream in the given
	 * charset's encoding.
	 */
	public ReaderInputStream(Reader reader, Charset encoding)
	{
		this(reader, encoding, ReaderInputStream.DEFAULT_BUFFER);
	}

	/**
	 * Construct a new InputStream using a given Reader, and a Charset to
	 * encode it with.
	 *
	 * @param reader
	 * 		text to be encoded.
	 * @param charset
	 * 		Charset to encode the text into.
	 * @param bufferSize
	 * 		Buffer size to allocate.
	 */
	public ReaderInputStream(Reader reader, Charset charset, int bufferSize)
	{
		_reader = reader;
		_charset = charset.newEncoder();
		_charset.onUnmappableCharacter(CodingErrorAction.REPLACE);
		_charset.onMalformedInput(CodingErrorAction.REPLACE);
		// The byte cache is fixed at 128 bytes whatever bufferSize is; bufferSize sizes only the
		// char buffer.
		_bytes = ByteBuffer.allocate(128);
		_characters = CharBuffer.allocate(bufferSize);
		// Flipping leaves limit 0, so the first read sees no characters and fills from the reader.
		_characters.flip(); // start empty
	}

	// ~ Methods
	// ----------------------------------------------------------------

	/**
	 * Read encoded bytes, filling the internal char buffer from the reader as needed.
	 *
	 * @throws IOException
	 */
	@Override
	public int read(byte[] bytes, int offset, int size) throws IOException
	{
		int returnNumber = 0;						// start 0 bytes
		while (size > 0)
		{
			if (_bytes.position() > 0)				// we have bytes read. cool!
			{
				_bytes.flip();
				int adding = Math.min(_bytes.remaining(), size);
				_bytes.get(bytes, offset, adding);	// feed the bytes!
				offset += adding;
				size -= adding;
				returnNumber += adding;
				_bytes.compact();
			}
			else									// nothing to give?
			{
				// New text is read only after the encoder has used up the chars it has; after an
				// overflow, the encoder is first run again on what remains.
				if (!_eof && (_result == null || _result.isUnderflow()))
				{
					// Compacting keeps chars not yet encoded, such as a high surrogate waiting for
					// its pair, ahead of the newly read text.
					_characters.compact();
					int pos = _characters.position();
					int len = _reader.read(_characters.array(), pos, _characters.remaining());

					if (len == -1)
					{
						_eof = true;
					}
					else
					{
						_characters.position(pos + len);
					}
					_characters.flip();
				}
				_result = _charset.encode(_characters, _bytes, _eof);
				// At end of input an encode pass that adds no bytes ends the loop; without this
				// check the loop would never finish.
				if (_eof && _bytes.position() == 0)
				{
					break;
				}
			}
		}
		// -1 is returned only when no bytes were given in this call, so a final partial read still
		// reports its count.
		if (returnNumber == 0 && _eof)
		{
			return -1;
		}
		return returnNumber;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.io.InputStream#read(byte[])
	 */
	@Override
	public int read(byte[] bytes) throws IOException
	{
		return read(bytes, 0, bytes.length);
	}

	/**
	 * Provide a byte if possible. Provides -1 otherwise.
	 */
	@Override
	public int read() throws IOException
	{
		byte[] temp = new byte[1];
		// Masking turns the signed byte into the 0..255 range InputStream requires.
		return read(temp) != -1 ? (temp[0] & 0xFF) : -1;
	}
}
