package se.melterel.contactsync.codec2;

import java.io.IOException;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/** A single-pass escape decoder that can also remove whitespace folding. */
public class EscapeDecoder extends CharacterToCharacterDecoder
{
	protected static final char ESC = '\\';
	protected static final char CR = '\r';
	protected static final char LF = '\n';

	/** Default replacement chars. */
	protected static final char[] DEFAULT_REPLACE = "".toCharArray();
	/** Default escaped chars. */
	protected static final char[] DEFAULT_ESCAPED = "".toCharArray();

	/** Escaped chars. */
	protected char[] escaped = DEFAULT_ESCAPED;
	/** Replaced chars. */
	protected char[] replace = DEFAULT_REPLACE;

	/** Remove whitespace folding. */
	protected boolean folding;

	public EscapeDecoder()
	{
	}

	public EscapeDecoder(Charset charset)
	{
		this();
		setCharset(charset);
	}

	public void setRemoveWhitespaceFolding(boolean folding)
	{
		this.folding = folding;
	}

	public boolean isRemovingWhitespaceFolding()
	{
		return folding;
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
		int i;
		for (i = 1; i < escaped.length; i++)
		{
			if (escaped[i - 1] > escaped[i])
			{
				throw new IllegalArgumentException("escaped array not sorted (@" + i + ", " + (int) escaped[i-1] + ">" + (int) escaped[i] + ", escaped=" + escaped[i] + ")");
			}
		}
		this.escaped = escaped;
		this.replace = replace;
	}

	@Override
	public boolean isRemovingEscapeEncoding()
	{
		return true;
	}

	@Override
	protected void startDecoding(Writer out) throws IOException
	{
	}

	@Override
	protected void doDecoding(CharBuffer input, CharBuffer memory, Writer output) throws IOException
	{
		((Buffer) memory).flip();

		// start index for re-buffering residue from the end of the input buffer
		int start_index = -1;

		// LF was encountered
		boolean lf = false;

		// CR was encountered
		boolean cr = false;

		// ESC was encountered
		boolean esc = false;

		char c;
		while (true)
		{
			// get the character
			if (memory.hasRemaining())
			{
				// memory buffer is used first
				c = memory.get();
			}
			else if (input.hasRemaining())
			{
				// set input if memory buffer is exhausted
				c = input.get();
				if (folding && (!cr && c == LF || c == CR) || c == ESC)
				{
					// buffer from start index onwards
					start_index = input.position() - 1;
				}
			}
			else
			{
				// all have been read
				break;
			}

			// detect linebreaks (handle EOL's that may or may not occur on all lines)
			if (folding && c == CR)
			{
				cr = true;
			}
			else if (folding && c == LF)
			{
				lf = true;
			}

			// detect start of escaped char
			else if (!esc && c == ESC)
			{
				esc = true;
			}

			// unescape
			else if (esc)
			{
				esc = false;
				start_index = -1;
				if (c == ESC)
				{
					// double escape
					output.write(ESC);
				}
				else
				{
					int index = Arrays.binarySearch(escaped, c);
					if (index > -1)
					{
						// escaped char found, replace
						c = replace[index];
					}
					else
					{
						// invalid escape, keep the escape literal
						output.write(ESC);
					}
					output.write(c);
				}
			}

			// handle space and tab
			else if (folding && lf && (c == 32 || c == 9))
			{
				// remove linebreak and whitespace, but keep double-whitespace
				lf = false;
				cr = false;
				start_index = -1;
			}

			else
			{
				// write the character verbatim
				start_index = -1;
				if (folding)
				{
					if (cr)
					{
						output.write(CR);
						cr = false;
					}
					if (lf)
					{
						output.write(LF);
						lf = false;
					}
				}
				output.write(c);
			}
		}

		// re-buffer residue
		((Buffer) memory).clear();
		if (start_index > -1)
		{
			((Buffer) input).position(start_index);
			memory.put(input);
		}
	}

	@Override
	protected void endDecoding(CharBuffer memory, Writer output) throws IOException
	{
		((Buffer) memory).flip();
		if (memory.hasRemaining()) output.write(memory.array(), memory.position(), memory.limit());
	}
}
