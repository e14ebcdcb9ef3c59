package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Base64 decoder (RFC 2045 alphabet) from characters to bytes. Padding ends a group; white space
 * and line breaks are skipped when ignoreWhitespace is set, other characters outside the alphabet
 * when ignoreInvalid is set, else either is an error.
 */
public class Base64Decoder extends CharacterToByteDecoder
{
	/**
	 * When set, white space and line breaks between characters are skipped.
	 */
	private final boolean ignoreWhitespace;
	/**
	 * When set, other non-alphabet characters are skipped, and a lone leftover character is
	 * dropped instead of being an error.
	 */
	private final boolean ignoreInvalid;

	public Base64Decoder(Charset charset, boolean ignoreWhitespace, boolean ignoreInvalid)
	{
		setCharset(charset);
		this.ignoreWhitespace = ignoreWhitespace;
		this.ignoreInvalid = ignoreInvalid;
	}

	@Override
	protected void startDecoding(OutputStream out) throws IOException
	{
	}

	@Override
	protected void doDecoding(CharBuffer read, CharBuffer memory, OutputStream out) throws IOException
	{
		// memory holds the characters of an unfinished group, from 0 to its position
		while (read.hasRemaining())
		{
			char c = read.get();
			// '=' ends the current group. Any further '=' flushes an empty memory and writes
			// nothing, and characters after it start a new group.
			if (c == '=')
			{
				flush(memory, out);
			}
			else if (value(c) >= 0)
			{
				memory.put(c);
				// Four characters hold 24 bits, which is exactly three bytes.
				if (memory.position() == 4)
				{
					flush(memory, out);
				}
			}
			else if (c == ' ' || c == '\t' || c == '\r' || c == '\n' ? !ignoreWhitespace : !ignoreInvalid)
			{
				// This is reached for white space unless ignoreWhitespace is set, and for other
				// characters unless ignoreInvalid is set. Otherwise the character is dropped
				// silently.
				throw new IOException("Invalid Base64 character 0x" + Integer.toHexString(c));
			}
		}
	}

	@Override
	protected void endDecoding(CharBuffer memory, OutputStream out) throws IOException
	{
		// This writes out a group left without padding at the end of the input.
		flush(memory, out);
	}

	private void flush(CharBuffer memory, OutputStream out) throws IOException
	{
		int n = memory.position();
		// One character carries only 6 bits, less than a byte. With ignoreInvalid set it is
		// dropped, because the loop below writes nothing for n = 1.
		if (n == 1 && !ignoreInvalid)
		{
			throw new IOException("Truncated Base64 data");
		}
		// Up to four 6-bit values are packed into 24 bits, with missing ones as zero.
		int bits = 0;
		for (int i = 0; i < 4; i++)
		{
			bits = (bits << 6) | (i < n ? value(memory.get(i)) : 0);
		}
		// n characters give n - 1 bytes (2 → 1, 3 → 2, 4 → 3), taken from bits 23-16, 15-8 and
		// 7-0. For example, values 19 and 22 give a first byte of 19 * 4 + 22 / 16 = 77.
		for (int i = 0; i < n - 1; i++)
		{
			out.write((bits >> (16 - 8 * i)) & 0xff);
		}
		((Buffer) memory).clear();
	}

	/**
	 * The value ranges are 'A'-'Z' 0-25, 'a'-'z' 26-51, '0'-'9' 52-61, then '+' 62 and '/' 63.
	 * Anything else gives -1.
	 */
	private static int value(char c)
	{
		if (c >= 'A' && c <= 'Z') return c - 'A';
		if (c >= 'a' && c <= 'z') return c - 'a' + 26;
		if (c >= '0' && c <= '9') return c - '0' + 52;
		if (c == '+') return 62;
		if (c == '/') return 63;
		return -1;
	}
}
