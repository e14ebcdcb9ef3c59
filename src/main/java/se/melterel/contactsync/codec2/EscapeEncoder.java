/*
 * Escapes characters by writing a backslash followed by a replacement character for each member of
 * a sorted escape table; all other characters are copied as they are. Every output character goes
 * through write. When a maximum line length and a line terminator are set, write breaks lines and
 * can pad the start of the new line with a space. The line count carries across doEncoding calls
 * and is reset only by endEncoding.
 */
package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class EscapeEncoder extends CharacterToCharacterEncoder
{
	protected static final char[] DEFAULT_ESCAPE = "".toCharArray();
	protected static final char[] DEFAULT_REPLACE = "".toCharArray();

	/** Escaped chars. */
	protected char[] escape;
	/** Replacement chars. */
	protected char[] replace;

	public EscapeEncoder()
	{
		// Starts with an empty escape table, so nothing is escaped until setEscapedCharacters is
		// called, and with CRLF as the line terminator.
		this(DEFAULT_ESCAPE, DEFAULT_REPLACE, "\r\n");
		eol = "\r\n";
	}

	public EscapeEncoder(Charset charset)
	{
		this();
		setCharset(charset);
	}

	private EscapeEncoder(char[] escape, char[] replace, String eol)
	{
		this.escape = escape;
		this.replace = replace;
		this.eol = eol;
	}

	/**
	 * Set escaped chars and their replacements.
	 * The arrays must be of equal length and the escaped array sorted.
	 *
	 * @param escaped list of escaped chars
	 * @param replace respective replacements
	 */
	public void setEscapedCharacters(char[] escaped, char[] replace)
	{
		if (escaped == null || replace == null)
		{
			throw new NullPointerException("invalid argument(s)");
		}
		if (escaped.length != replace.length)
		{
			throw new IllegalArgumentException("array length mismatch");
		}
		// The order check uses only >, so equal neighbours pass; sorting is required because
		// escape looks characters up with a binary search.
		for (int i = 1; i < escaped.length; i++)
		{
			if (escaped[i - 1] > escaped[i])
			{
				throw new IllegalArgumentException("escape array not sorted");
			}
		}
		this.escape = escaped;
		this.replace = replace;
	}

	@Override
	protected void startEncoding(Writer out) throws IOException
	{
	}

	@Override
	protected void doEncoding(CharBuffer in, CharBuffer b, Writer out) throws IOException
	{
		// A read-only buffer gives no access to its array, so it is copied in chunks of at most
		// BUFFER_SIZE. For 300 remaining characters that means chunks of 128, 128 and 44.
		if (in.isReadOnly())
		{
			char[] c = new char[Math.min(in.remaining(), BUFFER_SIZE)];
			int n;
			while (true)
			{
				n = in.remaining();
				if (n <= 0) return;
				n = Math.min(n, BUFFER_SIZE);
				in.get(c, 0, n);
				escape(c, 0, n, out);
			}
		}
		else
		{
			// Passes position and limit as the range within the array.
			escape(in.array(), in.position(), in.limit(), out);
		}
	}

	protected void escape(char[] in, int pos, int end, Writer out) throws IOException
	{
		int index;
		for (; pos < end; ++pos)
		{
			// A non-negative index means the character is in the table. For example, with escape
			// {'\n'} and replace {'n'}, a line feed comes out as a backslash followed by n.
			index = Arrays.binarySearch(escape, in[pos]);
			if (index > -1)
			{
				// The backslash and its replacement each go through write on their own, so a line
				// break can fall between them.
				write('\\', out);
				write(replace[index], out);
			}
			else
			{
				write(in[pos], out);
			}
		}
	}

	@Override
	protected void endEncoding(CharBuffer b, Writer out) throws IOException
	{
		// Resetting the count makes the next encoding begin with a fresh line length.
		lineLength = 0;
	}

	protected final void write(char c, Writer out) throws IOException
	{
		// Line breaking is active only when maxLineLength is positive and eol is set. With a limit
		// of 75, the 76th character first writes eol, then a space if padWS is set, then the
		// character itself, which leaves lineLength at 2.
		if (maxLineLength > 0 && eol != null)
		{
			if (lineLength >= maxLineLength)
			{
				out.write(eol);
				lineLength = 0;
				if (padWS)
				{
					out.write(' ');
					lineLength++;
				}
			}
		}
		out.write(c);
		lineLength++;
	}
}
