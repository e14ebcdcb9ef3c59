package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.ByteBuffer;

/**
 * Base64 encoder (RFC 2045 alphabet) from bytes to characters. Lines are wrapped with eol once
 * maxLineLength characters are on a line, the first line counting from lineLength; with padWS each
 * continuation line starts with a space. The end of encoding string is written after the data.
 */
public class Base64Encoder extends ByteToCharacterEncoder
{
	/**
	 * The character at index v encodes the 6-bit value v.
	 */
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	protected String endOfEncoding;

	public Base64Encoder()
	{
		// This is the default line break. Lines wrap only when maxLineLength is above zero.
		eol = "\r\n";
	}

	/**
	 * Sets the text written after the encoded data, null for none.
	 */
	public void setEndOfEncoding(String endOfEncoding)
	{
		this.endOfEncoding = endOfEncoding;
	}

	@Override
	protected void startEncoding(Writer out) throws IOException
	{
	}

	@Override
	protected void doEncoding(ByteBuffer in, ByteBuffer mem, Writer out) throws IOException
	{
		// mem holds the bytes of an unfinished group between calls
		mem.compact();
		while (in.hasRemaining())
		{
			mem.put(in.get());
			// Three bytes give exactly four characters. Fewer bytes wait in mem for the next call.
			if (mem.position() == 3)
			{
				group(mem.get(0), mem.get(1), mem.get(2), 3, out);
				mem.clear();
			}
		}
		// This leaves the 0-2 leftover bytes readable for the next doEncoding call, whose compact
		// keeps them, or for endEncoding.
		mem.flip();
	}

	@Override
	protected void endEncoding(ByteBuffer mem, Writer out) throws IOException
	{
		int n = mem.remaining();
		if (n > 0)
		{
			// n is 1 or 2 here. The missing bytes are zero, and group writes n + 1 characters
			// followed by '='. For example, 1 byte gives 2 characters plus "==".
			group(mem.get(mem.position()), n > 1 ? mem.get(mem.position() + 1) : 0, (byte) 0, n, out);
			// group reads by index, so the position is moved by hand to mark the leftover as
			// consumed.
			mem.position(mem.limit());
		}
		// endOfEncoding is written raw and does not count toward the line length.
		if (endOfEncoding != null)
		{
			out.write(endOfEncoding);
		}
		// The next encoding run starts at column 0.
		lineLength = 0;
	}

	private void group(byte b0, byte b1, byte b2, int count, Writer out) throws IOException
	{
		// & 0xff stops sign extension, so (byte) -1 gives 255, not -1.
		int bits = ((b0 & 0xff) << 16) | ((b1 & 0xff) << 8) | (b2 & 0xff);
		for (int i = 0; i < 4; i++)
		{
			// With count bytes, characters 0 to count come from the data and the rest are '='.
			// With count 3, all four come from the data.
			write(i <= count ? ALPHABET[(bits >> (18 - 6 * i)) & 0x3f] : '=', out);
		}
	}

	private void write(char c, Writer out) throws IOException
	{
		// The wrap is checked before each character, so a line break never trails the last
		// character. A maxLineLength of 0 or a null eol turns wrapping off.
		if (maxLineLength > 0 && eol != null && lineLength >= maxLineLength)
		{
			out.write(eol);
			lineLength = 0;
			// The leading space counts toward the new line's length.
			if (padWS)
			{
				out.write(' ');
				++lineLength;
			}
		}
		out.write(c);
		++lineLength;
	}
}
