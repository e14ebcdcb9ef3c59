package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

/**
 * Quoted-printable encoder that also escapes the characters in EXCEPTIONS and breaks lines with
 * "=" plus eol.
 */
public class QuotedPrintableEncoder extends CharacterToCharacterEncoder
{
	//------------------------------------------------- Finals
	private static final char[] EXCEPTIONS = { '\"', ':', ';', '?' };

	//------------------------------------------------- Constructors

	public QuotedPrintableEncoder()
	{
		eol = "\r\n";
	}

	//------------------------------------------------- Overrides
	@Override
	protected void doEncoding(CharBuffer cbU16, CharBuffer cucU8, Writer out) throws IOException
	{
		if (cbU16.isReadOnly())
		{
			// A read-only buffer may expose no array, so it is copied out in chunks of up to 128
			// chars.
			char[] temp = new char[Math.min(128, cbU16.remaining())];

			while (cbU16.hasRemaining())
			{
				int diff = Math.min(128, cbU16.remaining());
				cbU16.get(temp, 0, diff);
				if (diff > 1 && Character.isHighSurrogate(temp[diff - 1]) && cbU16.hasRemaining())
				{
					// Keep a surrogate pair together in the next chunk.
					cbU16.position(cbU16.position() - 1);
					--diff;
				}
				quote(temp, 0, diff, out);
			}
		}
		else
		{
			// Quote directly from the backing array.
			quote(cbU16.array(), cbU16.position(), cbU16.limit(), out);
		}
	}

	protected void quote(final char[] array, int position, final int limit, final Writer out) throws IOException
	{
		char c;
		final char[] temp = new char[2];
		final byte[] buffer = new byte[12];
		final ByteBuffer encoded = ByteBuffer.wrap(buffer);
		final CharBuffer charbuffer = CharBuffer.wrap(temp);
		final CharsetEncoder encoder = getCharset().newEncoder();
		final char[] codes = { '=', '0', '0' };
		int h, l, ii = 0, total = 0;

		while (position < limit)
		{
			c = array[position];
			// binarySearch needs EXCEPTIONS sorted in ascending order; its order '"' ':' ';' '?'
			// meets that rule.
			if (c >= '!' && c <= '~' && c != '=' && Arrays.binarySearch(EXCEPTIONS, c) < 0)
			{
				// Insert a soft line break before the line gets too long.
				if (maxLineLength > 0 && eol != null && lineLength >= (maxLineLength - 1))
				{
					out.write('=');
					out.write(eol);
					lineLength = 0;

					if (padWS)
					{
						out.write(' ');
						++lineLength;
					}
				}

				out.write(c);
				++lineLength;
			}
			else
			{
				/*
				 * temp holds the char, buffer receives its encoded bytes.
				 */
				temp[0] = c;

				// reset both buffers for this character
				encoded.clear();
				charbuffer.clear();
				if (Character.isHighSurrogate(c) && position + 1 < limit
						&& Character.isLowSurrogate(array[position + 1]))
				{
					temp[1] = array[++position];
				}
				else
				{
					charbuffer.limit(1);
				}

				// A surrogate pair is encoded together; the 12-byte buffer holds the output of a
				// single code point.
				encoder.encode(charbuffer, encoded, true);
				total = encoded.flip().remaining();

				for (ii = 0; ii < total; ++ii)
				{
					// Masking with 0xf undoes sign extension of the byte; e.g. 0xC3 gives h=12
					// ('C'), l=3.
					h = (buffer[ii] >> 4) & 0xf;
					if (h > 9)
					{
						h = h + 'A' - 10;
						codes[1] = (char) h;
					}
					else
					{
						h = h + '0';
						codes[1] = (char) h;
					}

					l = buffer[ii] & 0xf;
					if (l > 9)
					{
						l = l + 'A' - 10;
						codes[2] = (char) l;
					}
					else
					{
						l = l + '0';
						codes[2] = (char) l;
					}

					// Each escape sequence is written as a whole so it is never
					// split across lines.
					if (maxLineLength > 0 && eol != null)
					{
						// Four columns are kept free: three for the escape and one for the
						// soft-break '='.
						if (lineLength >= (maxLineLength - 4))
						{
							out.write('=');
							out.write(eol);
							lineLength = 0;

							if (padWS)
							{
								out.write(' ');
								++lineLength;
							}
						}

						out.write(codes); // inline everything
						lineLength += 3;
					}
					else
					{
						out.write(codes);
					}
				}
			}

			++position;
		}
	}

	@Override
	protected void endEncoding(CharBuffer b, Writer out) throws IOException
	{
		// The next encoding run starts at column 0.
		lineLength = 0;
	}

	@Override
	protected void startEncoding(Writer out) throws IOException
	{

	}
}
